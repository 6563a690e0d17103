package com.mirolor.android.mobile.layouts;

/**
 * Implemented by headers that can display a container name, such as
 * ExpandedContentHeaderViewLayout.
 */
public interface IContainerLayout {
    /**
     * Container is usually a place such as a group or space, where place stuff is posted or discussed.
     * Groups and spaces should appear as <em>links</em> with an appropriate visual treatment.
     */
    void setContainerName(final String containerName);
}

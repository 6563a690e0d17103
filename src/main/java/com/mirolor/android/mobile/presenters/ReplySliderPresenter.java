/*
 * Tracks a sliding reply panel and decides whether Back should close it. commentsNeedDismissed
 * starts true, ignoreOpenPanel clears it, and each toggle sets it again.
 */
package com.mirolor.android.mobile.presenters;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class ReplySliderPresenter {
    private final SlidingUpPanelLayout replySlider;

    private boolean commentsNeedDismissed;

    public ReplySliderPresenter(SlidingUpPanelLayout replySlider) {
        this.replySlider = replySlider;
        this.commentsNeedDismissed = true;
    }

    public void ignoreOpenPanel() {
        this.commentsNeedDismissed = false;
    }

    public boolean shouldDismissCommentsOnBackPressed() {
        // True only when the panel is expanded or anchored and the flag is still set.
        return (replySlider.isExpanded() || replySlider.isAnchored()) && commentsNeedDismissed;
    }

    public void toggleReplyView() {
        if (replySlider.isExpanded() || replySlider.isAnchored()) {
            this.replySlider.collapsePane();
        } else {
            this.replySlider.expandPane();
        }

        commentsNeedDismissed = true;
    }
}

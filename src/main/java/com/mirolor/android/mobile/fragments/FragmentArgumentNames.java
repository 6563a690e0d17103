/*
 * String constants naming three values: an avatar URL, person infos and a stream view mode
 * ordinal.
 */
package com.mirolor.android.mobile.fragments;

public class FragmentArgumentNames {

    public static final String AVATAR_URL = "avatarUrl";
    public static final String PERSON_INFOS = "personInfos";
    public static final String STREAM_VIEW_MODE_ORDINAL = "streamViewModeOrdinal";
}

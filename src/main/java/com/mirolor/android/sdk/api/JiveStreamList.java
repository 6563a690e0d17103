/*
 * Exposes activity streams either unfiltered or filtered, the filtered form optionally through a
 * caller-supplied JiveFilter.
 */
package com.mirolor.android.sdk.api;

import java.util.List;

public interface JiveStreamList {

    List<JiveStream> getUnfilteredStreams();

    List<JiveStream> getFilteredStreams();

    List<JiveStream> getFilteredStreams(JiveFilter<JiveStream> filter);
}

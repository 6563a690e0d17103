package com.mirolor.android.sdk.api;

import java.util.List;

public interface JiveShare extends JiveContentObject {

    /**
     * People the content or place was shared with.
     */
    List<JivePerson> getParticipants();

    JiveContentObject getSharedContent();

    /**
     * @return the context object shared. In our current implementation this is a JivePlace, hence
     * the accessor name and return type.
     */
    JivePlace getSharedPlace();
}

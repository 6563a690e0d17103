package com.mirolor.android.mobile.sdk.entity;

import java.util.Date;

/**
 * The actor, object, target or generator of an activity.
 */
public class ActivityObjectEntity {
    public String id;
    public String displayName;
    public String url;
    public String summary;
    public Date published;
    public Date updated;
    public String objectType;
    public Boolean question;
    public String resolved;
    public String answer;
    public MediaLinkEntity image;
}

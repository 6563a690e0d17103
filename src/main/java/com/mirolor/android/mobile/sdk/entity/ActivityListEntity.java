package com.mirolor.android.mobile.sdk.entity;

/**
 * A page of activity; unread is set only on the inbox.
 */
public class ActivityListEntity extends ListEntity<ActivityEntity> {
    public Integer unread;
}

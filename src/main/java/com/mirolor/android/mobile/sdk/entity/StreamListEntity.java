package com.mirolor.android.mobile.sdk.entity;

/**
 * A person's streams.
 */
public class StreamListEntity extends ListEntity<StreamEntity> {
}

package com.mirolor.android.mobile.sdk.entity;

/**
 * One request of a batch.
 */
public class BatchRequestEntity {
    public String key;
    public EndpointRequestEntity request;
}

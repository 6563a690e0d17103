package com.mirolor.android.mobile.sdk.entity;

import com.google.gson.JsonElement;

/**
 * The answer to one request of a batch; id echoes the request's key.
 */
public class BatchResponseEntity {
    public String id;
    public int status;
    public JsonElement data;
}

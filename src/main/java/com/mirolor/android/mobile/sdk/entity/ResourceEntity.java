package com.mirolor.android.mobile.sdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

/**
 * One entry of an object's resources: its URL and the HTTP methods it allows.
 */
public class ResourceEntity {
    public String ref;
    @SerializedName("allowed")
    public Set<String> allowedMethods;
}

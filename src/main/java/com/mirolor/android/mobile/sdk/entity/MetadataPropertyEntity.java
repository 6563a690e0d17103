package com.mirolor.android.mobile.sdk.entity;

/**
 * A property of the community's metadata.
 */
public class MetadataPropertyEntity {
    public String name;
    public String description;
    public String type;
    public Object value;
    public Object defaultValue;
    public String since;
}

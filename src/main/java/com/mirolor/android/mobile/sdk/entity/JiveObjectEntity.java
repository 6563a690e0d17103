package com.mirolor.android.mobile.sdk.entity;

import java.util.Map;

/**
 * Fields every core API object carries.
 */
public class JiveObjectEntity {
    public String id;
    public String type;
    public Map<String, ResourceEntity> resources;
}

package com.mirolor.android.mobile.sdk.entity;

import java.util.List;

/**
 * The description of an object type, such as the profile: its fields and their display names.
 */
public class MetadataObjectEntity {
    public List<MetadataFieldEntity> fields;

    public static class MetadataFieldEntity {
        public String name;
        public String displayName;
    }
}

package com.mirolor.android.mobile.sdk.entity;

/**
 * Helpers for entities.
 */
public class EntityUtils {

    /**
     * The self resource's URL as the server gave it, or null.
     */
    public static String getSelfResourceRef(JiveObjectEntity entity) {
        ResourceEntity self = entity.resources == null ? null : entity.resources.get("self");
        return self == null ? null : self.ref;
    }
}

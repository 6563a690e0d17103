package com.mirolor.android.mobile;

import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JiveMetadataProperty;
import com.mirolor.android.sdk.api.JiveMetadataPropertyMap;
import com.google.common.util.concurrent.FutureCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Performs caching of the meta data properties retrieved from the server
 *
 */
public class MetadataPropertyCache {

    /**
     * Time to keep the metadata properties before checking for a refresh.
     */
    protected final static long METADATA_PROPERTY_CACHE_LIFETIME_IN_MILLISECONDS = 24 /* hours */ * 60 /* minutes */ * 60 /* seconds */ * 1000 /* miliseconds */;

    /**
     * Max size a status update can be.
     */
    public static final String METADATA_PROPERTY_STATUS_UPDATE_MAXIMUM_CHARACTERS = "feature.status_update.characters";
    
    public static final String METADATA_PROPERTY_MAX_BATCH_SIZE = "jive.coreapi.batch.request.maxsize";
    
    public static final String METADATA_PROPERTY_PERSONAL_STATUS_UPDATE_ENABLED = "feature.status_update.enabled";
    
    public static final String METADATA_PROPERTY_PLACE_STATUS_UPDATE_ENABLED = "feature.status_update_place.enabled";

    public static final String METADATA_PROPERTY_IMAGES_MAX_SIZE = "feature.images.max.size";
    
    public static final String METADATA_PROPERTY_IMAGES_ENABLED = "feature.images.enabled";

    public static final String METADATA_PROPERTY_DM_ENABLED = "feature.direct_message.enabled";

    public final static String METADATA_PROPERTY_DISABLE_BINARY_DOWNLOADS = "jive.coreapi.disable.binarydownloads";

    public final static String METADATA_PROPERTY_DISABLE_BINARY_DOWNLOADS_MOBILE_ONLY = "jive.coreapi.disable.binarydownloads.mobileonly";

    /**
     * Coerces a raw property value to the requested type. The value wins over defaultValue, and if
     * both are null the result is null.
     */
    protected static class MetadataPropertyValueTypeHandler {
        public static Object getValueByClass(Class classType, Object value, Object defaultValue) {
            Object actualValue = null;
            if (value != null) {
                actualValue = value;
            } else if (defaultValue != null) {
                actualValue = defaultValue;
            }
            if (actualValue != null) {
                if (String.class == classType) {
                    actualValue = MetadataPropertyValueTypeHandler.handleStringValue(actualValue);
                } else if (Boolean.class == classType) {
                    actualValue = MetadataPropertyValueTypeHandler.handleBooleanValue(actualValue);
                } else if (Integer.class == classType) {
                    actualValue = MetadataPropertyValueTypeHandler.handleIntegerValue(actualValue);
                } else {
                    // Only String, Boolean and Integer are handled. Any other type registered in
                    // the filtering map makes every update throw here.
                    throw new UnsupportedOperationException("This class type is not supported: " + classType);
                }
            }
            return actualValue;
        }

        private static String handleStringValue(Object value) {
            return String.valueOf(value);
        }

        private static Boolean handleBooleanValue(Object value) {
            // Non-Boolean input is parsed from its text. Anything but "true" in any letter case
            // becomes false, so "yes" gives false.
            return value instanceof Boolean ? ((Boolean) value) : Boolean.parseBoolean(value.toString());
        }

        private static Integer handleIntegerValue(Object value) {
            // A Double truncates toward zero, so 3.9 gives 3. Other input is parsed from its text,
            // and text like "3.5" throws NumberFormatException.
            return value instanceof Integer ? ((Integer) value) : (value instanceof Double ? ((Double) value).intValue() : Integer.parseInt(value.toString()));
        }
    }

    /**
     * This determines the type of JiveMetadataProperty values that the client is interested in.
     *
     * It is possible that other client metadata properties will need to be retrieved.
     * In this case, the appropriate key and type should be added to this map
     */
    protected final static HashMap<String, Class> METADATA_PROPERTY_FILTERING_KEY_TYPE_MAP = new HashMap<String, Class>() {
        {
            // Only keys listed here are kept from the server response. The class given for each
            // key decides how its value is coerced.
            put(METADATA_PROPERTY_DISABLE_BINARY_DOWNLOADS, Boolean.class);
            put(METADATA_PROPERTY_DISABLE_BINARY_DOWNLOADS_MOBILE_ONLY, Boolean.class);
            put(METADATA_PROPERTY_STATUS_UPDATE_MAXIMUM_CHARACTERS, Integer.class);
            put(METADATA_PROPERTY_PERSONAL_STATUS_UPDATE_ENABLED, Boolean.class);
            put(METADATA_PROPERTY_PLACE_STATUS_UPDATE_ENABLED, Boolean.class);
            put(METADATA_PROPERTY_IMAGES_MAX_SIZE, Integer.class);
            put(METADATA_PROPERTY_IMAGES_ENABLED, Boolean.class);
            put(METADATA_PROPERTY_MAX_BATCH_SIZE, Integer.class);
            put(METADATA_PROPERTY_DM_ENABLED, Boolean.class);
        }
    };

    protected final JiveConnectionIon jiveConnectionIon;
    protected final JiveApplication jiveApplication;
    protected Date lastUpdateTime;
    protected final Map<String, Object> metadataPropertyKeyValueMap = new HashMap<String, Object>();

    public MetadataPropertyCache(JiveApplication jiveApplication, JiveConnectionIon jiveConnectionIon) {
        this.jiveApplication = jiveApplication;
        this.jiveConnectionIon = jiveConnectionIon;
    }

    /**
     * Find out if the cache is expired.
     *
     * @return true if the cache is expired. When expired, the values should not
     *         be used and may not even be cleared.
     */
    public synchronized boolean isCacheExpired() {
        boolean result = true;

        if (lastUpdateTime != null) {
            Date now = new Date();
            long timeSinceLastUpdateInMilliseconds = now.getTime() - lastUpdateTime.getTime();
            // An age exactly equal to the lifetime counts as expired. The lifetime is 86,400,000
            // ms, which is 24 hours.
            result = (timeSinceLastUpdateInMilliseconds >= METADATA_PROPERTY_CACHE_LIFETIME_IN_MILLISECONDS);
        }

        return result;
    }

    /**
     * Refresh the cache of metadata property fields map.
     */
    protected void update() {
        // A failure only logs and leaves lastUpdateTime unchanged, so the next get requests again.
        jiveConnectionIon.getMetadataProperties(new FutureCallback<JiveMetadataPropertyMap>() {
            @Override
            public void onSuccess(@Nullable JiveMetadataPropertyMap result) {
                updateWithProperties(result);
            }

            @Override
            public void onFailure(@Nullable Throwable t) {
                JiveLogger.GENERIC_LOGGER.e(this.getClass().getName(), t, "Failed to update metadata properties");
            }
        });
    }

    /**
     * Updates the cache with the given metadata properties
     *
     * @param metadataProperties
     */
    public synchronized void updateWithProperties(JiveMetadataPropertyMap metadataProperties) {
        // A null argument throws NullPointerException here, before anything is cleared.
        Map<String, JiveMetadataProperty> map = metadataProperties.getMap();
        // Clearing first means keys missing from the new response disappear from the cache.
        this.metadataPropertyKeyValueMap.clear();

        for (String key : METADATA_PROPERTY_FILTERING_KEY_TYPE_MAP.keySet()) {
            if (map.containsKey(key)) {
                JiveMetadataProperty property = map.get(key);
                // A property with neither a value nor a default is left out, so get returns null
                // for it.
                if (property != null && (property.getValue() != null || property.getDefaultValue() != null)) {
                    Class classType = METADATA_PROPERTY_FILTERING_KEY_TYPE_MAP.get(key);
                    // If coercion throws, the keys already processed stay, and lastUpdateTime
                    // keeps its old value, so the next get retries.
                    Object value = MetadataPropertyValueTypeHandler.getValueByClass(classType, property.getValue(), property.getDefaultValue());
                    this.metadataPropertyKeyValueMap.put(key, value);
                }
            }
        }

        // Set only after every filtered key has been processed.
        lastUpdateTime = new Date();
    }

    /**
     * Gets a value of a Metadata property from the cache based on the given key.  May refresh the cache first.
     *
     * @param key
     * @return null if the property does not exist or if the cache is expired but the property did not exist in the last refresh.
     */
    public Object get(String key) {
        // Does not wait for the refresh, so this call reads the contents from before it.
        if (this.isCacheExpired()) {
            update();
        }

        // Stored values already have the type from the filtering map. For example, callers cast
        // METADATA_PROPERTY_MAX_BATCH_SIZE to Integer.
        synchronized (this) {
            Object value = this.metadataPropertyKeyValueMap.get(key);
            return value;
        }
    }
    
    /**
     * Clears the metadata property cache but does not force a refresh.  Updates may still occur in background
     * at any time.
     */
    public synchronized void clear() {
        metadataPropertyKeyValueMap.clear();
        // A null timestamp marks the cache as expired, so the next get refreshes it.
        lastUpdateTime = null;
    }
}

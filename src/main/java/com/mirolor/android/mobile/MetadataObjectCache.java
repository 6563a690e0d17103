package com.mirolor.android.mobile;

import android.content.Context;

import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.sdk.entity.MetadataObjectEntity;
import com.mirolor.android.mobile.sdk.entity.MetadataObjectEntity.MetadataFieldEntity;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.google.common.util.concurrent.FutureCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Process-wide cache of "profile" metadata fields, keyed by field name. A lookup that finds the
 * cache expired starts a refresh, so it is refreshed at most about once per lifetime window.
 */
public class MetadataObjectCache {
    
    private final String TAG = this.getClass().getName();
    
    /** 
     * Time to keep the metadata object before checking for a refresh.
     */
    protected final static long METADATA_OBJECT_CACHE_LIFETIME_IN_MILLISECONDS = 24 /* hours */ * 60 /* minutes */ * 60 /* seconds */ * 1000 /* miliseconds */;
    
    private final JiveConnectionIon jiveConnectionIon;
    private Date lastUpdateTime;
    private final Map<String, MetadataFieldEntity> metadataObjectMap = new HashMap<String, MetadataFieldEntity>();
    
    private static MetadataObjectCache SINGLETON;
    
    MetadataObjectCache (Context context) {
        this.jiveConnectionIon = JiveConnectionIon.getInstance(context);
    }
    
    /**
     * Gets the singleton instance of MetadataObjectCache
     * @param context
     * @return
     */
    public static synchronized MetadataObjectCache getInstance(Context context) {
        // Only the application context is passed on, so the singleton never holds an activity.
        if(SINGLETON == null) {
            // channel the param's into the constructor
            SINGLETON = new MetadataObjectCache(context.getApplicationContext());
        }
        return SINGLETON;
    }
    
    /**
     * Find out if the cache is expired.
     * @return true if the cache is expired.  When expired, the values should not be used and may not even be cleared.
     */
    public synchronized boolean isCacheExpired() {
        // Starts as expired, so a cache that was never filled or was cleared asks for a refresh on
        // the next get.
        boolean result = true;
        
        if(lastUpdateTime != null) {
            Date now = new Date();
            long timeSinceLastUpdateInMilliseconds = now.getTime() - lastUpdateTime.getTime();
            // An age exactly equal to the lifetime counts as expired. The lifetime is
            // 24*60*60*1000 = 86,400,000 ms.
            result = (timeSinceLastUpdateInMilliseconds >= METADATA_OBJECT_CACHE_LIFETIME_IN_MILLISECONDS);
        }
        
        return result;
    }
    
    /** 
     * Refresh the cache of metadata object fields map. 
     */
    protected void update() {
        // The request is asynchronous and the callback fills the map later. A failure leaves
        // lastUpdateTime unchanged, so the next get requests again.
        jiveConnectionIon.getMetadataObject("profile", new FutureCallback<MetadataObjectEntity>() {
            @Override
            public void onSuccess(@javax.annotation.Nullable MetadataObjectEntity result) {
                // A null result keeps the old map and timestamp.
                if (result != null) {
                    updateMetdataObject(result);
                }
            }
            
            @Override
            public void onFailure(@javax.annotation.Nullable Throwable t) {
                JiveLogger.GENERIC_LOGGER.e(TAG, t, "Failed to update metadata objects");
            }
        });
    }
    
    /**
     * Updates the cache with the given metadata object.
     * @param metadataObject
     */
    public synchronized void updateMetdataObject(MetadataObjectEntity metadataObject) {
        // Clearing first drops fields the server no longer returns. If two fields share a name,
        // the later one wins.
        this.metadataObjectMap.clear();
        for (MetadataFieldEntity field : metadataObject.fields) {
            this.metadataObjectMap.put(field.name, field);
        }
        
        lastUpdateTime = new Date();
    }
    
    /**
     * Gets Display Name of a Metadata field based on the field Name.
     * @param fieldName
     * @return
     */
    @javax.annotation.Nullable
    public String get(String fieldName) {
        // Does not wait for the refresh, so the first call after expiry still reads the old
        // contents, or nothing.
        if (this.isCacheExpired()) {
            update();
        }
        /* Start Synchronization Block */
        synchronized (this) {
            String value = null;
            MetadataFieldEntity field = this.metadataObjectMap.get(fieldName);
            if (field != null) {
                value = field.displayName;
            } else {
                // An unknown field name returns null and is only logged as a warning.
                JiveLogger.GENERIC_LOGGER.w(TAG, "Metadata Field not found for field: %s", fieldName);
            }
            return value;
        }
    }

    /**
     * Clears the metadata cache but does not force a refresh.  Updates may still occur in background
     * at any time.
     */
    public synchronized void clear() {
        metadataObjectMap.clear();
        // A null timestamp makes isCacheExpired return true, so the next get requests a refresh.
        lastUpdateTime = null;
    }
}

/*
 * Bootstrap state that refreshes the profile metadata object when its cache has expired and then
 * moves to the completed state. The fetch shows the progress dialog, and its future is kept so
 * that end() can cancel it. A cache that has not expired advances at once.
 */
package com.mirolor.android.mobile.uistates;

import com.mirolor.android.mobile.BootStrapStateHelper;
import com.mirolor.android.mobile.MetadataObjectCache;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.sdk.entity.MetadataObjectEntity;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;

import javax.annotation.Nullable;

public class JiveAppBootStrappingMetaDataObjectCacheUIState extends JiveAppBootStrapUIState {

    private final String logTag = JiveAppBootStrappingMetaDataObjectCacheUIState.class.getName();
    private ListenableFuture<MetadataObjectEntity> metadataObjectFuture;

    protected JiveAppBootStrappingMetaDataObjectCacheUIState(BootStrapStateHelper bootStrapStateHelper) {
        super(bootStrapStateHelper);
    }

    @Override
    public void begin() {
        MetadataObjectCache metadataObjectCache = bootStrapStateHelper.getMetadataObjectCache();
        if (metadataObjectCache.isCacheExpired()) {
            bootStrapStateHelper.showProgressDialog();

            metadataObjectFuture = loadMetadataObjects();
        } else {
            gotoNextState();
        }
    }

    /**
     * Requests the metadata object named "profile"; a non-null result updates the cache and
     * advances, while a null one leaves the state waiting.
     */
    private ListenableFuture<MetadataObjectEntity> loadMetadataObjects() {
        bootStrapStateHelper.getActivity();
        return bootStrapStateHelper.getJiveConnectionIon().getMetadataObject("profile",
                new FutureCallback<MetadataObjectEntity>() {
                    @Override
                    public void onSuccess(@Nullable MetadataObjectEntity data) {
                        if (null != data) {
                            bootStrapStateHelper.getMetadataObjectCache().updateMetdataObject(data);
                            gotoNextState();
                        }
                    }

                    @Override
                    public void onFailure(@Nullable Throwable t) {
                        // A cancellation, such as the one end() causes, is only logged; any other
                        // error is logged and fails the bootstrap.
                        if (t instanceof CancellationException) {
                            JiveLogger.GENERIC_LOGGER.e(logTag, "Failed to update profile metadata object (canceled)");
                        } else {
                            JiveLogger.GENERIC_LOGGER.e(logTag, t, "Failed to update profile metadata object");
                            fail();
                        }
                    }
                }
        );
    }

    /**
     * This state makes the last fetch before completion, so it leads straight to
     * JiveAppBootStrapCompleteUIState.
     */
    protected void gotoNextState() {
        changeState(this, createBootStrappingCompleteState());
    }

    @Override
    public void end() {
        // Cancels only a fetch still in flight; null means the cache was fresh and nothing was
        // requested.
        if (null != metadataObjectFuture && !metadataObjectFuture.isCancelled() && !metadataObjectFuture.isDone()) {
            metadataObjectFuture.cancel(true);
        }
        super.end();
    }
}

/*
 * Bootstrap state that refreshes the metadata property cache when it has expired and then moves to
 * the metadata object state. While a fetch runs, the progress dialog is shown and the future is
 * kept so that end() can cancel it.
 */
package com.mirolor.android.mobile.uistates;

import com.mirolor.android.mobile.BootStrapStateHelper;
import com.mirolor.android.mobile.MetadataPropertyCache;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.api.JiveMetadataPropertyMap;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;

import javax.annotation.Nullable;

public class JiveAppBootStrappingMetaDataCacheUIState extends JiveAppBootStrapUIState {

    private final String logTag = JiveAppBootStrappingMetaDataCacheUIState.class.getName();
    private ListenableFuture<JiveMetadataPropertyMap> jiveMetadataPropertiesFuture;

    protected JiveAppBootStrappingMetaDataCacheUIState(BootStrapStateHelper bootStrapStateHelper) {
        super(bootStrapStateHelper);
    }

    @Override
    public void begin() {
        MetadataPropertyCache metadataPropertyCache = bootStrapStateHelper.getMetadataPropertyCache();
        // A cache that has not expired skips the network call and advances at once.
        if (metadataPropertyCache.isCacheExpired()) {
            bootStrapStateHelper.showProgressDialog();

            jiveMetadataPropertiesFuture = bootStrapStateHelper.getJiveConnectionIon().getMetadataProperties(
                    new FutureCallback<JiveMetadataPropertyMap>() {
                        @Override
                        public void onSuccess(@Nullable JiveMetadataPropertyMap data) {
                            // A null result neither advances nor fails, so the state stays where
                            // it is.
                            if (data != null) {
                                bootStrapStateHelper.getMetadataPropertyCache().updateWithProperties(data);
                                gotoNextState();
                            }
                        }

                        @Override
                        public void onFailure(@Nullable Throwable t) {
                            // A cancellation comes from end() cancelling the future, so it is only
                            // logged; calling fail() here would report a failure for the state's
                            // own cancel.
                            if (t instanceof CancellationException) {
                                JiveLogger.GENERIC_LOGGER.e(logTag, "Failed to update metadata properties (canceled)");
                            } else {
                                JiveLogger.GENERIC_LOGGER.e(logTag, t, "Failed to update metadata properties");
                                fail();
                            }
                        }
                    }
            );
        } else {
            gotoNextState();
        }
    }

    /**
     * Hands over to the metadata object cache state through changeState, with this state as the
     * one being left.
     */
    protected void gotoNextState() {
        changeState(this, createBootStrappingMetadataObjectCacheState());
    }

    @Override
    public void end() {
        // Cancels only a future that is still pending; a finished or already cancelled one is left
        // alone, and null means no fetch was started.
        if (null != jiveMetadataPropertiesFuture && !jiveMetadataPropertiesFuture.isCancelled() && !jiveMetadataPropertiesFuture.isDone()) {
            jiveMetadataPropertiesFuture.cancel(true);
        }
        super.end();
    }
}

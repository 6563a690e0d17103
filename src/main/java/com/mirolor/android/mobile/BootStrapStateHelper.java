/*
 * Holds what every bootstrap state needs: the activity, the three caches, the connection and the
 * listener, plus one loading dialog that all the states share. Subclasses store the current
 * JiveAppBootStrapUIState, and both the dialog's cancel and destroy reach that state through
 * getUIState. destroy swaps in a listener that ignores every callback, so callers that fetch the
 * listener afterwards report to nobody.
 */
package com.mirolor.android.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.mirolor.android.mobile.prefs.StatePrefs;
import com.mirolor.android.mobile.uistates.JiveAppBootStrapUIState;
import com.mirolor.android.sdk.api.JiveConnectionIon;

/**
 * What the bootstrap states share: the activity, the caches they fill, the connection, the
 * listener and the progress dialog shown while a state loads. The subclass keeps the current
 * state. After destroy the listener hears nothing more.
 */
public abstract class BootStrapStateHelper {

    private final Activity activity;
    private final UserCache userCache;
    private final MetadataPropertyCache metadataPropertyCache;
    private final MetadataObjectCache metadataObjectCache;
    private final JiveConnectionIon jiveConnectionIon;
    /**
     * Not final because destroy replaces it.
     */
    private BootStrapStateListener bootStrapStateListener;
    /**
     * Null whenever no dialog is up; showProgressDialog, the cancel handler and
     * closeProgressDialog all keep that rule, so at most one dialog exists.
     */
    private ProgressDialog progressDialog;

    public BootStrapStateHelper(Activity activity, UserCache userCache, MetadataPropertyCache metadataPropertyCache,
                                MetadataObjectCache metadataObjectCache, BootStrapStateListener bootStrapStateListener,
                                JiveConnectionIon jiveConnectionIon) {
        this.activity = activity;
        this.userCache = userCache;
        this.metadataPropertyCache = metadataPropertyCache;
        this.metadataObjectCache = metadataObjectCache;
        this.bootStrapStateListener = bootStrapStateListener;
        this.jiveConnectionIon = jiveConnectionIon;
    }

    public abstract JiveAppBootStrapUIState getUIState();

    public abstract void setUIState(JiveAppBootStrapUIState uiState);

    public Activity getActivity() {
        return activity;
    }

    public UserCache getUserCache() {
        return userCache;
    }

    public MetadataPropertyCache getMetadataPropertyCache() {
        return metadataPropertyCache;
    }

    public MetadataObjectCache getMetadataObjectCache() {
        return metadataObjectCache;
    }

    public JiveConnectionIon getJiveConnectionIon() {
        return jiveConnectionIon;
    }

    public BootStrapStateListener getBootStrapStateListener() {
        return bootStrapStateListener;
    }

    /**
     * Looked up on each call rather than held in a field.
     */
    public StatePrefs getStatePrefs() {
        return StatePrefs.getInstance(activity);
    }

    /**
     * Shows the loading dialog once; cancelling it cancels the bootstrap.
     */
    public void showProgressDialog() {
        // A dialog already up is not stacked, and none is made for an activity that is finishing.
        if (progressDialog == null && !activity.isFinishing()) {
            progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.bootstrap_loading_in_progress), true, true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cleared first, because the cancelled dialog has already closed
                            // itself and a later showProgressDialog must be able to make a new
                            // one.
                            progressDialog = null;
                            JiveAppBootStrapUIState state = getUIState();
                            if (state != null) {
                                state.cancel();
                            }
                        }
                    });
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Ends the current state and silences the listener.
     */
    public void destroy() {
        // The dialog goes first, so it cannot outlive the state it was shown for.
        closeProgressDialog();
        // From here on, getBootStrapStateListener returns this no-op listener, so a late complete,
        // fail or cancel changes nothing.
        bootStrapStateListener = new BootStrapStateListener() {
            @Override
            public void onBootStrapComplete() {
            }

            @Override
            public void onBootStrapFailed() {
            }

            @Override
            public void onBootStrapCancelled() {
            }
        };
        // The state is ended after the listener swap, so anything it reports through
        // getBootStrapStateListener while ending goes nowhere.
        JiveAppBootStrapUIState state = getUIState();
        if (state != null) {
            state.end();
        }
    }
}

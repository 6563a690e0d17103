/*
 * Base activity that sets up shared preference, cache and connection helpers, guards the screen
 * with a modal no-network dialog, drives metadata bootstrapping through a swappable UI-state
 * object, and routes the options menu and Up navigation. onCreate runs initialize, which gathers
 * singletons, listens for log-level preference changes, builds the network dialog and validates
 * any redirect intent. On a first creation with no saved state, the dialog appears if the device
 * is offline. The dialog's button choice is stored in onClick and acted on in onDismiss.
 * Subclasses call bootStrapIfNecessary and get onBootStrapComplete once loading succeeds, while
 * onDestroy releases the listener, the dialog and the bootstrap state.
 */
package com.mirolor.android.mobile.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.mirolor.android.mobile.BootStrapStateHelper;
import com.mirolor.android.mobile.BootStrapStateListener;
import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.MetadataObjectCache;
import com.mirolor.android.mobile.MetadataPropertyCache;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.interfaces.IErrorView;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.prefs.StatePrefs;
import com.mirolor.android.mobile.types.LogoutType;
import com.mirolor.android.mobile.uistates.JiveAppBootStrapUIState;
import com.mirolor.android.mobile.uistates.JiveAppBootStrappingUserCacheUIState;
import com.mirolor.android.mobile.utils.CommunityMismatchException;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.mobile.utils.RedirectIntentErrorHandler;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.mirolor.android.sdk.prefs.JiveClientPrefs;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Subclasses must implement onBootStrapComplete and may override getUpButtonStrategy and
 * getErrorAttachViewGroup. This instance is the click and dismiss listener only for
 * networkAlertDialog; the other dialogs here get their own listeners.
 */
public abstract class JiveActivityBase extends JiveActivityShakeListenerBase implements
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener,
        SharedPreferences.OnSharedPreferenceChangeListener, IErrorView {

    /**
     * handleUpNavigation acts on HIERARCHY and BACK only; any other value, including the NONE
     * default, returns the caller's default result unchanged.
     */
    public enum UpButtonStrategy {
        HIERARCHY,
        BACK,
        FROM_PUSH,
        NONE
    }

    /**
     * Fetched lazily on the first isNetworkAvailable call rather than in initialize.
     */
    protected ConnectivityManager connectivityManager;

    /**
     * Log tag: used by subclasses to indicate which tag to use when performing logging.
     */
    protected final String logTag = getClass().getName();

    /**
     * Built once in initialize and reused for every show. onClick and onDismiss compare dialogs
     * against it by identity to ignore other dialogs.
     */
    private AlertDialog networkAlertDialog;
    /**
     * Set at the start of onDestroy so that a bootstrap finishing after teardown does not call
     * back into the dead activity.
     */
    private boolean destroyed;
    /**
     * The last button pressed on the network dialog. showNetworkDialog resets it to 0, so a
     * dismissal with no press recorded (for example the one in onDestroy) neither retries nor
     * finishes.
     */
    private int networkDialogButtonId;
    /**
     * The current bootstrap step. The helper built in bootStrapIfNecessary replaces it through
     * setUIState as loading advances, so onDestroy always reaches the step that is live.
     */
    private JiveAppBootStrapUIState bootStrapUIState;

    /**
     * Class used internally to implement default behavior when
     * {@link #onBootStrapComplete()} is called.
     */
    protected class DefaultBootStrapStateListener implements BootStrapStateListener {

        @Override
        public void onBootStrapComplete() {
            // Completion is forwarded only while the activity is alive, because the load can
            // finish after the user has left or the activity has been destroyed.
            if (!isFinishing() && !destroyed) {
                JiveActivityBase.this.onBootStrapComplete();
            }
        }

        @Override
        public void onBootStrapFailed() {
            // Failure and cancellation show the same dialog; only the title differs.
            doBootstrapStopped(false);
        }

        @Override
        public void onBootStrapCancelled() {
            doBootstrapStopped(true);
        }

        /**
         * Shows a three-way choice: the positive button signs out, the negative button finishes
         * this activity, and the neutral button reruns bootStrapIfNecessary, which builds a fresh
         * helper and state.
         */
        private void doBootstrapStopped(boolean cancelled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    JiveActivityBase.this);

            DialogInterface.OnClickListener failDialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            getJiveApplication().logout(LogoutType.LOGOUT_NORMAL);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            JiveActivityBase.this.finish();
                            break;
                        case DialogInterface.BUTTON_NEUTRAL:
                            JiveActivityBase.this.bootStrapIfNecessary();
                            break;
                    }
                }
            };

            // setCancelable(false) forces a button choice, so back cannot leave the activity open
            // without its metadata.
            builder.setTitle(cancelled ? R.string.bootstrap_load_cancel_title
                    : R.string.bootstrap_load_failed_title)
                    .setMessage(R.string.bootstrap_load_failed_message)
                    .setNegativeButton(R.string.bootstrap_load_exit,
                            failDialogClickListener)
                    .setNeutralButton(R.string.bootstrap_load_retry,
                            failDialogClickListener)
                    .setPositiveButton(R.string.bootstrap_load_signout,
                            failDialogClickListener).setCancelable(false)
                    .show();
        }
    }

    protected CommunityInfoPrefs communityInfoPrefs;
    protected IntentUtils intentUtils;
    protected JiveClientPrefs jiveClientPrefs;
    protected JiveConnectionIon jiveConnectionIon;
    protected MetadataObjectCache metadataObjectCache;
    protected MetadataPropertyCache metadataPropertyCache;
    protected StatePrefs statePrefs;
    protected TelephonyManager telephonyManager;
    protected UserCache userCache;

    protected UpButtonStrategy getUpButtonStrategy() {
        // Default behavior is to have no "Up" button.
        return UpButtonStrategy.NONE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The superclass onCreate runs first, so the shake detector is set up before the helpers
        // here.
        super.onCreate(savedInstanceState);

        initialize();

        // A null bundle means a fresh start. Rotation and recreate() pass saved state, so the
        // offline check is skipped in those cases.
        if (savedInstanceState == null) {
            showNetworkDialogIfNecessary();
        }
    }

    /**
     * Order matters: communityInfoPrefs and intentUtils must be assigned before
     * checkForRedirectIntent runs at the end, because it reads both.
     */
    private void initialize() {
        // Initialize all the helper objects that subclasses should be able to use.
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        jiveClientPrefs = JiveClientPrefs.getInstance(this);
        // Holds a reference to this activity until onDestroy unregisters it.
        jiveClientPrefs.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        communityInfoPrefs = CommunityInfoPrefs.getInstance(this);
        statePrefs = StatePrefs.getInstance(this);
        userCache = UserCache.getInstance(this);
        metadataPropertyCache = getJiveApplication().getMetadataPropertyCache();
        metadataObjectCache = MetadataObjectCache.getInstance(this);
        jiveConnectionIon = JiveConnectionIon.getInstance(this);
        intentUtils = IntentUtils.getInstance(this);

        /*
         * Networking
         */
        createNetworkAlertDialog();

        // Runs last. On a validation error it may start the landing page and finish this activity
        // while onCreate is still in progress.
        checkForRedirectIntent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences,
                                          String key) {
        // The stored preference string must be the exact name of a LogLevel constant, because
        // valueOf matches names exactly and throws otherwise.
        if (key.equals("authenticationLogLevel")) {
            String newLogLevel = jiveClientPrefs.getAuthenticationLogLevel();
            JiveLogger.AUTH_LOGGER.setLogLevel(JiveLogger.LogLevel.valueOf(newLogLevel));
        } else if (key.equals("genericLogLevel")) {
            String newLogLevel = jiveClientPrefs.getGenericLogLevel();
            JiveLogger.GENERIC_LOGGER.setLogLevel(JiveLogger.LogLevel.valueOf(newLogLevel));
        }
    }

    /**
     * Assumes the application object is a JiveApplication; any other type makes the cast throw
     * ClassCastException.
     */
    protected final JiveApplication getJiveApplication() {
        return (JiveApplication) getApplication();
    }

    /*
     * Networking
     */

    private void createNetworkAlertDialog() {
        // The positive button is labelled cancel and the negative button retry. Both only record
        // the choice in onClick, and the action happens after the automatic dismissal.
        networkAlertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.noNetworkMessage)
                .setTitle(R.string.networkConnectionRequired)
                .setCancelable(false)
                .setPositiveButton(R.string.cancel, this)
                .setNegativeButton(R.string.retryNetwrok, this)
                .create();
        // onDismiss, not onClick, is where the recorded button is acted on.
        networkAlertDialog.setOnDismissListener(this);
    }

    @Override
    protected void onDestroy() {

        destroyed = true;

        jiveClientPrefs.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        // This dismissal calls onDismiss, but networkDialogButtonId is still 0 unless a button was
        // pressed, so nothing further runs.
        if (networkAlertDialog != null && networkAlertDialog.isShowing()) {
            networkAlertDialog.dismiss();
        }

        // Drops any queued or visible Crouton messages so they do not outlive the activity.
        Crouton.cancelAllCroutons();

        // if there's a bootStrap instance notify it that this activity is being destroyed
        if (bootStrapUIState != null) {
            // Lets the active bootstrap step stop its work for this activity.
            bootStrapUIState.destroy();
        }

        super.onDestroy();
    }

    /**
     * Returns false when the connectivity service or an active network is missing. A network that
     * is still connecting counts as available.
     */
    public boolean isNetworkAvailable() {
        boolean retVal = false;
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) getSystemService(
                    CONNECTIVITY_SERVICE);
        }
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null) {
                retVal = netInfo.isConnectedOrConnecting();
            }
        }
        return retVal;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog == networkAlertDialog) {
            // record the button press so that it's acted upon when the dialog is dismissed
            networkDialogButtonId = which;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog == networkAlertDialog) {
            onNetworkDialogDismissed();
        }
    }

    private void onNetworkDialogDismissed() {
        // The negative (retry) button rechecks the network. The positive (cancel) button closes
        // the activity. Any other value, such as 0, does nothing.
        if (networkDialogButtonId == DialogInterface.BUTTON_NEGATIVE) {
            showNetworkDialogIfNecessaryOrRecreateActivityIfConnected();
        } else if (networkDialogButtonId == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    private void showNetworkDialogIfNecessaryOrRecreateActivityIfConnected() {
        if (isNetworkAvailable()) {
            // recreate rebuilds the activity with a saved state, so onCreate runs initialize again
            // but skips the offline check.
            recreate();
        } else {
            showNetworkDialog();
        }
    }

    private void showNetworkDialog() {
        // Clears the previous choice so a stale press cannot repeat its action on the next
        // dismissal.
        networkDialogButtonId = 0;
        if (networkAlertDialog != null) {
            networkAlertDialog.show();
        }
    }

    /**
     * Shows the "no network detected" alert dialog if the device is disconnected; otherwise
     * does nothing.
     *
     * @return true if the network dialog was shown; false if it was not shown because the device is
     *         already connected to the network
     */
    public boolean showNetworkDialogIfNecessary() {
        boolean shown = false;
        if (!isNetworkAvailable()) {
            showNetworkDialog();
            shown = true;
        }
        return shown;
    }

    @Override
    public void showError(JiveSDKException e) {
        String errorMsg;
        // Falls back to a generic string when there is no exception or it has no localized
        // message.
        if (e != null && e.getLocalizedMessage() != null) {
            errorMsg = e.getLocalizedMessage();
        } else {
            errorMsg = getString(R.string.showError_missing_error);
        }

        // Messages go through MessageUtil with this activity.
        MessageUtil.makeMessage(this, errorMsg);
    }

    @Override
    public ViewGroup getErrorAttachViewGroup() {
        // Override for different error view handling
        return null;
    }

    /**
     * Starts up the boot strapping process, or sends the user to the landing page if not logged in.
     * <p>
     * When boot strapping is complete, {@link #onBootStrapComplete()} is called.
     * </p>
     */
    protected void bootStrapIfNecessary() {
        // Avoids starting a load or another activity for a screen that is already closing.
        if (isFinishing()) {
            return;
        }
        // A logged-out user is sent to the landing page instead. FLAG_ACTIVITY_CLEAR_TOP removes
        // activities above an existing landing page, and this activity finishes.
        if(!statePrefs.isLoggedIn()){
            final Intent intent = new Intent(this, LandingPageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            finish();
            return;
        }
        // The anonymous helper keeps its state in this activity's bootStrapUIState field rather
        // than its own, so onDestroy and the retry path see the same object.
        BootStrapStateHelper bootStrapHelper = new BootStrapStateHelper(JiveActivityBase.this, userCache,
                metadataPropertyCache, metadataObjectCache,
                new DefaultBootStrapStateListener(), jiveConnectionIon) {
            @Override
            public JiveAppBootStrapUIState getUIState() {
                return bootStrapUIState;
            }

            @Override
            public void setUIState(JiveAppBootStrapUIState uiState) {
                bootStrapUIState = uiState;
            }
        };
        // Loading always starts with the user-cache step. Each call replaces any earlier state
        // object without destroying it.
        bootStrapUIState = new JiveAppBootStrappingUserCacheUIState(bootStrapHelper);
        // Kick off the boot strap loading process
        bootStrapUIState.begin();
    }

    /**
     * Checks the current intent for a redirect; validation errors are passed to
     * {@link #handleRedirectIntentError(Exception)}.
     */
    protected void checkForRedirectIntent() {
        // Either URL may be null if communityInfoPrefs is not yet set. Errors are logged and then
        // passed to handleRedirectIntentError.
        intentUtils.checkForRedirectIntent(getIntent(), getCurrentJiveUrl(), getOfficialJiveUrl(),
                new RedirectIntentErrorHandler() {

                    @Override
                    public void handleError(Exception e) {
                        JiveLogger.GENERIC_LOGGER.e(logTag, e, "Redirect intent failed validation");
                        handleRedirectIntentError(e);
                    }
                });
    }

    protected String getOfficialJiveUrl() {
        // Null until initialize has assigned communityInfoPrefs.
        return communityInfoPrefs != null ?
                communityInfoPrefs.getOfficialJiveUrl() :
                null;
    }

    protected String getCurrentJiveUrl() {
        return communityInfoPrefs != null ?
                communityInfoPrefs.getCurrentJiveUrl() :
                null;
    }

    /**
     * Handle an error during the redirect setup process
     *
     * @param e The error that occurred
     */
    protected void handleRedirectIntentError(Exception e) {
        // Starts from the generic message and narrows it by exception type. For example, a
        // CommunityMismatchException carrying an instance URL produces the mismatch format string
        // filled with that URL.
        String errorMsg = getString(R.string.redirect_internal_error);
        if (e instanceof IllegalStateException) {
            errorMsg = getString(R.string.redirect_not_connected_error);
        } else if (e instanceof CommunityMismatchException) {
            errorMsg = getString(R.string.redirect_mismatch_error_format,
                    ((CommunityMismatchException) e).getInstanceUrl());
        }
        final Intent intent = new Intent(this, LandingPageActivity.class);
        // setFlags replaces all existing flags on the intent, unlike addFlags in
        // bootStrapIfNecessary. The message travels to the landing page in the "redirectError"
        // extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("redirectError", errorMsg);
        this.startActivity(intent);
        finish();
    }

    /**
     * Called when bootstrapping of the application (which loads some necessary metadata) is
     * complete.
     */
    protected abstract void onBootStrapComplete();

    protected boolean isCreatedFromRedirect() {
        // Reports whether the launching intent is a redirect; it reads getIntent, which can change
        // if the activity receives a new intent.
        return intentUtils.isRedirectIntent(getIntent());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass and fragments get the first chance to handle the item; the cases below
        // run only if they did not.
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // handled is always false here, so false is the default when the strategy does
                    // nothing.
                    handled = handleUpNavigation(handled);
                    break;
                case R.id.menu_settings:
                    Intent intent = new Intent(this, SettingsActivity.class);
                    startActivity(intent);
                    handled = true;
                    break;
                case R.id.menu_about:
                    intent = new Intent(this, AppInfoActivity.class);
                    startActivity(intent);
                    handled = true;
                    break;
                case R.id.menu_help:
                    // The help page address comes from a string resource and opens in whatever app
                    // handles ACTION_VIEW for it.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_info_help_url)));
                    startActivity(intent);
                    handled = true;
                    break;
                case R.id.menu_logout:
                    // Logout happens only after confirmation. The negative button has a null
                    // listener, so it just closes the dialog.
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.main_menu_logout_dlg_confirmation)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.main_menu_logout_dlg_confirmation_positive, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    getJiveApplication().logout(LogoutType.LOGOUT_NORMAL);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                    // The item counts as handled as soon as the dialog is shown, whatever the user
                    // later chooses.
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    /**
     * Handles navigation response to a tap on the "Up" button.
     *
     * @param defaultHandled Value to return if "Up" navigation has not already been handled.
     * @return True if "Up" navigation was handled; otherwise return value of {@param defaultHandled}
     */
    protected boolean handleUpNavigation(boolean defaultHandled) {
        boolean retVal = defaultHandled;

        // For example, a subclass returning BACK gets back-press behaviour and true, whatever
        // defaultHandled was.
        final UpButtonStrategy strategy = getUpButtonStrategy();
        if (strategy == UpButtonStrategy.HIERARCHY) {
            retVal = performDefaultMenuUpBehavior();
        } else if (strategy == UpButtonStrategy.BACK) {
            onBackPressed();
            retVal = true;
        }
        return retVal;
    }

    /**
     * Perform the default behavior for responding to a tap of the "Up" button in the ActionBar.
     *
     * @return Whether the back stack was cleared and/or a new task created.
     */
    public boolean performDefaultMenuUpBehavior() {
        boolean retVal = false;

        // The parent comes from the activity's declared parent. Without one this returns false and
        // no navigation happens.
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (upIntent != null) {
            /*
             * If an ancestor of the target activity is already on the stack, this will bring
             * it to top and clear everything in between.
             */
            upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // The target Activity is in a different task stack, so need to create a new one
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent).startActivities();
            } else {
                // The target Activity is already part of this task stack
                NavUtils.navigateUpTo(this, upIntent);
            }
            // True whenever a parent intent existed, whichever of the two branches ran.
            retVal = true;
        }
        // Return whether we cleared the back stack and/or created a new back stack...
        return retVal;
    }

}

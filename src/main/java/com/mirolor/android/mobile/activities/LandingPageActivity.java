/*
 * Drives the sign-in screen: the user enters a server URL, and a chain of UI state objects takes
 * it through URL validation, a version probe, a native-app access check, an optional SSO
 * session-grant check, sign-in, loading the current user and loading metadata properties, then
 * opens the next activity. Each state subclass configures the shared widgets in begin() and hands
 * its successor to changeState, whose holder writes the activity's state field. Every input (edit
 * field, buttons, activity results, update-check callbacks) is sent to whichever state is current,
 * and a state that does not expect an event calls throwDefaultIllegalStateException. onCreate also
 * starts GCM registration on a background AsyncTask when no stored registration ID matches the
 * current app version code.
 */
package com.mirolor.android.mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.activities.auth.HttpClientCookieConverter;
import com.mirolor.android.mobile.intents.IntentRequestCodes;
import com.mirolor.android.mobile.layouts.RobotoTextView;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.prefs.GcmPrefs;
import com.mirolor.android.mobile.sdk.entity.VersionEntity;
import com.mirolor.android.mobile.utils.CustomerConfig;
import com.mirolor.android.mobile.utils.ProcessUtils;
import com.mirolor.android.mobile.utils.StringUtils;
import com.mirolor.android.mobile.utils.UiState;
import com.mirolor.android.mobile.utils.WebKitUtils;
import com.mirolor.android.sdk.api.JiveMetadataProperty;
import com.mirolor.android.sdk.api.JiveMetadataPropertyMap;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.exceptions.JiveConnectionException;
import com.mirolor.android.sdk.api.exceptions.JiveConnectionProhibitedException;
import com.mirolor.android.sdk.api.exceptions.JiveLoginRequiredException;
import com.mirolor.android.sdk.api.exceptions.JiveMobileGatewayException;
import com.mirolor.android.sdk.api.exceptions.JiveOAuthConfigurationException;
import com.mirolor.android.sdk.api.exceptions.JiveSDKAPIException;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.exceptions.JiveUntrustedCertificateException;
import com.mirolor.android.sdk.api.exceptions.UnsupportedJiveVersionException;
import com.mirolor.android.sdk.impl.api.JiveURLUtils;
import com.mirolor.android.sdk.impl.rest.TokenEntity;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.common.base.Strings;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

import net.hockeyapp.android.UpdateManager;
import net.hockeyapp.android.UpdateManagerListener;

import org.apache.http.client.CookieStore;

/**
 * statePrefs, communityInfoPrefs, jiveClientPrefs, jiveConnectionIon, intentUtils, userCache,
 * metadataPropertyCache, logTag and getJiveApplication are used here but not declared, so they
 * come from JiveActivityBase. Passing `this` as a dialog button listener compiles only because
 * that base type is a DialogInterface.OnClickListener.
 */
public class LandingPageActivity extends JiveActivityBase {
    private static final String TAG = LandingPageActivity.class.getName();


    /**
     * Bundle key holding the canonical class name of the current state. onSaveInstanceState writes
     * it and isFromAuthenticatingLandingPageActivityUiState reads it back, so a sign-in that was
     * under way survives recreation of the activity.
     */
    private static final String STATE_CLASS = "stateClass";

    private EditText jiveUrlEditText;
    private Button connectButton;
    private Button cancelButton;
    private ProgressBar progressBar;
    private RobotoTextView progressText;

    /**
     * Message texts loaded once in onCreate. The ones whose resource names end in "format" are
     * String.format patterns, filled with the exception message or the URI that failed.
     */
    private String untrustedCertificateError;
    private String untrustedCertificateErrorDisabled;
    private String jiveUnavailable;
    private String jiveUnknown;
    private String connectionProhibited;
    private String connectErrorMessage;
    private String gatewayErrorMessage;
    private String oauthConfigurationError;
    /**
     * One dialog reused for every connection error; showErrorMessageForException swaps its message
     * before each show. onDestroy dismisses it and sets it to null, which is why the show path
     * checks for null.
     */
    private AlertDialog connectionAlertDialog;

    /**
     * Dialog for OAuth configuration and session-conversion failures. Its dismiss listener calls
     * state.cancel(), so closing it in any way returns the screen to an editable URL.
     */
    private AlertDialog authErrorAlertDialog;

    private String hockeyAppId;
    /**
     * The current state. bootstrapUiState and onActivityResult assign it directly; after that the
     * holder built in LandingPageActivityUiState's constructor replaces it. Listeners read this
     * field when they fire, so they always reach the current state rather than the one that
     * existed when they were registered.
     */
    protected LandingPageActivityUiState state;

    //GCM registration
    private GcmPrefs gcmPrefs;
    /**
     * Cached in onCreate because onResume reads the configured connection URL from it on every
     * resume.
     */
    private CustomerConfig customerConfig;
    private String projectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_page_activity);

        jiveUrlEditText = (EditText) findViewById(R.id.jiveUrlEditText);

        connectButton = (Button) findViewById(R.id.landingPageActivityConnectButton);
        cancelButton = (Button) findViewById(R.id.landingPageActivityCancelButton);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressText = (RobotoTextView) findViewById(R.id.progressText);

        connectErrorMessage = getString(R.string.connectionError);
        gatewayErrorMessage = getString(R.string.mobileGatewayUnsupported);
        oauthConfigurationError = getString(R.string.landing_oauth_configuration_error_format);
        untrustedCertificateError = getString(R.string.landing_untrusted_certificate_error_format);
        untrustedCertificateErrorDisabled = getString(R.string.landing_untrusted_certificate_error_disabled_format);
        jiveUnavailable = getString(R.string.landing_jive_unavailable_format);
        jiveUnknown = getString(R.string.landing_jive_unknown);
        connectionProhibited = getString(R.string.landing_connection_prohibited);

        gcmPrefs = GcmPrefs.getInstance(this);
        hockeyAppId = getString(R.string.hockeyapp_app_id);
        customerConfig = CustomerConfig.getInstance(getApplicationContext());

        // Returns an empty string both when nothing is stored and when the stored ID belongs to
        // another version code, so either case starts a new registration.
        String registrationId = getRegistrationId();

        if (registrationId.isEmpty()) {
            registerForGCM();
        }


        // The keyboard's Go action connects only when the current state allows it. Only
        // DisconnectedLandingPageActivityUiState returns true from allowsConnection, so in any
        // other state the listener returns false and the key event is not consumed.
        jiveUrlEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO && state.allowsConnection()) {
                    state.connect();
                    handled = true;
                }
                return handled;
            }
        });

        // The TextWatcher is attached only after this call, so text that the first state's begin()
        // writes into the URL field does not loop back into onUrlUpdated while that state is still
        // starting.
        bootstrapUiState(savedInstanceState);

        jiveUrlEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including programmatic setText calls, reaches the current state.
                // Only the Unacceptable and Disconnected states react; the other states inherit
                // the empty onUrlUpdated.
                state.onUrlUpdated(s.toString());
            }
        });


        // The neutral button's click goes to the activity's own DialogInterface.OnClickListener
        // implementation from the base class.
        connectionAlertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.jiveConnectFailure)
                .setCancelable(true)
                .setNeutralButton(R.string.closeDialog, this)
                .create();
        // Tells the application listener each time the dialog is shown, not only the first time.
        connectionAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((JiveApplication) getApplication()).getListener().showedConnectionAlertDialog();
            }
        });
        createAuthErrorDialog();

        // The button is only tappable in states that show and enable it. Unacceptable and
        // update-wait states show it disabled, because their connect() calls
        // throwDefaultIllegalStateException.
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state.connect();
            }
        });

        // The cancel button is visible only in states that do network or sign-in work; each of
        // those either cancels its pending future first or falls back to the base cancel().
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state.cancel();
            }
        });
    }

    private void createAuthErrorDialog() {
        // Cancelable, so the back key closes it too, and that still runs the dismiss listener
        // below.
        authErrorAlertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.base_oauth_configuration_error)
                .setCancelable(true)
                .setNegativeButton(getText(R.string.ok), this)
                .create();

        // A dismiss listener fires on every way the dialog closes (the OK button, back press, or a
        // call to dismiss), so every path ends in state.cancel().
        authErrorAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                state.cancel();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The logout item is hidden and disabled while the user is signed out; when the user is
        // signed in it stays as inflated from the menu resource.
        if(!statePrefs.isLoggedIn()){
            MenuItem menuItem = menu.findItem(R.id.menu_logout);
            if(menuItem != null){
                menuItem.setVisible(false);
                menuItem.setEnabled(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onBootStrapComplete() {
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window. Setting the
        // field to null also makes later calls to showErrorMessageForException from async
        // callbacks skip the dialog.
        if (connectionAlertDialog != null) {
            if (connectionAlertDialog.isShowing()) {
                connectionAlertDialog.dismiss();
            }
            connectionAlertDialog = null;
        }
        super.onDestroy();
    }


    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only the state's class name is saved, not its URL or pending future. On restore, only an
        // authenticating state is rebuilt; every other state is rebuilt from the stored current
        // URL.
        bundle.putCharSequence(STATE_CLASS, state.getClass().getCanonicalName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // see if a config url was set
        final String customerURL = customerConfig.getStringValue(CustomerConfig.ConfigProperty.CONFIG_CONNECTION_URL, "");
        if (!StringUtils.isNullOrEmptyOrWhitespace(customerURL)) {

            // put the url in the text box
            jiveUrlEditText.setText(customerURL);

            // tell the state to handle this url change
            state.onUrlUpdated(customerURL);
        }

        JiveApplication app = (JiveApplication)getApplication();
        // Reports each resume of this screen to the application's listener.
        app.getListener().showedLanding();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        JiveLogger.GENERIC_LOGGER.d(logTag, "onActivityResult: requestCode: %d, resultCode: %d, data: %s", requestCode, resultCode, data);
        // Read before the switch; it is used only to rebuild an authenticating state if none is
        // set when the sign-in screen returns.
        final String currentJiveUrl = communityInfoPrefs.getCurrentJiveUrl();

        switch (requestCode) {
            case IntentRequestCodes.MOBILE_AUTH_REQUEST: {
                // The fallback state is built with initiating set to false, so its begin() only
                // shows the progress UI and does not launch another sign-in screen before the
                // result below is handled.
                if (state == null) {
                    state = new AuthenticatingLandingPageActivityUiState(currentJiveUrl, false);
                    state.begin();
                }
                // Runs for every result, success or not: the separately named auth process is
                // killed and the WebKit databases are deleted through the helper classes before
                // the result code is checked.
                final String processName = getApplication().getPackageName() + ":AuthWebView";
                new ProcessUtils().killProcessNamed(this, processName);
                new WebKitUtils().deleteWebKitDatabases(this);
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK, data is expected to carry the cookie header captured by the
                    // sign-in screen. The converter writes those cookies, for the current URL,
                    // into the application's persistent cookie store before the state is told that
                    // cookies are ready.
                    final String cookieRequestHeaderValue = data.getStringExtra("authWebViewRequestCookieHeaderValue");
                    final String url = getCurrentJiveUrl();
                    final CookieStore cookieStore = getJiveApplication().getPersistentCookieStore();
                    final HttpClientCookieConverter converter = new HttpClientCookieConverter();
                    converter.convertCookies(url, cookieRequestHeaderValue, this, cookieStore);
                    state.didReceiveAuthenticatedCookies();
                } else {
                    state.cancel();
                }
                break;
            }
            case IntentRequestCodes.ROPC_AUTH_REQUEST: {
                if (state == null) {
                    state = new AuthenticatingLandingPageActivityUiState(currentJiveUrl, false);
                    state.begin();
                }
                // There are three outcomes. Canceled goes back through cancel(). OK marks the user
                // signed in and moves on. Any other code, such as RESULT_FIRST_USER (1), goes to
                // didFailAuthentication, which shows a configuration error for that code and
                // returns to the disconnected state for any other code.
                if (resultCode == Activity.RESULT_CANCELED) {
                    state.cancel();
                } else if (resultCode == Activity.RESULT_OK) {
                    statePrefs.setIsLoggedIn(true);
                    state.didReceiveOAuthToken();
                } else {
                    state.didFailAuthentication(resultCode, data);
                }
                break;
            }
            default:
                // Request codes this screen does not own are passed to the base activity.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


    //GCM registration

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p/>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId() {
        // Example: an ID stored with version code 41, checked while the app runs as 42, returns
        // "", so onCreate registers again. The stale value is not cleared here; it is only
        // overwritten when a new registration succeeds.
        String registrationId = gcmPrefs.getRegistrationId();
        if (registrationId.isEmpty()) {
            return "";
        }

        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = gcmPrefs.getAppVersion();
        int currentVersion = getAppVersion();
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private int getAppVersion() {
        // Returns 0 when the package cannot be found. Registration stores this same value, so a
        // stored 0 still matches a later 0.
        int version = 0;
        try {
            final PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            JiveLogger.GENERIC_LOGGER.e(TAG, e, "Failed to get package name");
        }
        return version;
    }

    /**
     * Registers with GCM if the app is not already registered. Runs on UI thread.
     */
    private void registerForGCM() {

        // Kept in a field as well as passed to the task; loadGCMProjectId decides where the value
        // comes from.
        projectId = loadGCMProjectId();

        // The task class is static and receives the application context, so it keeps no reference
        // to this activity while it runs. The version code is read here, on the UI thread, before
        // execution.
        new RegisterForGcmTask().execute(new RegisterForGcmTask.Parameters(getApplicationContext(), projectId, gcmPrefs, getAppVersion()));
    }

    /**
     * returns the gcm project id, use CustomerConfig or a string resource.  EG:
     *
     * <pre>
     * return getString(R.string.projectId);
     * </pre>
     *
     * @return a string with the project id
     */
    protected String loadGCMProjectId() {
        // The customer configuration value wins when set; otherwise the string resource is used.
        // Subclasses may override this method because it is protected.
        final CustomerConfig customerConfig = CustomerConfig.getInstance(this);
        return customerConfig.getStringValue(CustomerConfig.ConfigProperty.CONFIG_GCM_PROJECT_ID, getString(R.string.projectId));
    }

    /**
     * Each Parameters object passed to execute is registered in turn on the background thread. A
     * failure is only logged and the prefs are left unchanged, so the next launch sees no matching
     * ID and tries again.
     */
    private static class RegisterForGcmTask extends AsyncTask<RegisterForGcmTask.Parameters, Void, Void> {

        @Override
        protected Void doInBackground(Parameters... parameterList) {
            for (Parameters parameters : parameterList) {
                final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(parameters.context);

                try {
                    // GoogleCloudMessaging.register blocks on the network, which is why this runs
                    // in doInBackground and not on the UI thread.
                    final String gcmId = gcm.register(parameters.projectId);
                    JiveLogger.GENERIC_LOGGER.d(LandingPageActivity.TAG, "Registered for GCM: %s", gcmId);
                    // The ID and the version code are stored together because getRegistrationId
                    // accepts the ID only when the stored version equals the running one.
                    parameters.prefs.setRegistrationId(gcmId);
                    parameters.prefs.setAppVersion(parameters.appVersion);
                } catch (IOException e) {
                    JiveLogger.GENERIC_LOGGER.e(LandingPageActivity.TAG, "Failed to register for GCM with project id %s", parameters.projectId, e);
                }
            }
            return null;
        }

        /**
         * Immutable bundle of everything the background task needs, so the task reads no activity
         * fields.
         */
        public static class Parameters {
            public final Context context;
            public final String projectId;
            public final GcmPrefs prefs;
            public final int appVersion;

            public Parameters(Context context, String projectId, GcmPrefs prefs, int appVersion) {
                this.context = context;
                this.projectId = projectId;
                this.prefs = prefs;
                this.appVersion = appVersion;
            }
        }
    }

    /**
     * Chooses exactly one starting state, checking in this order: a redirect error from the
     * intent, an update check on a fresh launch, a logout forced by a bad auth token, a restored
     * authenticating state, and finally a start based on the stored URL. begin() is then called
     * once on the chosen state.
     */
    private void bootstrapUiState(@Nullable Bundle savedInstanceState) {
        // Guards against running twice; a second call would leave the first state's listeners and
        // futures in place.
        if (state != null) throw new IllegalStateException("should only determine state when state is null");

        final Intent intent = getIntent();
        final String savedJiveUrl = communityInfoPrefs.getCurrentJiveUrl();
        final String redirectError = intent.getStringExtra("redirectError");
        boolean showAuthenticationExpiredDialog = false;

        // The resource gives the default for the update check, and the customer configuration
        // value, when present, replaces it.
        boolean useHockeyAppUpdateManager = getResources().getBoolean(R.bool.use_hockeyapp_update_manager);
        useHockeyAppUpdateManager = CustomerConfig.getInstance(this).getBooleanValue(CustomerConfig.ConfigProperty.CONFIG_UPDATE_NOTIFICATION_ENABLED,
                useHockeyAppUpdateManager);

        // skip the update check when the activity is restored from a saved instance
        boolean activityRestoredFromSavedInstance = (savedInstanceState != null);
        // A non-blank "redirectError" extra takes priority over everything else, including the
        // update check.
        if (!StringUtils.isNullOrEmptyOrWhitespace(redirectError)) {
            state = new WaitingForErrorDismissalUIState(savedJiveUrl, redirectError);
        } else if (!activityRestoredFromSavedInstance && useHockeyAppUpdateManager) {
            //check hockey app for update availability
            //noinspection deprecation
            UpdateManager.register(this, hockeyAppId,
                    new UpdateManagerListener() {
                        @Override
                        public void onNoUpdateAvailable() {
                            state.didReceiveUpdateAvailableResponse(false);
                        }

                        @Override
                        public void onUpdateAvailable() {
                            state.didReceiveUpdateAvailableResponse(true);
                        }
                    }
            );
            // An empty stored URL is passed as null, so the state that follows the update check
            // starts with no URL.
            state = new WaitingForUpdateCheckResponseLandingPageActivityUiState(TextUtils.isEmpty(savedJiveUrl) ? null : savedJiveUrl);
        } else if (getIntent().getBooleanExtra("badAuthLogout", false)) {
            JiveLogger.AUTH_LOGGER.i(logTag, "Logging out due to invalid auth token.");
            showAuthenticationExpiredDialog = true;
            // A forced logout starts from the intent's "url" extra rather than the stored current
            // URL, and also shows the expired-session dialog below.
            state = getAppropriateStartingUiState(getIntent().getStringExtra("url"));
        } else if (isFromAuthenticatingLandingPageActivityUiState(savedInstanceState)) {
            // Rebuilt with initiating set to false: the sign-in screen launched before recreation
            // is still expected to return through onActivityResult, so no second one is started.
            state = new AuthenticatingLandingPageActivityUiState(savedJiveUrl, false);
        } else {
            state = getAppropriateStartingUiState(savedJiveUrl);
        }

        // The dialog is created and shown before the chosen state begins; its OK button has no
        // listener and only closes it.
        if (showAuthenticationExpiredDialog) {
            JiveLogger.AUTH_LOGGER.v(logTag, "Showing auth invalid dialog.");
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.landing_authentication_expired))
                    .setMessage(getString(R.string.landing_authentication_expired_message))
                    .setNeutralButton(getString(R.string.ok), null)
                    .create();
            dialog.show();
        }
        state.begin();
    }

    private boolean isFromAuthenticatingLandingPageActivityUiState(@Nullable Bundle savedInstanceState) {
        // A null bundle, a missing key, or any other state's class name gives false, because
        // equals(null) is false.
        boolean fromAuthenticatingLandingPageActivityUiState;
        if (savedInstanceState == null) {
            fromAuthenticatingLandingPageActivityUiState = false;
        } else {
            final String stateClass = savedInstanceState.getString(STATE_CLASS);
            fromAuthenticatingLandingPageActivityUiState = AuthenticatingLandingPageActivityUiState.class.getCanonicalName().equals(stateClass);
        }
        return fromAuthenticatingLandingPageActivityUiState;
    }

    /**
     * Empty or null gives the Unacceptable state with a null URL. Any other string goes straight
     * to URL probing; acceptability is not checked first.
     */
    private LandingPageActivityUiState getAppropriateStartingUiState(String jiveUrlString) {
        LandingPageActivityUiState uiState;
        if (TextUtils.isEmpty(jiveUrlString)) {
            uiState = new UnacceptableUrlLandingPageActivityUiState(null);
        } else {
            uiState = new DeterminingUrlLandingPageActivityUiState(jiveUrlString);
        }
        return uiState;
    }

    /**
     * The exception is always logged. The dialog is shown only while the activity is not finishing
     * and the dialog still exists, so errors that arrive after onDestroy are logged only.
     */
    protected void showErrorMessageForException(Exception exception, String logMessage) {
        JiveLogger.AUTH_LOGGER.e(TAG, exception, logMessage);
        String errorMessage = getMessageForException(exception);
        if (!isFinishing()) {
            if (connectionAlertDialog != null) {
                connectionAlertDialog.setMessage(errorMessage);
                connectionAlertDialog.show();
            }
        }
    }

    /**
     * Branches are tested in order and the first match wins, so an exception that matches more
     * than one type gets the earliest branch. Example: a JiveSDKAPIException with code 503 gives
     * jiveUnavailable, 404 gives jiveUnknown, and 302 gives the exception's own message.
     */
    protected String getMessageForException(Throwable exception) {
        String errorMessage;

        if (exception instanceof JiveMobileGatewayException) {
            //Jive Mobile Gateway installed. Need to show special error
            errorMessage = gatewayErrorMessage;
        } else if (exception instanceof JiveOAuthConfigurationException) {
            // The configuration-error pattern is filled with the exception's message.
            errorMessage = String.format(oauthConfigurationError, ((JiveOAuthConfigurationException) exception).getMessage());
        } else if (exception instanceof UnsupportedJiveVersionException) {
            errorMessage = exception.getMessage();
        } else if (exception instanceof JiveSDKAPIException) {
            int responseCode = ((JiveSDKAPIException) exception).getHttpResponseCode();
            // Codes of 500 and above mean the server is unavailable, codes from 400 to 499 give
            // the unknown-server text, and lower codes keep the exception's own message.
            if (responseCode >= 500)
                errorMessage = jiveUnavailable;
            else if (responseCode >= 400)
                errorMessage = jiveUnknown;
            else
                errorMessage = exception.getMessage();
        } else if (exception instanceof JiveConnectionException) {
            // With no message and no cause, the generic connection text is used. With a cause, the
            // method recurses on the cause and follows the chain: for example, a cause that is a
            // plain IOException falls to the final else and gives connectErrorMessage. With a
            // message and no cause, that message is kept.
            errorMessage = exception.getMessage();
            Throwable cause = exception.getCause();
            if (Strings.isNullOrEmpty(errorMessage) && cause == null) {
                errorMessage = connectErrorMessage;
            } else if (cause != null) {
                errorMessage = getMessageForException(cause);
            }
        } else if (exception instanceof JiveSDKException){
            errorMessage = exception.getMessage();
        }else {
            // Any throwable outside the SDK hierarchy gets the generic connection text.
            errorMessage = connectErrorMessage;
        }
        return errorMessage;
    }

    private boolean isAcceptable(String jiveUrlString) {
        // A URL is acceptable when JiveURLUtils.buildUriList yields at least one candidate URI.
        // The Determining state later tries these same candidates in order.
        List<Uri> uris = JiveURLUtils.buildUriList(jiveUrlString);
        return !uris.isEmpty();
    }

    /**
     * Base class for every state. The holder reads and writes the activity's state field, so
     * changeState replaces the activity's current state. Each state keeps the URL it was created
     * with and never changes it. By default, connect and the result callbacks call
     * throwDefaultIllegalStateException, URL edits are ignored, and connection is not allowed.
     */
    protected abstract class LandingPageActivityUiState extends UiState<LandingPageActivityUiState> {
        protected final String jiveUrlString;

        protected LandingPageActivityUiState(String jiveUrlString){
            super(new UiStateHolder<LandingPageActivityUiState>() {
                @Override
                public LandingPageActivityUiState getUiState() {
                    return state;
                }

                @Override
                public void setUiState(LandingPageActivityUiState uiState) {
                    state = uiState;
                }
            });

            this.jiveUrlString = jiveUrlString;
        }

        protected void updateJiveUrlFieldIfChanged() {
            // setText is called only when the text differs, because setText fires the TextWatcher
            // and resets the cursor. When jiveUrlString is null the comparison is false and the
            // field is set from null, which an EditText shows as empty.
            String oldUrlString = jiveUrlEditText.getText().toString();
            if (!oldUrlString.equals(jiveUrlString)) { jiveUrlEditText.setText(jiveUrlString); }
        }

        public void connect() { throwDefaultIllegalStateException(); }

        /**
         * Marks the user signed out, runs the application's logout cleanup, and then picks
         * Disconnected or Unacceptable depending on whether this state's URL is acceptable.
         * Subclasses that own a future cancel it first and then call this.
         */
        public void cancel() {
            statePrefs.setIsLoggedIn(false);
            getJiveApplication().logoutCleanup();
            changeState(this, isAcceptable(jiveUrlString) ? new DisconnectedLandingPageActivityUiState(jiveUrlString) : new UnacceptableUrlLandingPageActivityUiState(jiveUrlString));
        }

        /**
         * Ignored by default, so edits made while a request is running do not change state.
         */
        public void onUrlUpdated(String newJiveUrlString) {  }

        public boolean allowsConnection() { return false; }

        public void didReceiveUpdateAvailableResponse(boolean updateAvailable) {
            throwDefaultIllegalStateException();
        }

        public void errorDismissed() {
            throwDefaultIllegalStateException();
        }

        public void didReceiveAuthenticatedCookies() { throwDefaultIllegalStateException(); }

        public void didReceiveOAuthToken() { throwDefaultIllegalStateException(); }

        public void didFailAuthentication(int resultCode, Intent resultDataIntent) { throwDefaultIllegalStateException(); }
    }

    /**
     * Shows the redirect error in a dialog that cannot be dismissed by back press; leaving it
     * requires the Close button.
     */
    protected class WaitingForErrorDismissalUIState extends LandingPageActivityUiState {
        private final String redirectError;

        protected WaitingForErrorDismissalUIState(String jiveUrlString, String redirectError) {
            super(jiveUrlString);
            this.redirectError = redirectError;
        }

        @Override
        public void begin() {
            final AlertDialog alertDialog = new AlertDialog.Builder(LandingPageActivity.this)
                    .setTitle(R.string.landing_redirect_error)
                    .setMessage(redirectError)
                    .setCancelable(false)
                    .setNeutralButton(R.string.closeDialog, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The dialog is dismissed first, and the event is then routed through
                            // the state field rather than to this object directly.
                            state.errorDismissed();
                        }
                    })
                    .create();
            alertDialog.show();
        }

        @Override
        public void end() {
        }

        @Override
        public void errorDismissed() {
            // Continues exactly as a normal launch would, from the same URL.
            changeState(this, getAppropriateStartingUiState(jiveUrlString));
        }

    }

    /**
     * The Connect button is shown but disabled, and cancel() has nothing to undo. The only way out
     * is an edit that makes the URL acceptable.
     */
    protected class UnacceptableUrlLandingPageActivityUiState extends LandingPageActivityUiState {
        public UnacceptableUrlLandingPageActivityUiState(String jiveUrlString){
            super(jiveUrlString);
        }

        @Override
        public void begin() {
            jiveUrlEditText.setEnabled(true);
            updateJiveUrlFieldIfChanged();
            connectButton.setVisibility(View.VISIBLE);
            // Disabled rather than hidden, so the layout stays the same as in the Disconnected
            // state and only the enabled flag changes.
            connectButton.setEnabled(false);
            cancelButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
        }

        @Override
        public void end() { }

        @Override
        public void connect() { throwDefaultIllegalStateException(); }

        @Override
        public void cancel() { throwDefaultIllegalStateException(); }

        @Override
        public void onUrlUpdated(String newJiveUrlString) {
            // Moves to the Disconnected state carrying the new text; edits that are still
            // unacceptable keep this state object.
            if (isAcceptable(newJiveUrlString)) {
                changeState(this, new DisconnectedLandingPageActivityUiState(newJiveUrlString));
            }
        }

    }

    /**
     * The only state that lets the user connect. cancel() is overridden as a no-op, so it does not
     * clear the signed-in flag or run logout cleanup.
     */
    protected class DisconnectedLandingPageActivityUiState extends LandingPageActivityUiState {
        public DisconnectedLandingPageActivityUiState(String jiveUrlString){
            super(jiveUrlString);
        }

        @Override
        public void begin() {
            jiveUrlEditText.setEnabled(true);
            updateJiveUrlFieldIfChanged();
            connectButton.setVisibility(View.VISIBLE);
            connectButton.setEnabled(true);
            cancelButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
        }

        @Override
        public void end() { }

        @Override
        public void connect() {
            // The field's text is read at press time because acceptable edits keep this state
            // object, so its own jiveUrlString may be older than what the field now shows.
            final String jiveUrlString = jiveUrlEditText.getText().toString();
            changeState(this, new DeterminingUrlLandingPageActivityUiState(jiveUrlString));
        }

        @Override
        public void cancel() { }

        @Override
        public boolean allowsConnection() { return true; }

        @Override
        public void onUrlUpdated(String newJiveUrlString) {
            // Only a switch to an unacceptable URL replaces the state; acceptable edits leave the
            // stored URL unchanged.
            if (!isAcceptable(newJiveUrlString)) {
                changeState(this, new UnacceptableUrlLandingPageActivityUiState(newJiveUrlString));
            }
        }

    }

    /**
     * Probes the candidate URIs built from the URL, one at a time, until the server answers with
     * version information. The first success records the site details and moves on to the
     * native-app access check.
     */
    protected class DeterminingUrlLandingPageActivityUiState extends LandingPageActivityUiState {
        private ListenableFuture connectToJiveInstanceFuture;

        public DeterminingUrlLandingPageActivityUiState(String jiveUrlString){
            super(jiveUrlString);
        }

        @Override
        public void begin() {
            jiveUrlEditText.setEnabled(false);
            updateJiveUrlFieldIfChanged();
            connectButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(R.string.landing_checking_jive_version);

            // The iterator and uriRef are shared by the callback below. uriRef always holds the
            // URI being tried, and onSuccess and the dialogs read it from there. next() is called
            // once up front, so the candidate list must not be empty.
            final List<Uri> jiveUris = JiveURLUtils.buildUriList(jiveUrlString);
            final Iterator<Uri> uriIterator = jiveUris.iterator();
            final AtomicReference<Uri> uriRef = new AtomicReference<Uri>(uriIterator.next());

            FutureCallback<VersionEntity> responseHandler = new FutureCallback<VersionEntity>() {
                @Override
                public void onSuccess(@Nullable VersionEntity versionEntity) {
                    if (versionEntity != null) {
                        // Any non-null ssoEnabled value, whatever it holds, turns on SSO sign-in
                        // for later states.
                        boolean useSSO = (versionEntity.ssoEnabled != null);
                        final Uri uri = uriRef.get();
                        String urlString = uri.toString();
                        // The URI that actually answered becomes the current URL, which can differ
                        // from the typed text. The official URL is the one the server reports
                        // about itself.
                        communityInfoPrefs.setCurrentJiveUrl(urlString);
                        communityInfoPrefs.setOfficialJiveUrl(versionEntity.instanceURL);
                        communityInfoPrefs.setUseSSO(useSSO);
                        communityInfoPrefs.setJiveVersion(versionEntity.jiveVersion);
                        VersionEntity.JiveEditionEntity jiveEdition = versionEntity.jiveEdition;
                        // A missing edition object stores a null product type.
                        String productType = jiveEdition == null ? null : jiveEdition.product;
                        communityInfoPrefs.setJiveProductType(productType);
                        // The next state gets the URI that answered, not this state's original
                        // text.
                        changeState(DeterminingUrlLandingPageActivityUiState.this, new DeterminingIfNativeAppAccessIsEnabledUiState(urlString));
                    }
                }

                @Override
                public void onFailure(@Nullable Throwable throwable) {
                    // Cancellation is only logged: it happens when this state's end() or cancel()
                    // stops the request, and in those cases the state is already being left.
                    if (throwable instanceof CancellationException) {
                        JiveLogger.AUTH_LOGGER.e(LandingPageActivity.TAG, "Error getting version (cancelled)");
                    } else if (throwable instanceof JiveSDKException) {
                        final JiveSDKException e = (JiveSDKException) throwable;
                        // An untrusted certificate is handled separately from other errors,
                        // according to the customer-configured behavior. Each option either
                        // retries the same URI with TLS verification turned off or cancels.
                        if (e instanceof JiveUntrustedCertificateException) {
                            // Depending on the behavior that the customer has configured, handle things differently
                            switch(CustomerConfig.getInstance(LandingPageActivity.this).getUntrustedBehavior()) {
                                // Ask the user whether to continue without TLS verification
                                case PROMPT: {
                                    // `this` here is the anonymous callback. It is captured so the
                                    // Yes button can retry with the same handler and the same
                                    // uriRef, which means the same URI is retried rather than the
                                    // next candidate.
                                    final FutureCallback callback = this;
                                    final AlertDialog alertDialog = new AlertDialog.Builder(LandingPageActivity.this)
                                            .setTitle(R.string.jiveConnectFailure)
                                            .setMessage(String.format(untrustedCertificateError, uriRef.get().toString()))
                                            .setCancelable(false)
                                            .setPositiveButton(R.string.landing_disable_tls_yes, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The preference is saved before the retry, so the
                                                    // new connection attempt runs with verification
                                                    // turned off.
                                                    jiveClientPrefs.setDisableTlsVerification(true);
                                                    tryToConnect(uriRef, callback);
                                                }
                                            })
                                            .setNegativeButton(R.string.landing_disable_tls_no, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Calls this state's cancel(), which stops the
                                                    // pending future and then returns to an editable
                                                    // URL.
                                                    cancel();
                                                }
                                            })
                                            .create();
                                    alertDialog.show();

                                    // Reports to the application listener that the certificate
                                    // prompt was shown.
                                    getJiveApplication().getListener().showedCertificateValidationAlertDialog();
                                    break;
                                }
                                // Retry without TLS verification, no prompt
                                case ENABLED: {
                                    // The retry happens without asking the user; the log records
                                    // which server was retried.
                                    JiveLogger.GENERIC_LOGGER.i(UiState.TAG, "Retrying connection to untrusted server %s with TLS disabled", uriRef.get());

                                    jiveClientPrefs.setDisableTlsVerification(true);
                                    tryToConnect(uriRef, this);
                                    break;
                                }
                                // Don't give the option to continue
                                case DISABLED: {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(LandingPageActivity.this)
                                            .setTitle(R.string.jiveConnectFailure)
                                            .setMessage(String.format(untrustedCertificateErrorDisabled, uriRef.get().toString()))
                                            .setCancelable(false)
                                            .setNeutralButton(R.string.ok, null)
                                            .create();
                                    alertDialog.show();

                                    // The dialog has no listener, so cancel() runs straight away
                                    // while the message is still on screen.
                                    cancel();
                                    break;
                                }
                            }
                        } else if (shouldTryNext(e) && uriIterator.hasNext()) {
                            uriRef.set(uriIterator.next());
                            tryToConnect(uriRef, this);
                        } else {
                            showErrorMessageForException(e, "Error getting version");
                            cancel();
                        }
                    }
                }

                protected boolean shouldTryNext(JiveSDKException e) {
                    return e instanceof JiveConnectionException;
                }
            };

            tryToConnect(uriRef, responseHandler);
        }

        /**
         * The returned future is kept so end() and cancel() can stop it. A JiveSDKException thrown
         * while starting the request is handled like an asynchronous failure: it is shown, and the
         * state cancels.
         */
        protected void tryToConnect(AtomicReference<Uri> uriRef, FutureCallback<VersionEntity> responseHandler) {
            final Uri uri = uriRef.get();
            final String jiveUrl = uri.toString();
            try {
                connectToJiveInstanceFuture = jiveConnectionIon.connectToJive(LandingPageActivity.this, jiveUrl, responseHandler);
            } catch (JiveSDKException e) {
                showErrorMessageForException(e, "Error getting version");
                cancel();
            }
        }

        @Override
        public void end() {
            // Leaving the state for any reason stops the pending request; its callback then
            // receives a cancellation and only logs it.
            cancelTaskIfNotDone();
        }

        @Override
        public void cancel() {
            // The future is cancelled before the base cancel() changes state, so a late result
            // cannot move the screen forward after the user has backed out.
            cancelTaskIfNotDone();
            super.cancel();
        }

        protected void cancelTaskIfNotDone() {
            // cancel(false) does not interrupt a running task; it only marks the future cancelled
            // when it has not finished yet.
            if (connectToJiveInstanceFuture != null && !connectToJiveInstanceFuture.isDone() && !connectToJiveInstanceFuture.isCancelled()) {
                connectToJiveInstanceFuture.cancel(false);
            }
        }
    }

    /**
     * Asks the server whether native app connections are allowed and stops with a
     * prohibited-connection error when they are not, unless the customer configuration overrides
     * that.
     */
    protected class DeterminingIfNativeAppAccessIsEnabledUiState extends LandingPageActivityUiState {
        public static final String FEATURE_MOBILE_NATIVEAPP_ALLOWED = "feature.mobile.nativeapp.allowed";
        private ListenableFuture checkNativeAppPermissionFuture;

        public DeterminingIfNativeAppAccessIsEnabledUiState(String jiveUrlString){
            super(jiveUrlString);
        }

        @Override
        public void begin() {
            jiveUrlEditText.setEnabled(false);
            updateJiveUrlFieldIfChanged();
            connectButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(R.string.landing_checking_access_permissions);

            FutureCallback<JiveMetadataPropertyMap> responseHandler = new FutureCallback<JiveMetadataPropertyMap>() {
                @Override
                public void onSuccess(@Nullable JiveMetadataPropertyMap jiveMetadataPropertyMap) {
                    if (jiveMetadataPropertyMap != null) {
                        // Example: a boolean property set to false gives false. A missing, unset
                        // or non-boolean property gives true, so connecting is allowed by default.
                        boolean allowedConnection = getConnectionPermissionSetting(jiveMetadataPropertyMap);

                        // only check the override option if not allowed by default
                        boolean overrideSet = false;
                        // The override is consulted only when the server denies access; when
                        // access is allowed, overrideSet stays false and is never read.
                        if(!allowedConnection){
                            overrideSet = CustomerConfig.getInstance(LandingPageActivity.this)
                                    .getBooleanValue(CustomerConfig.ConfigProperty.FEATURE_MOBILE_NATIVEAPP_ALLOWED, false);

                            if(!overrideSet){//not allowed by the override either, so log
                                JiveLogger.AUTH_LOGGER.w(LandingPageActivity.this.logTag, "Override value is not set correctly, not allowing connection.");
                            }
                        }

                        // Denied with no override: a prohibited-connection exception carrying the
                        // fixed message is shown through the shared error dialog, and the state
                        // cancels.
                        if (!allowedConnection && !overrideSet) {
                            Exception connectionProhibitedException = new JiveConnectionProhibitedException(connectionProhibited);

                            showErrorMessageForException(connectionProhibitedException, "Jive instance prohibits native app connection");
                            cancel();
                        } else {
                            //check if sso & continue
                            LandingPageActivityUiState nextState;
                            // The SSO flag saved by the version probe decides whether the
                            // session-grant check runs before the current user is loaded.
                            if (communityInfoPrefs.getUseSSO()) {
                                nextState = new DetermineIfSSOSessionGrantEnabledUiState(jiveUrlString);
                            } else {
                                nextState = new LoadingMyDataLandingPageActivityUiState(jiveUrlString);
                            }
                            changeState(DeterminingIfNativeAppAccessIsEnabledUiState.this, nextState);
                        }
                    }
                }

                @Override
                public void onFailure(@Nullable Throwable throwable) {
                    if (throwable instanceof CancellationException) {
                        JiveLogger.AUTH_LOGGER.e(LandingPageActivity.TAG, "Error getting permissions (cancelled)");
                    } else if (throwable instanceof JiveSDKException) {
                        final JiveSDKException e = (JiveSDKException) throwable;
                        showErrorMessageForException(e, "Error getting permissions");
                        cancel();
                    }
                }
            };

            // The future is kept so end() and cancel() can stop the request.
            checkNativeAppPermissionFuture = jiveConnectionIon.getMetadataPropertiesPublic(responseHandler);


        }

        protected boolean getConnectionPermissionSetting(JiveMetadataPropertyMap jiveMetadataProperties) {
            // Starts at true, so a null map, a missing key, or a property that fails any check
            // leaves access allowed.
            boolean allowedConnection = true;
            Map<String, JiveMetadataProperty> metadataValues = jiveMetadataProperties.getMap();

            if (metadataValues != null && metadataValues.containsKey(FEATURE_MOBILE_NATIVEAPP_ALLOWED)) {
                JiveMetadataProperty metadataProperty = metadataValues.get(FEATURE_MOBILE_NATIVEAPP_ALLOWED);
                if (metadataProperty != null && metadataProperty.isSet() && metadataProperty.getType() == JiveMetadataProperty.PropertyType.BOOLEAN) {
                    allowedConnection = metadataProperty.getBooleanValue();
                }
            }

            return allowedConnection;
        }


        @Override
        public void end() {
            cancelTaskIfNotDone();
        }

        @Override
        public void cancel() {
            cancelTaskIfNotDone();
            super.cancel();
        }

        /**
         * Checks for null because a state may be left before begin() has stored a future.
         */
        protected void cancelTaskIfNotDone() {
            if (checkNativeAppPermissionFuture != null && !checkNativeAppPermissionFuture.isDone() && !checkNativeAppPermissionFuture.isCancelled()) {
                checkNativeAppPermissionFuture.cancel(false);
            }
        }
    }

    /**
     * Asks whether an SSO session may be exchanged for OAuth and saves the answer as
     * shouldObtainOAuthAfterSSO, which the authenticating state reads after the web sign-in. Both
     * success and an SDK failure continue to loading the current user; on failure the flag is
     * saved as false.
     */
    protected class DetermineIfSSOSessionGrantEnabledUiState extends LandingPageActivityUiState {
        private ListenableFuture loadSessionGrantFuture;

        public DetermineIfSSOSessionGrantEnabledUiState(String jiveUrlString){
            super(jiveUrlString);
        }

        @Override
        public void begin() {
            jiveUrlEditText.setEnabled(false);
            updateJiveUrlFieldIfChanged();
            connectButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(R.string.landing_checking_sso_preferences);

            FutureCallback<Boolean> responseHandler = new FutureCallback<Boolean>() {
                @Override
                public void onSuccess(@Nullable Boolean sessionGrantEnabled) {
                    // A null result neither stores the flag nor changes state.
                    if (sessionGrantEnabled != null) {
                        JiveLogger.AUTH_LOGGER.v(LandingPageActivity.TAG, "Retrieved SSO session grant permission: " + sessionGrantEnabled);
                        communityInfoPrefs.setShouldObtainOAuthAfterSSO(sessionGrantEnabled);
                        changeState(DetermineIfSSOSessionGrantEnabledUiState.this, new LoadingMyDataLandingPageActivityUiState(jiveUrlString));
                    }
                }

                @Override
                public void onFailure(@Nullable Throwable throwable) {
                    if (throwable instanceof CancellationException) {
                        JiveLogger.AUTH_LOGGER.e(LandingPageActivity.TAG, "Error getting SSO grant permission status (canceled)");
                    } else if (throwable instanceof JiveSDKException) {
                        final JiveSDKException e = (JiveSDKException) throwable;
                        JiveLogger.AUTH_LOGGER.e(LandingPageActivity.TAG, "Error checking SSO session grant permission, falling back to SAML " + e);
                        communityInfoPrefs.setShouldObtainOAuthAfterSSO(false);
                        changeState(DetermineIfSSOSessionGrantEnabledUiState.this, new LoadingMyDataLandingPageActivityUiState(jiveUrlString));
                    }
                }
            };

            loadSessionGrantFuture = jiveConnectionIon.isSessionOAuthGrantAllowed(responseHandler);

        }

        @Override
        public void end() {
            cancelTaskIfNotDone();
        }

        @Override
        public void cancel() {
            cancelTaskIfNotDone();
            super.cancel();
        }

        protected void cancelTaskIfNotDone() {
            // There is no null check here; begin() assigns this future before any event can reach
            // the state.
            if (!loadSessionGrantFuture.isDone() && !loadSessionGrantFuture.isCancelled()) {
                loadSessionGrantFuture.cancel(false);
            }
        }
    }

    /**
     * After a web sign-in, exchanges the cookie session for an OAuth token and then completes the
     * form-login step. A failure other than cancellation clears the signed-in flag and shows the
     * auth error dialog, whose dismissal cancels back to the URL screen.
     */
    protected class ConvertingCookieSessionToOAuthLandingPageActivityUiState extends LandingPageActivityUiState {
        /**
         * volatile so that a cancel() from the UI thread sees the future assigned in begin().
         */
        private volatile ListenableFuture<TokenEntity> authorizeDeviceFromSessionListenableFuture;

        protected ConvertingCookieSessionToOAuthLandingPageActivityUiState(String jiveUrlString) {
            super(jiveUrlString);
        }

        @Override
        public void begin() {
            jiveUrlEditText.setEnabled(false);
            updateJiveUrlFieldIfChanged();
            connectButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(R.string.landing_authenticating);
            authorizeDeviceFromSessionListenableFuture = jiveConnectionIon.authorizeDeviceFromSession(LandingPageActivity.this, new FutureCallback<TokenEntity>() {
                @Override
                public void onSuccess(@Nullable TokenEntity tokenEntity) {
                    // The token is not used here; the state only moves on once the exchange
                    // succeeds.
                    changeState(ConvertingCookieSessionToOAuthLandingPageActivityUiState.this, new CompletingFormLoginMissionLandingPageActivityUiState(jiveUrlString));
                }

                @Override
                public void onFailure(@Nullable Throwable throwable) {
                    if (!(throwable instanceof CancellationException)) {
                        statePrefs.setIsLoggedIn(false);
                        authErrorAlertDialog.setMessage(getString(R.string.jive_activity_base_sso_oauth_error));
                        authErrorAlertDialog.show();
                    }
                }
            });
        }

        @Override
        public void end() {
        }

        @Override
        public void cancel() {
            // cancel(true), unlike the other states, allows the running task to be interrupted.
            authorizeDeviceFromSessionListenableFuture.cancel(true);
            super.cancel();
        }

    }

    /**
     * Hands sign-in to a separate activity and waits for its result through onActivityResult. With
     * initiating set to true, begin() launches either the web sign-in screen (SSO) or the
     * resource-owner password screen, chosen by the stored SSO flag. cancel() is inherited from
     * the base class.
     */
    protected class AuthenticatingLandingPageActivityUiState extends LandingPageActivityUiState {
        private final boolean initiating;

        protected AuthenticatingLandingPageActivityUiState(String jiveUrlString, boolean initiating){
            super(jiveUrlString);
            this.initiating = initiating;
        }

        @Override
        public void begin() {
            jiveUrlEditText.setEnabled(false);
            updateJiveUrlFieldIfChanged();
            connectButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(R.string.landing_authenticating);

            if (initiating) {
                final String siteUrl = getCurrentJiveUrl();
                final boolean useSSO = communityInfoPrefs.getUseSSO();

                if (useSSO) {
                    // The request code tells onActivityResult which result handler to run when the
                    // screen returns.
                    startActivityForResult(intentUtils.getAuthWebViewIntent(LandingPageActivity.this, siteUrl), IntentRequestCodes.MOBILE_AUTH_REQUEST);
                } else {
                    startActivityForResult(intentUtils.getRopcAuthIntent(LandingPageActivity.this, siteUrl), IntentRequestCodes.ROPC_AUTH_REQUEST);
                }
            }
        }

        @Override
        public void end() {
        }

        @Override
        public void didReceiveAuthenticatedCookies() {
            // After web sign-in, the session-grant answer saved earlier decides whether the
            // cookies are first exchanged for an OAuth token.
            if (communityInfoPrefs.getShouldObtainOAuthAfterSSO()) {
                changeState(this, new ConvertingCookieSessionToOAuthLandingPageActivityUiState(jiveUrlString));
            } else {
                changeState(this, new CompletingFormLoginMissionLandingPageActivityUiState(jiveUrlString));
            }
        }

        @Override
        public void didReceiveOAuthToken() {
            changeState(this, new CompletingFormLoginMissionLandingPageActivityUiState(jiveUrlString));
        }

        @Override
        public void didFailAuthentication(int resultCode, Intent resultDataIntent) {
            // RESULT_FIRST_USER carries an "oauthConfigErrorDetail" extra that is shown in the
            // auth error dialog. Any other code returns straight to the Disconnected state,
            // without running the base cancel's logout cleanup.
            if (resultCode == RESULT_FIRST_USER) {
                statePrefs.setIsLoggedIn(false);
                final String msg = resultDataIntent.getStringExtra("oauthConfigErrorDetail");
                authErrorAlertDialog.setMessage(msg);
                authErrorAlertDialog.show();
            } else {
                changeState(this, new DisconnectedLandingPageActivityUiState(jiveUrlString));
            }
        }
    }

    /**
     * Finishes the form-login step after sign-in. Success and any failure other than cancellation
     * both continue to loading the current user, so this step cannot block sign-in.
     */
    protected class CompletingFormLoginMissionLandingPageActivityUiState extends LandingPageActivityUiState {
        private ListenableFuture<?> formLoginCompleteMissionListenableFuture;

        public CompletingFormLoginMissionLandingPageActivityUiState(String jiveUrlString) {
            super(jiveUrlString);
        }

        @Override
        public void begin() {
            jiveUrlEditText.setEnabled(false);
            updateJiveUrlFieldIfChanged();
            connectButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(R.string.landing_authenticating);
            formLoginCompleteMissionListenableFuture = jiveConnectionIon.completeFormLoginMission(new FutureCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    changeState(CompletingFormLoginMissionLandingPageActivityUiState.this, new LoadingMyDataLandingPageActivityUiState(jiveUrlString));
                }

                @Override
                public void onFailure(Throwable t) {
                    if (!(t instanceof CancellationException)) {
                        changeState(CompletingFormLoginMissionLandingPageActivityUiState.this, new LoadingMyDataLandingPageActivityUiState(jiveUrlString));
                    }
                }
            });
        }

        @Override
        public void end() {
        }

        @Override
        public void cancel() {
            // cancel(true) allows the running task to be interrupted before the base cancel()
            // changes state.
            formLoginCompleteMissionListenableFuture.cancel(true);
            super.cancel();
        }
    }

    /**
     * Loads the signed-in user. A first connection normally gets JiveLoginRequiredException here
     * and is sent to sign-in, then comes back through this state once sign-in is done. On success
     * the user is cached, marked signed in and registered for push.
     */
    protected class LoadingMyDataLandingPageActivityUiState extends LandingPageActivityUiState {
        private ListenableFuture loadMyDataFuture;

        public LoadingMyDataLandingPageActivityUiState(String jiveUrlString) {
            super(jiveUrlString);
        }

        @Override
        public void begin() {
            jiveUrlEditText.setEnabled(false);
            updateJiveUrlFieldIfChanged();
            connectButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(R.string.landing_loading_user_data);

            FutureCallback<JivePerson> responseHandler = new FutureCallback<JivePerson>() {
                @Override
                public void onSuccess(@Nullable JivePerson mePerson) {
                    if (mePerson != null) {
                        userCache.setUser(mePerson);
                        statePrefs.setIsLoggedIn(true);
                        getJiveApplication().registerForPush();
                        // Metadata properties are loaded only after the user is known and the
                        // signed-in flag is set.
                        changeState(LoadingMyDataLandingPageActivityUiState.this, new LoadingMetadataPropertiesLandingPageActivityUiState(jiveUrlString));
                    }
                }

                @Override
                public void onFailure(@Nullable Throwable throwable) {
                    if (throwable instanceof CancellationException) {
                        JiveLogger.AUTH_LOGGER.e(LandingPageActivity.TAG, "Error loading logged in user info (cancelled)");
                    } else if (throwable instanceof JiveSDKException) {
                        final JiveSDKException e = (JiveSDKException) throwable;
                        if (shouldTryAgain(e)) {
                            JiveLogger.AUTH_LOGGER.i(LandingPageActivity.TAG, e, "Login Required");
                            // initiating is true, so the new state immediately launches the
                            // sign-in screen for the same URL.
                            changeState(LoadingMyDataLandingPageActivityUiState.this, new AuthenticatingLandingPageActivityUiState(jiveUrlString, true));
                        } else {
                            showErrorMessageForException(e, "Error loading logged in user info");
                            cancel();
                        }
                    }
                }

                protected boolean shouldTryAgain(JiveSDKException e) {
                    return e instanceof JiveLoginRequiredException;
                }
            };

            tryToGetMePerson(responseHandler);

        }

        protected void tryToGetMePerson(FutureCallback<JivePerson> responseHandler) {
            // The request uses the fixed path shown; the returned future is kept so it can be
            // cancelled.
            loadMyDataFuture = jiveConnectionIon.getJiveUser("/api/core/v3/people/@me", responseHandler);
        }

        @Override
        public void end() {
            cancelTaskIfNotDone();
        }

        @Override
        public void cancel() {
            cancelTaskIfNotDone();
            super.cancel();
        }

        protected void cancelTaskIfNotDone() {
            if (!loadMyDataFuture.isDone() && !loadMyDataFuture.isCancelled()) {
                loadMyDataFuture.cancel(false);
            }
        }
    }

    /**
     * The last step: it caches the site's metadata properties and then leaves this screen.
     */
    protected class LoadingMetadataPropertiesLandingPageActivityUiState extends LandingPageActivityUiState {
        private ListenableFuture<?> loadMetadataPropertiesFuture;

        public LoadingMetadataPropertiesLandingPageActivityUiState(String jiveUrlString) {
            super(jiveUrlString);
        }

        @Override
        public void begin() {
            jiveUrlEditText.setEnabled(false);
            updateJiveUrlFieldIfChanged();
            connectButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(R.string.landing_loading_metadata_properties);

            FutureCallback<JiveMetadataPropertyMap> responseHandler = new FutureCallback<JiveMetadataPropertyMap>() {
                @Override
                public void onSuccess(@Nullable JiveMetadataPropertyMap jiveMetadataProperties) {
                    if (jiveMetadataProperties != null) {
                        metadataPropertyCache.updateWithProperties(jiveMetadataProperties);

                        Intent intent;
                        // A "restartIntent" extra that holds an Intent is relaunched; a missing or
                        // non-Intent extra fails the instanceof check and falls back to
                        // MainActivity.
                        Parcelable restartIntentParcelable = getIntent().getParcelableExtra("restartIntent");
                        if(restartIntentParcelable instanceof Intent){
                            intent = (Intent) restartIntentParcelable;
                            // Either way CLEAR_TOP is added, and finish() then removes this
                            // screen, so sign-in is not left on the back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }else{
                            intent = new Intent(LandingPageActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }

                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(@Nullable Throwable throwable) {
                    if (throwable instanceof CancellationException) {
                        JiveLogger.AUTH_LOGGER.e(LandingPageActivity.TAG, "Error loading Jive settings (cancelled)");
                    } else if (throwable instanceof JiveSDKException) {
                        final JiveSDKException e = (JiveSDKException) throwable;
                        showErrorMessageForException(e, "Error loading Jive settings");
                        cancel();
                    }
                }
            };
            loadMetadataPropertiesFuture = jiveConnectionIon.getMetadataProperties(responseHandler);
        }

        @Override
        public void end() {
            cancelTaskIfNotDone();
        }

        @Override
        public void cancel() {
            cancelTaskIfNotDone();
            super.cancel();
        }

        protected void cancelTaskIfNotDone() {
            if (!loadMetadataPropertiesFuture.isDone() && !loadMetadataPropertiesFuture.isCancelled()) {
                loadMetadataPropertiesFuture.cancel(false);
            }
        }
    }

    /**
     * Holds the screen idle until the update check answers. The URL field and the Connect button
     * are disabled, and cancel() is not allowed.
     */
    private class WaitingForUpdateCheckResponseLandingPageActivityUiState extends LandingPageActivityUiState {
        public WaitingForUpdateCheckResponseLandingPageActivityUiState(String jiveUrlString) {
            super(jiveUrlString);
        }

        @Override
        public void begin() {
            jiveUrlEditText.setEnabled(false);
            connectButton.setVisibility(View.VISIBLE);
            connectButton.setEnabled(false);
            cancelButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // Only the text is shown, not the progress bar, while the check runs.
            progressText.setText(getString(R.string.landing_checking_for_beta_update));
            progressText.setVisibility(View.VISIBLE);
        }

        @Override
        public void end() {
        }

        @Override
        public void cancel() {
            throwDefaultIllegalStateException();
        }

        @Override
        public void didReceiveUpdateAvailableResponse(boolean updateAvailable) {
            // Example with a saved URL: when an update is available, the Disconnected state waits
            // for the user; when none is available, the normal starting state begins probing that
            // URL at once. A null URL with no update gives the Unacceptable state.
            if (updateAvailable) {
                changeState(this, new DisconnectedLandingPageActivityUiState(jiveUrlString));
            } else {
                changeState(this, getAppropriateStartingUiState(jiveUrlString));
            }
        }
    }
}

/*
 * Process-wide application object that onCreate publishes as a static singleton. onCreate then
 * builds the shared prefs, caches, models and connection, sets TLS verification, client version
 * data, crash reporting and log levels, and listens for local auth-lost broadcasts. Those
 * broadcasts lead through logoutDueToBadAuth to logout, which cancels work, starts push
 * unregistration and token revocation, wipes stored state and opens the landing page. The object
 * also holds a replaceable Listener of no-op hooks, a notification suppression flag and a weak
 * reference to the current tracked activity.
 */
package com.mirolor.android.mobile;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.mirolor.android.mobile.activities.JiveActivityTrackedByApplicationBase;
import com.mirolor.android.mobile.images.JivePicasso;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.models.InboxModel;
import com.mirolor.android.mobile.models.RecentJiveChoicesModel;
import com.mirolor.android.mobile.models.UserStreamsModel;
import com.mirolor.android.mobile.prefs.GcmPrefs;
import com.mirolor.android.mobile.prefs.StatePrefs;
import com.mirolor.android.mobile.services.JiveBackgroundRestService;
import com.mirolor.android.mobile.types.LogoutType;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.CustomerConfig;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.mobile.utils.WebKitUtils;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.http.PersistentCookieStore;
import com.mirolor.android.sdk.impl.rest.OAuth2InfoCache;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.mirolor.android.sdk.prefs.JiveClientPrefs;
import com.mirolor.android.sdk.prefs.OAuth2Prefs;
import com.google.common.util.concurrent.FutureCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.CancellationException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public class JiveApplication extends Application {

  /**
   * Set in onCreate and cleared in onTerminate; getInstance throws while it is null.
   */
  private static JiveApplication SINGLETON;
  /**
   * getClass() gives the runtime class, so a subclass logs under its own name.
   */
  private final String logTag = getClass().getName();
  protected NotificationManager notificationManager;
  protected InboxModel inboxModel;
  /**
   * Marked volatile so that reads on other threads see the cache assigned in onCreate.
   */
  protected volatile MetadataPropertyCache metadataPropertyCache;
  protected OAuth2InfoCache oAuth2InfoCache;
  protected StatePrefs statePrefs;
  protected UserCache userCache;
  protected UserStreamsModel userStreamsModel;
  private final GlobalBus globalBus = GlobalBus.SINGLETON;
  private final RecentJiveChoicesModel recentJiveChoicesModel = new
      RecentJiveChoicesModel();
  private IntentUtils intentUtils;
  private GcmPrefs gcmPrefs;
  private CommunityInfoPrefs communityInfoPrefs;
  private OAuth2Prefs oAuth2Prefs;
  private JiveClientPrefs jiveClientPrefs;
  private JiveConnectionIon jiveConnectionIon;
  private PersistentCookieStore persistentCookieStore;
  private WeakReference<JiveActivityTrackedByApplicationBase> currentActivity;
  private BroadcastReceiver authenticatedLostListener;
  private String hockeyAppId;

  @Nonnull
  public static synchronized JiveApplication getInstance() {
    if (SINGLETON == null) {
      throw new IllegalStateException("Must call getInstance after " +
                                      "JiveApplication#onCreate");
    }
    return SINGLETON;
  }

  private static synchronized void setInstance(JiveApplication application) {
    SINGLETON = application;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // gross hack to let us call getInstance from JiveApplication#onCreate and
    // all of its children (such as JiveModel#onCreate).
    setInstance(this);

    // Loggers are set up first so the steps below can log.
    JiveLogger.initializeLoggers(this);

    new WebKitUtils().deleteWebKitDatabases(this);

    gcmPrefs = GcmPrefs.getInstance(this);
    communityInfoPrefs = CommunityInfoPrefs.getInstance(this);
    oAuth2Prefs = OAuth2Prefs.getInstance(this);
    jiveClientPrefs = JiveClientPrefs.getInstance(this);
    statePrefs = StatePrefs.getInstance(this);
    hockeyAppId = getResources()
        .getString(R.string.hockeyapp_app_id);
    notificationManager = (NotificationManager) getSystemService
        (Context.NOTIFICATION_SERVICE);
    intentUtils = IntentUtils.getInstance(this);
    userCache = UserCache.getInstance(this);
    userStreamsModel = UserStreamsModel.getInstance(this);
    inboxModel = InboxModel.getInstance(this);
    oAuth2InfoCache = OAuth2InfoCache.getInstance(this);
    jiveConnectionIon = JiveConnectionIon.getInstance(this);
    // Built after jiveConnectionIon, which it takes as an argument.
    metadataPropertyCache = new MetadataPropertyCache(this, jiveConnectionIon);
    // Subscribes the recent-choices model to the bus for the life of the process; nothing here
    // unregisters it.
    globalBus.register(recentJiveChoicesModel);

    MessageUtil.setApplication(this);
    // Receives local broadcasts only. Either action in the filter below triggers a bad-auth
    // logout, which does nothing if the user is not logged in.
    authenticatedLostListener = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // all the things took care of in log out
        logoutDueToBadAuth();
      }
    };
    IntentFilter authenticatedLostIntentFilter = new IntentFilter();
    authenticatedLostIntentFilter.addAction("oauthRefreshFailed");
    authenticatedLostIntentFilter.addAction("authNotValid");
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(authenticatedLostListener, authenticatedLostIntentFilter);

    // Only DISABLED and ENABLED change the stored TLS verification setting; any other value leaves
    // it as it was.
    switch (CustomerConfig.getInstance(this).getUntrustedBehavior()) {
      case DISABLED:
        jiveClientPrefs.setDisableTlsVerification(false);
        break;
      case ENABLED:
        jiveClientPrefs.setDisableTlsVerification(true);
        break;
    }
    if (CustomerConfig.getInstance(this).getUntrustedBehavior() ==
        CustomerConfig.UntrustedBehavior.DISABLED) {
      jiveClientPrefs.setDisableTlsVerification(false);
    }

    String packageName = getPackageName();
    try {
      // Flags of 0 request only basic package data, which is enough for the version name, version
      // code and label.
      PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName,
                                                                   0);

      jiveClientPrefs.setAppVersion(packageInfo.versionName);
      // versionCode is an int stored as its decimal string, so 42 becomes "42".
      jiveClientPrefs.setAppBuildNumber(String.valueOf(packageInfo
                                                           .versionCode));

      String appName = getString(packageInfo.applicationInfo.labelRes);
      jiveClientPrefs.setAppName(appName);
      jiveClientPrefs.setAppID(getString(R.string.x_jive_client_app_id));
    } catch (PackageManager.NameNotFoundException e) {
      JiveLogger.GENERIC_LOGGER.w(logTag, "Couldn't find package info for %s",
                                  packageName);
    } catch (Exception e) {
      JiveLogger.GENERIC_LOGGER.w(logTag, e, "Error setting up client " +
                                             "analytics data");
    }

    // The customer config value wins, and the bundled resource boolean is only the default.
    boolean shouldReportCrashes = CustomerConfig.getInstance(this)
        .getBooleanValue(
            CustomerConfig.ConfigProperty.CONFIG_CRASH_REPORTING_ENABLED,
            getResources().getBoolean(R.bool
                                          .report_crashes_to_hockeyapp));
    if (shouldReportCrashes) {
      CrashManager.register(
          this,
          hockeyAppId,
          new CrashManagerListener() {
            @Override
            public boolean shouldAutoUploadCrashes() {
              // Returning true uploads saved crash reports without asking the user.
              return true;
            }
          }
      );
    }

    AnalyticsUtils.getInstance(this).logLaunch();
    // Runs after jiveClientPrefs is assigned, because it reads the log levels from it.
    setupAuthenticationLogger();
  }

  public void setupAuthenticationLogger() {
    // Opting out turns both loggers off whatever levels are stored.
    boolean customerLogOptOut = CustomerConfig.getInstance(this)
        .getBooleanValue(CustomerConfig.ConfigProperty.CONFIG_LOGGING_OPT_OUT, false);
    if (customerLogOptOut) {
      JiveLogger.AUTH_LOGGER.setLogLevel(JiveLogger.LogLevel.OFF);
      JiveLogger.GENERIC_LOGGER.setLogLevel(JiveLogger.LogLevel.OFF);
    } else {
      String genericLogLevelName = jiveClientPrefs.getGenericLogLevel();
      // The stored name must match a LogLevel constant exactly; valueOf throws
      // IllegalArgumentException otherwise and NullPointerException on null.
      JiveLogger.LogLevel genericLogLevel = JiveLogger.LogLevel.valueOf(genericLogLevelName);
      JiveLogger.GENERIC_LOGGER.setLogLevel(genericLogLevel);

      String authenticationLogLevelName = jiveClientPrefs
          .getAuthenticationLogLevel();
      JiveLogger.LogLevel authenticationLogLevel = JiveLogger.LogLevel.valueOf
          (authenticationLogLevelName);
      JiveLogger.AUTH_LOGGER.setLogLevel(authenticationLogLevel);
    }
  }

  public MetadataPropertyCache getMetadataPropertyCache() {
    return metadataPropertyCache;
  }

  public RecentJiveChoicesModel getRecentJiveChoicesModel() {
    return recentJiveChoicesModel;
  }

  /**
   * Created lazily on first use; synchronized so that concurrent callers share a single store.
   */
  public synchronized PersistentCookieStore getPersistentCookieStore() {
    if (persistentCookieStore == null) {
      persistentCookieStore = new PersistentCookieStore(this);
    }
    return persistentCookieStore;
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);

    // Only the two running-memory levels act: critical empties the image cache and low halves its
    // size. Other levels only reach the superclass.
    switch (level) {
      case TRIM_MEMORY_RUNNING_CRITICAL:
        JiveLogger.GENERIC_LOGGER.w(logTag, "Clearing cache in response to " +
                                            "critical memory (%d).", level);
        JivePicasso.getCache(this).clear();
        break;
      case TRIM_MEMORY_RUNNING_LOW:
        JiveLogger.GENERIC_LOGGER.w(logTag, "Halving cache size in response to " +
                                            "low memory (%d).", level);
        JivePicasso.getCache(this).halveCacheSize();
        break;
    }
  }

  @Override
  public void onTerminate() {
    // The singleton is cleared first, so getInstance throws from here on.
    setInstance(null);
    if (authenticatedLostListener != null) {
      LocalBroadcastManager.getInstance(this)
          .unregisterReceiver(authenticatedLostListener);
    }
    super.onTerminate();
  }

  public void logoutDueToBadAuth() {
    // Skips logout when the state prefs say no one is logged in, so an auth-lost broadcast
    // received while logged out does nothing.
    if (statePrefs.isLoggedIn()) {
      logout(LogoutType.LOGOUT_BAD_AUTH);
    }
  }

  /**
   * Order matters. Push unregistration and token revocation are started while the OAuth data still
   * exists, and the landing page's intent is built while the community URL is still known, then
   * logoutCleanup wipes them. The landing page opens last with the given flags.
   */
  public void logout(int flags) {
    // Removes every notification this app has posted.
    notificationManager.cancelAll();
    cancelPendingBackgroundCalls();
    unRegisterFromPush();
    revokeTokenIfNecessary();
    Intent landingPageIntent = intentUtils.getLandingPageIntent(this, flags);
    logoutCleanup();
    startActivity(landingPageIntent);
  }

  public void cancelPendingBackgroundCalls() {
    // Cancel any background service calls pending or in progress.
    Intent cancelCallIntent = new Intent(this, JiveBackgroundRestService
        .class);
    // The service acts on this action string; this method only delivers it.
    cancelCallIntent.setAction("ACTION_CANCEL_ALL");
    startService(cancelCallIntent);
  }

  public void registerForPush() {
    String gcmId = gcmPrefs.getRegistrationId();
    // Needs both a stored registration id and a cached user; without them nothing is sent and
    // nothing is logged.
    if (gcmId != null && userCache.getUser() != null) {
      jiveConnectionIon.registerForPush(this, gcmId,
                                        new FutureCallback<Void>() {
        @Override
        public void onSuccess(@Nullable Void result) {
          JiveLogger.GENERIC_LOGGER.i(logTag, "Registered for push successfully");
        }

        @Override
        public void onFailure(@Nullable Throwable t) {
          // A cancellation is logged without the throwable, while other failures include it.
          if (t instanceof CancellationException) {
            JiveLogger.GENERIC_LOGGER.e(logTag, "Cancelled "
                                                + "registering " +
                                                "for push");
          } else {
            JiveLogger.GENERIC_LOGGER.e(logTag, t, "Error "
                                                   +
                                                   "registering for push");
          }
        }
      });
    }
  }

  /**
   * Unregisters from push notifications.
   * Should call before actually clearing their data, since we need oauth
   * credentials
   */
  protected void unRegisterFromPush() {
    String gcmId = gcmPrefs.getRegistrationId();
    // Does nothing without a registration id; success is ignored and failures are only logged.
    if (gcmId != null) {
      jiveConnectionIon.unRegisterFromPush(this, gcmId,
                                           new FutureCallback<Void>() {
        @Override
        public void onSuccess(@Nullable Void result) {
          // unregistered
        }

        @Override
        public void onFailure(@Nullable Throwable t) {
          if (t instanceof CancellationException) {
            JiveLogger.GENERIC_LOGGER.e(logTag,
                                        "Cancelled unregistering for push");
          } else {
            JiveLogger.GENERIC_LOGGER.e(logTag, t,
                                        "Error unregistering from push");
          }
        }
      });
    }
  }

  protected void revokeTokenIfNecessary() {
    // Revocation is tried only when an access token is cached. A cancellation stays silent and
    // other failures are only logged.
    if (oAuth2InfoCache.hasAccessToken()) {
      jiveConnectionIon.deauthorizeDevice(this, new FutureCallback<Void>() {
        @Override
        public void onSuccess(@Nullable Void result) {
          // successfully revoked
        }

        @Override
        public void onFailure(@Nullable Throwable t) {
          if (!(t instanceof CancellationException)) {
            JiveLogger.GENERIC_LOGGER.e(logTag, t, "Received an error " +
                                                   "attempting to " +
                                                   "revoke our oauth " +
                                                   "token on logout");
          }
        }
      });
    }
  }

  public void logoutCleanup() {
    // Wipes the persisted community, OAuth and state prefs, then cookies, in-memory models and
    // caches, recent choices and cached images.
    communityInfoPrefs.clear();
    oAuth2Prefs.clear();
    statePrefs.clear();
    clearCookies();
    clearModelsAndCaches();
    getRecentJiveChoicesModel().clear();
    JivePicasso.getCache(this).clear();
  }

  public void clearCookies() {
    getPersistentCookieStore().clear();
    //noinspection deprecation
    CookieSyncManager.createInstance(this);
    CookieManager.getInstance().removeAllCookie();
  }

  protected void clearModelsAndCaches() {
    // Resets in-memory state: OAuth info, the current user, metadata, the inbox and the streams.
    oAuth2InfoCache.clear();
    userCache.clear();
    metadataPropertyCache.clear();
    inboxModel.reset();
    userStreamsModel.reset();
    statePrefs.clear();
  }

  public boolean isDebugMode() {
    // True only for this exact debug package name.
    return getPackageName().equals("com.mirolor.android.mobile.debug");
  }

  /**
   * A plain field with no synchronization; this class only gets and sets it.
   */
  private boolean suppressNotifications = false;

  public boolean isSuppressNotifications() {
    return suppressNotifications;
  }

  public void setSuppressNotifications(boolean suppressNotifications) {
    this.suppressNotifications = suppressNotifications;
  }

  /**
   * A Listener whose hooks all do nothing; resetListener restores it.
   */
  private final Listener defaultListener = new Listener();

  /**
   * Marked volatile so a listener set on one thread is seen on another. setListener accepts null,
   * and getListener then returns null until a reset.
   */
  private volatile Listener listener = defaultListener;

  public void setListener(final Listener listener) {
    this.listener = listener;
  }

  public void resetListener() {
    setListener(defaultListener);
  }

  public Listener getListener() {
    return listener;
  }

  /**
   * Each hook has an empty body, so a replacement overrides only the events it needs.
   */
  public static class Listener {
    public void needsOAuth() {}

    public void loadingSamlAuth() {}

    public void showedCertificateValidationAlertDialog() {}

    public void showedConnectionAlertDialog() {}

    public void showedStreams() {}

    public void streamDrawerOpened() {}

    public void streamDrawerClosed() {}

    public void streamDrawerHidCreate() {}

    public void showedContentCreator() {}

    public void streamDrawerShowedCreate() {}

    public void streamFinishedLoading() {}

    public void showedLanding() {}

    public void showedContent() {}

    public void collapsedReplies() {}

    public void expandedReplies() {}
  }

  public void setCurrentActivity(
      final JiveActivityTrackedByApplicationBase currentActivity) {
    // A weak reference, so this long-lived object does not stop a finished activity from being
    // collected.
    this.currentActivity = new WeakReference<JiveActivityTrackedByApplicationBase>(currentActivity);
  }

  public JiveActivityTrackedByApplicationBase getCurrentActivity() {
    // Null if no activity was ever set or if it has been garbage collected.
    return this.currentActivity != null ? this.currentActivity.get() : null;
  }
}

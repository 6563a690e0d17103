/*
 * Each test selects an Application subclass through @Config, which loads a customer config into
 * CustomerConfig's overrides and clears the analytics opt-out before the real
 * JiveApplication.onCreate runs. After startup, assertReporting reads the app's choices back:
 * analytics is on when the app left the opt-out false, and crash reporting is on when the default
 * uncaught-exception handler is the crash-reporting ExceptionHandler. The @After step unwraps that
 * handler so it doesn't leak into later tests in the same process.
 */
package com.mirolor.android.mobile;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.CustomerConfig;
import com.mirolor.android.testsupport.CommunityServerRule;

import net.hockeyapp.android.ExceptionHandler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.StringReader;
import java.util.Properties;

/**
 * Analytics and crash reporting as the build's bool resources (both off) and the customer config
 * say, from the start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportingJobsTest {

    /**
     * Gives each test a community server; the app under test may contact it during startup.
     */
    @Rule
    public final CommunityServerRule community = new CommunityServerRule();

    /** The app built with a customer config, on a device where analytics never opted out. */
    abstract static class ConfiguredApplication extends JiveApplication {
        /**
         * Properties-format text, one key=value per line.
         */
        private final String customerConfig;

        ConfiguredApplication(String customerConfig) {
            this.customerConfig = customerConfig;
        }

        @Override
        public void onCreate() {
            // The overrides are parsed and placed into CustomerConfig's private field before
            // super.onCreate, so the app reads them while it starts.
            Properties overrides = new Properties();
            try {
                overrides.load(new StringReader(customerConfig));
            } catch (java.io.IOException e) {
                // Reading a StringReader can't really fail; the checked exception is only rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            ReflectionHelpers.setField(CustomerConfig.getInstance(this), "overrides", overrides);
            // Starting with the opt-out false means an opt-out seen later was set by the app
            // itself.
            GoogleAnalytics.getInstance(this).setAppOptOut(false);
            super.onCreate();
        }
    }

    public static class AsBuilt extends ConfiguredApplication {
        public AsBuilt() {
            // An empty config leaves every setting to the build's bool resources.
            super("");
        }
    }

    public static class CustomerEnabled extends ConfiguredApplication {
        public CustomerEnabled() {
            // Turns on both settings that the build's resources leave off.
            super("config.analytics.enabled=true\nconfig.crashreporting.enabled=true\n");
        }
    }

    /** Crash reporting wraps the process's handler; the next test starts with it unwrapped. */
    @After
    public void restoreTheCrashHandler() {
        // When crash reporting is on, the default handler is the wrapper; the one it wraps is read
        // from its field and put back.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler instanceof ExceptionHandler) {
            Thread.setDefaultUncaughtExceptionHandler(ReflectionHelpers.<Thread.UncaughtExceptionHandler>getField(handler, "defaultExceptionHandler"));
        }
    }

    private static void assertReporting(boolean on) {
        // Analytics is on exactly when the app left the opt-out false, hence the negation.
        assertEquals(!on, GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getAppOptOut());
        // Crash reporting counts as on only when its handler is installed as the process default.
        assertEquals(on, Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
        // tracking goes on without failing either way
        AnalyticsUtils.getInstance(RuntimeEnvironment.getApplication()).trackScreen(AnalyticsUtils.ScreenType.PLACE_ACTIVITY, true);
    }

    @Test
    @Config(application = AsBuilt.class)
    public void theBuildsResourcesTurnBothOff() {
        // With no customer config, both stay off.
        assertReporting(false);
    }

    @Test
    @Config(application = CustomerEnabled.class)
    public void theCustomerConfigTurnsBothOn() {
        // The customer config overrides the build's resources and turns both on.
        assertReporting(true);
    }
}

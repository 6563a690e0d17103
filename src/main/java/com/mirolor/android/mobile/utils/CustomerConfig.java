/*
 * Loads a properties resource once into a lazily built, process-wide instance and answers typed
 * lookups against it, returning the caller's default when a key is absent. getInstance creates the
 * instance and runs initialize before handing it out, so every lookup sees a non-null Properties
 * object even when loading failed and was only logged. Keys are looked up by each ConfigProperty's
 * dotted string from toString, not by the constant name.
 */
package com.mirolor.android.mobile.utils;

import android.content.Context;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.annotation.Nonnull;

public class CustomerConfig {
    private Properties overrides;
    private static CustomerConfig SINGLETON;

    private final String TAG = getClass().getCanonicalName();
    private final Context context;

    private CustomerConfig(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances. The context
     * argument matters only on the first call; later calls ignore it.
     */
    public static synchronized CustomerConfig getInstance(Context context) {
        if (SINGLETON == null) {
            // The application context is kept so the long-lived instance does not hold on to the
            // caller's context.
            SINGLETON = new CustomerConfig(context.getApplicationContext());
            SINGLETON.initialize();
        }
        return SINGLETON;
    }

    private void initialize() {
        InputStream rawResource = context.getResources().openRawResource(R.raw.customer_config);
        overrides = new Properties();
        try {
            overrides.load(rawResource);
        } catch (IOException e) {
            JiveLogger.GENERIC_LOGGER.e(TAG, e, "Failed to load property overrides");
        } finally {
            try {
                rawResource.close();
            } catch (IOException ignored) {
            }
        }
    }

    public boolean getBooleanValue(ConfigProperty key, boolean defaultValue) {
        // A present key yields true only for the exact text "true", so "TRUE" or "yes" give false
        // rather than the default.
        return overrides.containsKey(key.toString()) ? "true".equals(overrides.getProperty(key.toString())) : defaultValue;
    }

    public String getStringValue(ConfigProperty key, String defaultValue) {
        // A key present with an empty value returns "" instead of the default.
        return overrides.containsKey(key.toString()) ? overrides.getProperty(key.toString()) : defaultValue;
    }

    @Nonnull
    public UntrustedBehavior getUntrustedBehavior() {
        UntrustedBehavior untrustedBehavior;
        // valueOf is case-sensitive, so a configured "prompt" fails, logs a warning and still
        // yields PROMPT.
        String untrustedBehaviorString = getStringValue(ConfigProperty.CONFIG_UNTRUSTED, "PROMPT");
        try {
            untrustedBehavior = UntrustedBehavior.valueOf(untrustedBehaviorString);
        } catch (IllegalArgumentException e) {
            JiveLogger.GENERIC_LOGGER.w(TAG, e, "Invalid untrusted behavior: \"%s\" using PROMPT", untrustedBehaviorString);
            untrustedBehavior = UntrustedBehavior.PROMPT;
        }

        return untrustedBehavior;
    }

    public static enum ConfigProperty {
        FEATURE_MOBILE_NATIVEAPP_ALLOWED("feature.mobile.nativeapp.allowed"),
        CONFIG_ANALYTICS_ENABLED("config.analytics.enabled"),
        CONFIG_ANALYTICS_TRACKER_ID("config.analytics.customerTrackingId"),
        CONFIG_CRASH_REPORTING_ENABLED("config.crashreporting.enabled"),
        CONFIG_UPDATE_NOTIFICATION_ENABLED("config.updatenotification.enabled"),
        CONFIG_LOGGING_OPT_OUT("config.logging.optout"),
        CONFIG_GCM_PROJECT_ID("config.gcm.project.id"),
        CONFIG_UNTRUSTED("config.untrusted"),
        CONFIG_CONNECTION_URL("config.mobile.connection.url");

        private String key;

        ConfigProperty(String key) {
            this.key = key;
        }


        @Override
        public String toString() {
            return key;
        }
    }

    public static enum UntrustedBehavior {
        PROMPT,
        DISABLED,
        ENABLED;
    }
}

package com.mirolor.android.sdk.api;

import android.content.Context;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.sdk.entity.VersionEntity;
import com.mirolor.android.sdk.api.exceptions.UnsupportedJiveVersionException;
import com.google.common.base.Joiner;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Validates that the version data matches the minimum requirements for an API version we support.
 * If it doesn't match it will throw an {@code UnsupportedJiveVersionException} with an error
 * message to display to the end user.
 */
@SuppressWarnings("ConstantConditions")
class VersionEntityValidatorAsyncFunction implements AsyncFunction<VersionEntity, VersionEntity> {

    /**
     * Accepted only together with the "/api/core/v3" URI in checkAPIVersion.
     */
    private static final Integer sdkApiVersion = 3;

    private static final Integer[] minimumVersionParts = new Integer[]{7, 0, 1};

    /**
     * Gives "7.0.1", which fills the too-low error message.
     */
    private static final String minimumVersionString = Joiner.on(".").join(Arrays.asList(minimumVersionParts));

    private final String jiveVersionTooLow;

    private final String jiveVersionTooHigh;

    private final String apiVersionUnsupported;

    /**
     * Checked only when the major part exceeds the minimum of 7, so 8.x passes and 9.0 is
     * rejected.
     */
    private static final int MAX_MAJOR_VERSION_SUPPORTED = 8;

    /**
     * Returns an instance of this class. The {@code context} parameter cannot be {@code null}
     * because several UI text objects (error messages) are required to be configured.
     *
     * @param context a non {@code null} context object.
     */
    public VersionEntityValidatorAsyncFunction(@Nonnull Context context) {
        jiveVersionTooLow = context.getString(R.string.sdk_jive_version_too_low_format);
        jiveVersionTooHigh = context.getString(R.string.sdk_jive_version_too_high_format);
        apiVersionUnsupported = context.getString(R.string.sdk_api_version_unsupported);
    }

    @Override
    @Nonnull
    public ListenableFuture<VersionEntity> apply(@Nullable final VersionEntity input) throws IOException {
        ListenableFuture<VersionEntity> future;
        if (input == null) {
            // A null entity fails the future, but the checks below throw straight out of apply
            // instead.
            future = Futures.immediateFailedFuture(versionTooLowException());
        }
        else {
            checkJiveVersion(input.jiveVersion);

            checkAPIVersion(input.jiveCoreVersions);

            future = Futures.immediateFuture(input);
        }

        return future;
    }

    /**
     * Checks if the jive version from the VersionEntity meets the minimum requirements. Does a
     * basic string parsing of one and two decimal point syntax.
     *
     * @param jiveVersion the jiveVersion to test.
     * @throws UnsupportedJiveVersionException if the version is not ok.
     */
    protected void checkJiveVersion(String jiveVersion) throws UnsupportedJiveVersionException {
        String[] versionParts = jiveVersion.trim().split("\\.");
        int totalParts = versionParts.length;
        int numberOfParts = minimumVersionParts.length;
        for (int part = 0; part < numberOfParts; part++) {
            // Reached only while earlier parts matched the minimum exactly, so "7.0" is too low.
            if (part >= totalParts) {
                //We didn't have length of minimum version
                throw versionTooLowException();
            }
            final int versionPartNumber;
            try {
                // A non-numeric part such as "1-rc" counts as too low.
                versionPartNumber = Integer.parseInt(versionParts[part]);
            } catch (NumberFormatException ex) {
                throw versionTooLowException();
            }

            if (versionPartNumber < minimumVersionParts[part]) {
                throw versionTooLowException();
            }
            else if (versionPartNumber > minimumVersionParts[part]) {
                //This means we don't have to compare more levels and we have passed an important barrier.
                //We also now have to check if we have a too high version
                if (part == 0 && versionPartNumber > MAX_MAJOR_VERSION_SUPPORTED) {
                    String versionTooHigh = String.format(jiveVersionTooHigh,
                                                          MAX_MAJOR_VERSION_SUPPORTED);
                    throw new UnsupportedJiveVersionException(versionTooHigh);
                }
                // A higher part settles the comparison, so "7.1" passes without checking further
                // parts.
                break;
            }
        }
    }

    private UnsupportedJiveVersionException versionTooLowException() {
        String versionTooLow = String.format(jiveVersionTooLow, minimumVersionString);
        return new UnsupportedJiveVersionException(versionTooLow);
    }

    protected void checkAPIVersion(List<VersionEntity.JiveCoreVersionEntity> jiveCoreVersions)
    throws UnsupportedJiveVersionException {
        boolean matched = false;
        // An empty list, or entries whose version or URI differ, leads to the unsupported-API
        // exception.
        for (VersionEntity.JiveCoreVersionEntity jiveCoreVersion : jiveCoreVersions) {
            if (sdkApiVersion.equals(jiveCoreVersion.version) && "/api/core/v3".equals(jiveCoreVersion.uri)) {
                matched = true;
                break;
            }
        }

        if (!matched) {
            throw new UnsupportedJiveVersionException(apiVersionUnsupported);
        }
    }

}

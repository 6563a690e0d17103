/*
 * Bootstrap state that loads the logged-in user when the user cache is empty and then moves to the
 * metadata property state. The user request's future is kept so that end() can cancel it while it
 * is pending.
 */
package com.mirolor.android.mobile.uistates;

import com.mirolor.android.mobile.BootStrapStateHelper;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.exceptions.JiveLoginRequiredException;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;

import javax.annotation.Nullable;

public class JiveAppBootStrappingUserCacheUIState extends JiveAppBootStrapUIState {

    private final String logTag = JiveAppBootStrappingUserCacheUIState.class.getName();
    private ListenableFuture<? extends JivePerson> jivePersonFuture;

    public JiveAppBootStrappingUserCacheUIState(BootStrapStateHelper bootStrapStateHelper) {
        super(bootStrapStateHelper);
    }

    @Override
    public void begin() {
        UserCache userCache = bootStrapStateHelper.getUserCache();
        // Only an empty cache triggers the request; a cached user skips straight to the next
        // state.
        if (null == userCache.getUser()) {
            bootStrapStateHelper.showProgressDialog();
            // Requests the person at this path; a non-null person is cached before the state
            // advances, while a null one leaves the state waiting.
            jivePersonFuture = bootStrapStateHelper.getJiveConnectionIon().getJiveUser("/api/core/v3/people/@me",
                    new FutureCallback<JivePerson>() {
                        @Override
                        public void onSuccess(@Nullable JivePerson data) {
                            if (data != null) {
                                bootStrapStateHelper.getUserCache().setUser(data);
                                gotoNextState();
                            }
                        }
                        @Override
                        public void onFailure(@Nullable Throwable t) {
                            if (t instanceof CancellationException) {
                                JiveLogger.GENERIC_LOGGER.e(logTag, "Failed to update logged in user (canceled)");
                            } else {
                                JiveLogger.GENERIC_LOGGER.e(logTag, t, "Failed to update logged in user");
                                // A login-required error is logged without calling fail(), so the
                                // listener is not told of a failure in that case; other errors
                                // fail the bootstrap.
                                if (!(t instanceof JiveLoginRequiredException)) {
                                    fail();
                                }
                            }
                        }
                    }
            );
        } else {
            gotoNextState();
        }
    }

    /**
     * Leads to the metadata property cache state, which follows this one in the chain.
     */
    protected void gotoNextState() {
        changeState(this, createBootStrappingMetadataCacheState());
    }

    @Override
    public void end() {
        // Cancels the user request only if it is still in flight; null means a cached user was
        // found and nothing was requested.
        if (null != jivePersonFuture && !jivePersonFuture.isCancelled() && !jivePersonFuture.isDone()) {
            jivePersonFuture.cancel(true);
        }
        super.end();
    }
}

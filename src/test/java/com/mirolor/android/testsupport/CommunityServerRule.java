package com.mirolor.android.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.google.common.util.concurrent.FutureCallback;

import communityserver.CommunityServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Runs the stand-in community server on a free loopback port for a test and points the app at it.
 */
public class CommunityServerRule extends ExternalResource {

    public CommunityServer server;

    @Override
    protected void before() throws IOException {
        // what earlier tests started is still queued: it is no answer to this test's taps
        org.robolectric.shadows.ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
        while (started.getNextStartedActivity() != null || started.getNextStartedService() != null) {
            continue;
        }
        server = new CommunityServer(new FileReader("stubs/community-server/seed.json"));
        server.start(0);
    }

    /** Points the app at the server, as connecting to it from the landing page does. */
    public void pointAppAtServer() {
        Application app = RuntimeEnvironment.getApplication();
        CommunityInfoPrefs.getInstance(app).setCurrentJiveUrl(server.url());
        CommunityInfoPrefs.getInstance(app).setOfficialJiveUrl(server.url());
    }

    @Override
    protected void after() {
        try {
            // the requests the test left (they run one after another on AsyncTask's serial
            // executor) answer while their app is there, not in the next test's
            await(() -> ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") == null
                    && ReflectionHelpers.<java.util.Collection<?>>getField(AsyncTask.SERIAL_EXECUTOR, "mTasks").isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle());
            server.stop();
            Singletons.reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds. The looper clock
     * moves on with it, so delayed messages (Picasso's batches) are delivered too.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /** A callback that keeps what it got; await(callback) waits for it. */
    public static class Result<T> implements FutureCallback<T>, Callable<Boolean> {
        public volatile T value;
        public volatile Throwable failure;
        public volatile boolean done;

        @Override
        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onFailure(Throwable t) {
            failure = t;
            done = true;
        }

        @Override
        public Boolean call() {
            return done;
        }

        public T get() throws Exception {
            await(this);
            if (failure != null) {
                throw new AssertionError("failed: " + failure, failure);
            }
            return value;
        }

        public Throwable failure() throws Exception {
            await(this);
            return failure;
        }
    }
}

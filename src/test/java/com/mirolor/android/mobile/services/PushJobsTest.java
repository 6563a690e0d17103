package com.mirolor.android.mobile.services;

import static com.mirolor.android.testsupport.CommunityServerRule.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.sdk.prefs.JiveClientPrefs;
import com.mirolor.android.testsupport.ServerClient;
import com.mirolor.android.testsupport.CommunityServerRule;
import com.mirolor.android.testsupport.SignIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push registration with the stand-in community server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Rule
    public final CommunityServerRule community = new CommunityServerRule();

    @Test
    public void signingInRegistersTheDeviceAndSigningOutUnregistersIt() throws Exception {
        SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        await(() -> community.server.pushRegistrations("ann").size() == 1);

        JiveApplication.getInstance().logout(0);
        await(() -> community.server.pushRegistrations("ann").isEmpty());
    }

    /** Delivers a push as GCM does and runs the service the receiver starts, if it starts one. */
    private boolean push() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("url", community.server.url()));
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(GcmService.class.getName())) {
                Robolectric.buildService(GcmService.class, next).create().startCommand(0, 1);
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPushPostsTheInboxNotificationUnlessNotificationsAreOff() throws Exception {
        ServerClient bob = new ServerClient(community.server.url(), "bob", "bob-pass");
        bob.discussion("Hello Ann", "<p>Hi <a href=\"" + community.server.url() + "/api/core/v3/people/1\">@Ann</a></p>");
        SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        Application app = RuntimeEnvironment.getApplication();
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        JiveClientPrefs.getInstance(app).setNotificationsEnabled(false);
        assertFalse(push());

        JiveClientPrefs.getInstance(app).setNotificationsEnabled(true);
        assertTrue(push());
        await(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("1 new item in your inbox", shadowOf(notification).getContentTitle().toString());
    }
}

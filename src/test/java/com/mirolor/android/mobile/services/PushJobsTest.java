/*
 * Drives the app end to end against the community server held by the rule. It covers signing in
 * and out, delivered pushes and the notification they post, and a shake that opens the bug report.
 * Each push test seeds content as bob and signs in as ann. It then calls push(), which broadcasts
 * the receive intent, idles the main looper so the receiver runs, and starts by hand the service
 * the receiver asked for, because Robolectric only records service starts. Notification settings
 * are written through the client prefs before each push, and the tests read back what the
 * notification manager's shadow holds.
 */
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
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.annotation.GraphicsMode;
import android.hardware.Sensor;
import org.robolectric.android.controller.ActivityController;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.activities.BugReportActivity;
import com.mirolor.android.mobile.activities.MainActivity;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.activities.ContentViewActivity;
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

    /**
     * JUnit builds a new instance for each test method, so every test gets its own rule and
     * server; its url is what each sign-in and push here points at.
     */
    @Rule
    public final CommunityServerRule community = new CommunityServerRule();

    @Test
    public void signingInRegistersTheDeviceAndSigningOutUnregistersIt() throws Exception {
        // Registration is checked through await rather than once, because the app's work must
        // first reach the server; exactly one registration is expected for ann.
        SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        await(() -> community.server.pushRegistrations("ann").size() == 1);

        // After logout the same server list must drain to empty, which shows that signing out
        // removes the registration.
        JiveApplication.getInstance().logout(0);
        await(() -> community.server.pushRegistrations("ann").isEmpty());
    }

    /** Delivers a push as GCM does and runs the service the receiver starts, if it starts one. */
    private boolean push() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The url extra carries the server's address with the push; the broadcast only reaches the
        // receiver once the main looper is idled below.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("url", community.server.url()));
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the recorded service starts in order; starts of other services are consumed and
        // ignored, and the first one naming GcmService is built and run.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(GcmService.class.getName())) {
                // Robolectric records started services but never runs them, so the service is
                // created here and given one start command, with no flags and start id 1.
                Robolectric.buildService(GcmService.class, next).create().startCommand(0, 1);
                return true;
            }
        }
        // Reached when the receiver started no GcmService, as the notifications-off case below
        // expects.
        return false;
    }

    @Test
    public void aPushPostsTheInboxNotificationUnlessNotificationsAreOff() throws Exception {
        ServerClient bob = new ServerClient(community.server.url(), "bob", "bob-pass");
        // The body links to person 1 as an @ mention, which the test expects to land in ann's
        // inbox as one new item.
        bob.discussion("Hello Ann", "<p>Hi <a href=\"" + community.server.url() + "/api/core/v3/people/1\">@Ann</a></p>");
        SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        Application app = RuntimeEnvironment.getApplication();
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // With notifications off, the receiver must not start the service at all, so push()
        // returns false and nothing is posted.
        JiveClientPrefs.getInstance(app).setNotificationsEnabled(false);
        assertFalse(push());

        JiveClientPrefs.getInstance(app).setNotificationsEnabled(true);
        JiveClientPrefs.getInstance(app).setNotificationsVibrate(true);
        // The sound is stored as a uri string and must come back unchanged as the notification's
        // sound.
        JiveClientPrefs.getInstance(app).setNotificationSound("content://settings/system/notification_sound");
        assertTrue(push());
        // One new inbox item gives the singular title; the posting is awaited rather than read
        // straight away.
        await(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("1 new item in your inbox", shadowOf(notification).getContentTitle().toString());
        // it vibrates and sounds as the settings say
        assertTrue(notification.vibrate.length > 0);
        assertEquals("content://settings/system/notification_sound", String.valueOf(notification.sound));

        // a tap on the notification with one entry opens that entry
        app.sendBroadcast(shadowOf(notification.contentIntent).getSavedIntent());
        // With a single entry the tap leads to that entry's own view, flagged as opened from the
        // notification.
        Intent opened = SignIn.started(ContentViewActivity.class);
        assertTrue(opened.getBooleanExtra("openFromNotification", false));
    }

    @Test
    public void severalNewEntriesOpenTheInboxAndDismissingMovesTheCutoff() throws Exception {
        ServerClient bob = new ServerClient(community.server.url(), "bob", "bob-pass");
        // The same mention body is reused so both discussions reach ann's inbox, giving two new
        // items.
        String mention = "<p>Hi <a href=\"" + community.server.url() + "/api/core/v3/people/1\">@Ann</a></p>";
        bob.discussion("One", mention);
        bob.discussion("Two", mention);
        SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        Application app = RuntimeEnvironment.getApplication();
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only notifications are switched on; vibrate and sound keep their defaults, which the
        // asserts below expect to be null.
        JiveClientPrefs.getInstance(app).setNotificationsEnabled(true);

        assertTrue(push());
        await(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("2 new items in your inbox", shadowOf(notification).getContentTitle().toString());
        // by default it neither vibrates nor sounds
        assertEquals(null, notification.vibrate);
        assertEquals(null, notification.sound);
        app.sendBroadcast(shadowOf(notification.contentIntent).getSavedIntent());
        // With more than one entry the tap opens the main screen on the inbox instead of a single
        // entry.
        assertTrue(SignIn.started(MainActivity.class).getBooleanExtra("showInbox", false));

        // dismissed: the entries it told of are not told again
        notifications.cancelAll();
        // The delete intent is what the system fires when the user dismisses; broadcasting it and
        // idling the looper records the dismissal before the next push.
        app.sendBroadcast(shadowOf(notification.deleteIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The service still starts, so push() is true, but it must post nothing for entries
        // already told of.
        assertTrue(push());
        // An absent notification cannot be awaited, so the looper is idled a hundred times with 10
        // ms pauses, about one second, before checking that none appeared.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the report shows the screenshot through ImageDecoder
    public void aShakeOpensTheBugReportWhichSendsAnEmailWithTheScreenshot() throws Exception {
        // the device has an accelerometer
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Without this sensor, getDefaultSensor below would find no accelerometer to shake.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        // a hard shake: strong accelerations for more than half a second
        for (int i = 0; i < 40; i++) {
            SensorEvent event = SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{i % 2 == 0 ? 30f : -30f, 30f, 30f})
                    .setTimestamp(i * 25_000_000L).build();
            shadowOf(sensors).sendSensorEventToListeners(event);
        }
        // The shake must have started the bug report; its recorded intent is reused to build that
        // activity.
        Intent report = SignIn.started(BugReportActivity.class);

        // setup takes the activity through create, start and resume, so its views exist before the
        // click.
        ActivityController<BugReportActivity> bug = Robolectric.buildActivity(BugReportActivity.class, report).setup();
        bug.get().findViewById(R.id.send_email_button).performClick();
        // The send button must start a send-multiple intent with at least one attached stream, a
        // body holding the device model and a cookies section, and the fixed subject.
        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        assertTrue(email.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size() >= 1);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(android.os.Build.MODEL));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Cookies:"));
        assertEquals("Bug report for the app 1.0 (1)", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

package com.mirolor.android.testsupport;

import static com.mirolor.android.testsupport.CommunityServerRule.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.activities.LandingPageActivity;
import com.mirolor.android.mobile.activities.MainActivity;
import com.mirolor.android.mobile.activities.RopcAuthActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/**
 * Signs in as a person would: the landing page connects to the community, the password screen
 * signs in, and the landing page opens the main screen.
 */
public final class SignIn {

    private SignIn() {
    }

    /** The landing page after Connect, waiting for the password screen it asked for. */
    public static ShadowActivity.IntentForResult connect(ActivityController<LandingPageActivity> landing, String url) throws Exception {
        ((EditText) landing.get().findViewById(R.id.jiveUrlEditText)).setText(url);
        landing.get().findViewById(R.id.landingPageActivityConnectButton).performClick();
        final ShadowActivity shadow = shadowOf(landing.get());
        final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        // every start is listed, the plain ones with request code -1
        await(() -> {
            for (ShadowActivity.IntentForResult next; found[0] == null && (next = shadow.getNextStartedActivityForResult()) != null; ) {
                if (next.requestCode >= 0) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Fills in and submits the password screen; returns it, finished or not. */
    public static ActivityController<RopcAuthActivity> submitPassword(Intent ropcIntent, String user, String password) {
        ActivityController<RopcAuthActivity> ropc = Robolectric.buildActivity(RopcAuthActivity.class, ropcIntent).setup();
        ((EditText) ropc.get().findViewById(R.id.username)).setText(user);
        ((EditText) ropc.get().findViewById(R.id.password)).setText(password);
        ropc.get().findViewById(R.id.authorize).performClick();
        return ropc;
    }

    /** Signs in and returns the main screen the landing page opens, bootstrapped. */
    public static ActivityController<MainActivity> toMainScreen(String url, String user, String password) throws Exception {
        ActivityController<LandingPageActivity> landing = Robolectric.buildActivity(LandingPageActivity.class).setup();
        ShadowActivity.IntentForResult forPassword = connect(landing, url);
        final ActivityController<RopcAuthActivity> ropc = submitPassword(forPassword.intent, user, password);
        await(() -> ropc.get().isFinishing());
        ShadowActivity ropcShadow = shadowOf(ropc.get());
        shadowOf(landing.get()).receiveResult(forPassword.intent, ropcShadow.getResultCode(), ropcShadow.getResultIntent());
        Intent mainIntent = started(MainActivity.class);
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        await(() -> main.get().getSupportFragmentManager().findFragmentById(R.id.frameContent) != null);
        return main;
    }

    /** The next Intent that starts an activity of the class; those of other activities are skipped. */
    public static Intent started(final Class<? extends Activity> activityClass) throws Exception {
        final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next; found[0] == null && (next = application.getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activityClass.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether the view, or a view inside it, shows the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Exercises the app's sign-in paths through Robolectric, from the launcher entry to the main
 * screen, and the paths that leave it again. Most tests start at LandingPageActivity and use the
 * SignIn helpers to connect to the server url and to follow recorded intents, building each next
 * activity themselves. Results are read from the app's stored-state singletons
 * (CommunityInfoPrefs, StatePrefs, UserCache, OAuth2InfoCache, JiveClientPrefs) and from the
 * latest alert dialog. Server behaviour is switched per test through flags and calls on
 * community.server, such as ssoEnabled, sessionGrantAllowed and expireAccessTokens.
 */
package com.mirolor.android.mobile.activities;

import static com.mirolor.android.testsupport.CommunityServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.prefs.StatePrefs;
import com.mirolor.android.mobile.activities.auth.AuthWebViewActivity;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.impl.rest.OAuth2InfoCache;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.mirolor.android.sdk.prefs.JiveClientPrefs;
import com.mirolor.android.testsupport.CommunityServerRule;
import com.mirolor.android.testsupport.CommunityServerRule.Result;
import com.mirolor.android.testsupport.SignIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Launch, connecting, every way of signing in, token loss, sign-out, settings and app info, from
 * the screens a person uses, against the stand-in community server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * JUnit sets this public rule up around each test; its server url is the community every test
     * connects to.
     */
    @Rule
    public final CommunityServerRule community = new CommunityServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Whether a text view in the activity's window shows the text. */
    @Test
    public void launchShowsTheLandingPageWhichConnectsToThePasswordScreen() throws Exception {
        // Resolves the launcher intent for this package to confirm that LandingPageActivity is the
        // entry point.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(LandingPageActivity.class.getName(), launcher.activityInfo.name);

        ActivityController<LandingPageActivity> landing = Robolectric.buildActivity(LandingPageActivity.class, launch).setup();
        // connect returns the intent that the landing page started for a result after connecting.
        ShadowActivity.IntentForResult next = SignIn.connect(landing, community.server.url());

        // With the server's default settings, connecting leads to the password screen.
        assertEquals(RopcAuthActivity.class.getName(), next.intent.getComponent().getClassName());
        // Connecting stores the address as the current community.
        assertEquals(community.server.url(), CommunityInfoPrefs.getInstance(app).getCurrentJiveUrl());
    }

    @Test
    public void seededUserSignsInAndLandsOnTheMainScreen() throws Exception {
        // toMainScreen signs in with a password and returns the built main screen.
        ActivityController<MainActivity> main = SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");

        assertEquals("Ann Lee", UserCache.getInstance(app).getUser().getDisplayName());
        assertTrue(StatePrefs.getInstance(app).isLoggedIn());
        assertNotNull(main.get().getSupportFragmentManager().findFragmentById(R.id.frameNavigationDrawer));
    }

    @Test
    public void wrongPasswordIsRefusedOnTheSameScreen() throws Exception {
        ActivityController<LandingPageActivity> landing = Robolectric.buildActivity(LandingPageActivity.class).setup();
        ShadowActivity.IntentForResult next = SignIn.connect(landing, community.server.url());
        final ActivityController<RopcAuthActivity> ropc = SignIn.submitPassword(next.intent, "ann", "wrong");
        // The refusal text comes from the app's own string resource, so the check does not depend
        // on the wording.
        final String refused = app.getString(R.string.ropc_auth_activity_invalid_username_password);

        // Polls the whole window for the message, because the refusal arrives asynchronously.
        await(() -> SignIn.shows(ropc.get().getWindow().getDecorView(), refused));
        // The screen stays open with the password field still usable, and no token is stored.
        assertFalse(ropc.get().isFinishing());
        assertTrue(ropc.get().findViewById(R.id.password).isEnabled());
        assertFalse(OAuth2InfoCache.getInstance(app).hasAccessToken());
    }

    @Test
    public void unreachableAndNonCommunityAddressesShowTheirErrors() throws Exception {
        // Port 0 gets a free port, and closing the socket right away leaves an address that
        // refuses connections.
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        String closed = "http://127.0.0.1:" + socket.getLocalPort();
        socket.close();
        // Two cases: a path on the live server that is not a community, and the closed port; each
        // pairs the address with text its error dialog must contain.
        String[][] cases = {{community.server.url() + "/elsewhere", app.getString(R.string.landing_jive_unknown)},
                {closed, app.getString(R.string.connectionError)}};
        for (final String[] addressAndError : cases) {
            ActivityController<LandingPageActivity> landing = Robolectric.buildActivity(LandingPageActivity.class).setup();
            ((TextView) landing.get().findViewById(R.id.jiveUrlEditText)).setText(addressAndError[0]);
            landing.get().findViewById(R.id.landingPageActivityConnectButton).performClick();
            // Each case builds a new landing page and waits for its error dialog, which appears
            // after the connection attempt.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            String message = shadowOf(dialog).getMessage().toString();
            assertTrue(message, message.contains(addressAndError[1]));
            dialog.dismiss();
            // Reset so that the next case's wait sees only its own dialog.
            ShadowAlertDialog.reset();
        }
    }

    /** Signs in on the community's web page and returns its session cookies. */
    private String webSessionCookies(String user, String password) throws Exception {
        // Signs in by posting form credentials straight to the success page, outside the app.
        HttpURLConnection connection = (HttpURLConnection) new URL(community.server.url() + "/mobile/mobile-auth-success.jspa").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("username=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // Anything but 200 means the web sign-in failed, and the test stops here.
        assertEquals(200, connection.getResponseCode());
        StringBuilder cookies = new StringBuilder();
        for (java.util.Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    // Keeps only the name=value part before the first ';' and drops the
                    // attributes, joining the pairs with "; ".
                    cookies.append(cookie.split(";")[0]).append("; ");
                }
            }
        }
        // For example, cookies "a=1; Path=/" and "b=2" give "a=1; b=2; ", with a trailing
        // separator.
        return cookies.toString();
    }

    @Test
    public void webSignInStoresTheSessionAndContinuesWithAGrantOrCookies() throws Exception {
        // With web sign-in on, connecting opens AuthWebViewActivity instead of the password
        // screen.
        community.server.ssoEnabled = true;
        // Runs the flow twice: once with the server allowing a session grant, and once without.
        for (boolean grant : new boolean[]{true, false}) {
            community.server.sessionGrantAllowed = grant;
            ActivityController<LandingPageActivity> landing = Robolectric.buildActivity(LandingPageActivity.class).setup();
            ShadowActivity.IntentForResult web = SignIn.connect(landing, community.server.url());
            assertEquals(AuthWebViewActivity.class.getName(), web.intent.getComponent().getClassName());

            ActivityController<AuthWebViewActivity> auth = Robolectric.buildActivity(AuthWebViewActivity.class, web.intent).setup();
            String page = community.server.url() + "/mobile/mobile-auth-success.jspa";
            // Splits the string back into single name=value pairs and puts each one in the cookie
            // manager for the page url, as a finished web sign-in would.
            for (String cookie : webSessionCookies("bob", "bob-pass").split("; ")) {
                CookieManager.getInstance().setCookie(page, cookie);
            }
            // the page's script calls this when the sign-in succeeded
            Object bridge = shadowOf((WebView) auth.get().findViewById(R.id.webView)).getJavascriptInterface("jiveForAndroid");
            Method onLoginSuccess = bridge.getClass().getMethod("onLoginSuccess");
            // getMethod only finds public methods, and setAccessible lets the call go through even
            // if the bridge's class itself is not public.
            onLoginSuccess.setAccessible(true);
            onLoginSuccess.invoke(bridge);
            await(() -> auth.get().isFinishing());
            // Hands the web screen's result code and data back to the landing page, as Android
            // would when the web screen finishes.
            shadowOf(landing.get()).receiveResult(web.intent, shadowOf(auth.get()).getResultCode(), shadowOf(auth.get()).getResultIntent());

            // The landing page then starts the main screen.
            SignIn.started(MainActivity.class);
            assertEquals("Bob Stone", UserCache.getInstance(app).getUser().getDisplayName());
            // A token exists only when the grant was allowed, and the cookie path leaves none; the
            // cleanup after this line signs out so the next round starts fresh.
            assertEquals(grant, OAuth2InfoCache.getInstance(app).hasAccessToken());
            ((com.mirolor.android.mobile.JiveApplication) app).logoutCleanup();
        }
    }

    @Test
    public void refusedTokenRenewalSignsOutToTheLandingPageWithItsMessage() throws Exception {
        ActivityController<MainActivity> main = SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        Result<Void> revoked = new Result<Void>();
        // Deauthorizes the device, and then expires the server's access tokens, so that the next
        // request needs a renewal, which the server refuses.
        JiveConnectionIon.getInstance(app).deauthorizeDevice(app, revoked);
        revoked.get();
        community.server.expireAccessTokens();

        // A refresh makes a request, which hits the refused renewal.
        shadowOf(main.get()).clickMenuItem(R.id.action_refresh);

        Intent landingIntent = SignIn.started(LandingPageActivity.class);
        assertFalse(StatePrefs.getInstance(app).isLoggedIn());
        // Reset before building the landing page, so that getLatestAlertDialog returns the dialog
        // it shows on start.
        ShadowAlertDialog.reset();
        ActivityController<LandingPageActivity> landing = Robolectric.buildActivity(LandingPageActivity.class, landingIntent).setup();
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.landing_authentication_expired_message), shadowOf(expired).getMessage().toString());
        // the address field offers the community again
        String address = ((TextView) landing.get().findViewById(R.id.jiveUrlEditText)).getText().toString();
        // startsWith allows the field to hold the url followed by extra text.
        assertTrue(address, address.startsWith(community.server.url()));
    }

    @Test
    public void signOutFromTheMenuClearsTheUserAndReturnsToTheLandingPage() throws Exception {
        ActivityController<MainActivity> main = SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        // Waits for ann's push registration to exist, so that the last check shows sign-out
        // removed it.
        await(() -> !community.server.pushRegistrations("ann").isEmpty());

        shadowOf(main.get()).clickMenuItem(R.id.menu_logout);
        // Confirms the sign-out dialog opened by the menu item.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SignIn.started(LandingPageActivity.class);
        assertFalse(StatePrefs.getInstance(app).isLoggedIn());
        assertNull(UserCache.getInstance(app).getUser());
        assertFalse(OAuth2InfoCache.getInstance(app).hasAccessToken());
        // Sign-out also removes the registration on the server, which happens asynchronously.
        await(() -> community.server.pushRegistrations("ann").isEmpty());
    }

    @Test
    public void settingsChangeTheStoredPreferences() throws Exception {
        // Notifications start enabled, so one click is expected to turn them off.
        assertTrue(JiveClientPrefs.getInstance(app).getNotificationsEnabled());
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(R.id.settings_container_layout);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // Runs pending main-looper work, so the preference list is filled before it is scanned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Stays -1 if no row has the notificationsEnabled key; if several do, the last one wins.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof android.preference.Preference && "notificationsEnabled".equals(((android.preference.Preference) item).getKey())) {
                position = i;
            }
        }
        // Clicking the preference row toggles its stored value.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);

        assertFalse(JiveClientPrefs.getInstance(app).getNotificationsEnabled());
    }

    @Test
    public void appInfoShowsTheUserCommunityAndVersion() throws Exception {
        // Signs in first, so the info screen has a user and a community to show.
        SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");

        ActivityController<AppInfoActivity> info = Robolectric.buildActivity(AppInfoActivity.class).setup();
        // Waits for the profile name, which the screen fills in asynchronously.
        await(() -> "Ann Lee".equals(((TextView) info.get().findViewById(R.id.app_info_profile)).getText().toString()));

        assertEquals(community.server.url(), ((TextView) info.get().findViewById(R.id.app_info_url)).getText().toString());
        assertEquals("1.0", ((TextView) info.get().findViewById(R.id.app_info_app_version)).getText().toString());
    }
}

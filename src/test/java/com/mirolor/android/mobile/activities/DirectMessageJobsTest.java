/*
 * Robolectric tests for composing direct messages. Each test signs ann in and opens the
 * new-message screen, either from the drawer's create menu or from a profile's send-message
 * button. Recipients are picked by typing into the chip box and choosing a suggestion, and send()
 * runs the JiveBackgroundRestService request that the send button starts. Results are read back
 * from the server as Bob (his inbox) or as ann (her contents), and one test checks that a message
 * with no recipient is refused before any request is started.
 */
package com.mirolor.android.mobile.activities;

import static com.mirolor.android.testsupport.CommunityServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.mirolor.android.mobile.R;
import com.android.ex.chips.RecipientEntry;
import com.mirolor.android.mobile.services.JiveBackgroundRestService;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.views.JiveRecipientEditTextView;
import com.mirolor.android.testsupport.CommunityServerRule;
import com.mirolor.android.testsupport.ServerClient;
import com.mirolor.android.testsupport.SignIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A new direct message from the drawer's create menu, its recipients chosen as chips, against the
 * stand-in community server.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectMessageJobsTest {

    @Rule
    public final CommunityServerRule community = new CommunityServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Types the start of a name into the recipients box and picks the person it suggests. */
    private static void choose(final JiveRecipientEditTextView recipients, String typed, final String name) throws Exception {
        // Typing starts the suggestion search; a second call adds to text already in the box.
        recipients.append(typed);
        final int[] position = {-1};
        await(() -> {
            // The adapter may still be null while suggestions load; only RecipientEntry items are
            // compared, and the last match wins.
            for (int i = 0; recipients.getAdapter() != null && i < recipients.getAdapter().getCount(); i++) {
                Object entry = recipients.getAdapter().getItem(i);
                if (entry instanceof RecipientEntry && name.equals(((RecipientEntry) entry).getDisplayName())) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        // The box's item-click listener is called directly with the found position, turning the
        // suggestion into a chip.
        recipients.getOnItemClickListener().onItemClick(null, null, position[0], 0);
    }

    /** Signs ann in and opens a new direct message from the drawer's create menu. */
    private ActivityController<CreateDirectMessageActivity> newMessage() throws Exception {
        // Unlike CreateContentJobsTest, each call signs in again and always clicks the drawer
        // footer.
        final ActivityController<MainActivity> main = SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        ((ListView) main.get().findViewById(R.id.navigationFooter)).performItemClick(null, 0, 0);
        await(() -> main.get().findViewById(R.id.creationMenu) != null);
        ListView menu = (ListView) main.get().findViewById(R.id.creationMenu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("dm".equals(menu.getAdapter().getView(i, null, menu).getTag())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, 0);
            }
        }
        // The screen is built from the intent SignIn.started returns for
        // CreateDirectMessageActivity.
        return Robolectric.buildActivity(CreateDirectMessageActivity.class, SignIn.started(CreateDirectMessageActivity.class)).setup();
    }

    @Test
    public void aNewMessageToTwoChosenPeopleIsPostedAndBecomesItsThread() throws Exception {
        final ActivityController<CreateDirectMessageActivity> screen = newMessage();
        JiveRecipientEditTextView recipients = (JiveRecipientEditTextView) screen.get().findViewById(R.id.dm_recipients_edit_text);
        choose(recipients, "Bo", "Bob Stone");
        choose(recipients, "Ca", "Cara Diaz");
        ((EditText) screen.get().findViewById(R.id.dm_compose_edittext)).setText("Lunch on Friday?");
        send(screen);
        ServerClient bob = new ServerClient(community.server.url(), "bob", "bob-pass");
        final JsonArray[] inbox = new JsonArray[1];
        // The inbox list is stored through the array, since the lambda cannot assign a local; the
        // wait ends once Bob has exactly one message.
        await(() -> (inbox[0] = bob.api("GET", "/inbox", null).getAsJsonObject().getAsJsonArray("list")).size() == 1);
        JsonObject dm = null;
        // Keeps the last item of type "dm" among ann's contents; the assert then expects two
        // participants for the two chips picked.
        for (JsonElement item : new ServerClient(community.server.url(), "ann", "ann-pass").api("GET", "/contents", null)
                .getAsJsonObject().getAsJsonArray("list")) {
            if ("dm".equals(item.getAsJsonObject().get("type").getAsString())) {
                dm = item.getAsJsonObject();
            }
        }
        assertEquals(2, dm.getAsJsonArray("participants").size());
        // the screen is now the thread: its participants are fixed and it can be refreshed
        await(() -> screen.get().getActionBar().getCustomView() != null);
    }

    /** Taps send and runs the background request it starts. */
    private void send(ActivityController<CreateDirectMessageActivity> screen) {
        screen.get().findViewById(R.id.send_button).performClick();
        Intent request = null;
        // The start queue is checked once, with no waiting, so the send click must already have
        // started the service when performClick returns.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(JiveBackgroundRestService.class.getName())) {
                request = next;
            }
        }
        // Runs the request with start id 1.
        Robolectric.buildService(JiveBackgroundRestService.class, request).create().startCommand(0, 1);
    }

    @Test
    public void sendMessageOnAProfileStartsAMessageToThatPerson() throws Exception {
        final ActivityController<MainActivity> main = SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        // Broadcasting the view-profile intent for person 2 opens a profile screen, which is then
        // built from the intent SignIn.started returns.
        app.sendBroadcast(IntentUtils.getInstance(main.get()).getViewProfileIntent(community.server.url() + "/api/core/v3/people/2"));
        final ActivityController<ProfileViewActivity> profile =
                Robolectric.buildActivity(ProfileViewActivity.class, SignIn.started(ProfileViewActivity.class)).setup();
        // Waits until the profile has loaded and shows Bob's name before its button is used.
        await(() -> "Bob Stone".equals(((TextView) profile.get().findViewById(R.id.profile_view_display_name)).getText().toString()));
        profile.get().findViewById(R.id.profile_view_send_message).performClick();

        // No recipient is chosen here; the send-message button started this screen, and Bob's
        // inbox must still receive the message.
        ActivityController<CreateDirectMessageActivity> screen =
                Robolectric.buildActivity(CreateDirectMessageActivity.class, SignIn.started(CreateDirectMessageActivity.class)).setup();
        ((EditText) screen.get().findViewById(R.id.dm_compose_edittext)).setText("Got a minute?");
        send(screen);
        ServerClient bob = new ServerClient(community.server.url(), "bob", "bob-pass");
        await(() -> bob.api("GET", "/inbox", null).getAsJsonObject().getAsJsonArray("list").size() == 1);
    }

    @Test
    public void aMessageWithNoRecipientIsRefused() throws Exception {
        final ActivityController<CreateDirectMessageActivity> screen = newMessage();
        ((EditText) screen.get().findViewById(R.id.dm_compose_edittext)).setText("Anyone?");
        screen.get().findViewById(R.id.send_button).performClick();

        final String refused = app.getString(R.string.create_direct_message_no_person_error);
        // The refusal is seen as the error string appearing somewhere in the window's views.
        await(() -> SignIn.shows(screen.get().getWindow().getDecorView(), refused));
        // No JiveBackgroundRestService request may have been started, so a refused message never
        // reaches the server.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(next.getComponent().getClassName().equals(JiveBackgroundRestService.class.getName()));
        }
    }
}

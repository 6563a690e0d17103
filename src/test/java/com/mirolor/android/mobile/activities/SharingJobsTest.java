package com.mirolor.android.mobile.activities;

import static com.mirolor.android.testsupport.CommunityServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mirolor.android.mobile.NavigationMenuIndex;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.models.StreamRefreshStateModel;
import com.mirolor.android.mobile.services.JiveBackgroundRestService;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.testsupport.CommunityServerRule;
import com.mirolor.android.testsupport.ServerClient;
import com.mirolor.android.testsupport.SignIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shares and direct message threads opened from the inbox, against the stand-in community server.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingJobsTest {

    @Rule
    public final CommunityServerRule community = new CommunityServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private ServerClient bob;
    private String api;

    @Before
    public void setUp() throws Exception {
        bob = new ServerClient(community.server.url(), "bob", "bob-pass");
        api = community.server.url() + "/api/core/v3";
    }

    /** Posts content of the type from bob to ann with the text; returns it. */
    private JsonObject toAnn(String type, String text, String sharedContent) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("type", "text/html");
        body.addProperty("text", text);
        JsonObject entity = new JsonObject();
        entity.addProperty("type", type);
        entity.add("content", body);
        JsonArray users = new JsonArray();
        users.add(api + "/people/1");
        entity.add("users", users);
        if (sharedContent != null) {
            entity.addProperty("sharedContent", sharedContent);
        }
        return bob.api("POST", "/contents", entity.toString()).getAsJsonObject();
    }

    private JsonElement reply(ServerClient who, JsonObject to, String text) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("type", "text/html");
        body.addProperty("text", text);
        JsonObject entity = new JsonObject();
        entity.addProperty("type", "comment");
        entity.add("content", body);
        return who.api("POST", to.getAsJsonObject("resources").getAsJsonObject("comments").get("ref").getAsString(), entity.toString());
    }

    /** Signs ann in, opens her inbox, taps its first entry and opens the content screen it starts. */
    private ActivityController<ContentViewActivity> openFromInbox() throws Exception {
        final ActivityController<MainActivity> main = SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        ListView menu = (ListView) main.get().findViewById(R.id.navigationDrawerMenu);
        menu.performItemClick(null, NavigationMenuIndex.INBOX.ordinal(), 0);
        await(() -> {
            Fragment inbox = main.get().getSupportFragmentManager().findFragmentById(R.id.frameContent);
            Fragment list = inbox.getChildFragmentManager().findFragmentByTag("inboxFragment");
            return list != null && list.getView() != null
                    && ((ListView) list.getView().findViewById(R.id.streamViewList)).getAdapter().getCount() > 0;
        });
        Fragment inbox = main.get().getSupportFragmentManager().findFragmentById(R.id.frameContent)
                .getChildFragmentManager().findFragmentByTag("inboxFragment");
        ListView list = (ListView) inbox.getView().findViewById(R.id.streamViewList);
        int position = 0;
        ListAdapter adapter = list.getAdapter();
        while (!(adapter.getItem(position) instanceof JiveActivityItem)) {
            position++;
        }
        list.performItemClick(null, position, 0);
        final ActivityController<ContentViewActivity> content =
                Robolectric.buildActivity(ContentViewActivity.class, SignIn.started(ContentViewActivity.class)).setup();
        await(() -> fragment(content) != null && fragment(content).getView() != null);
        return content;
    }

    private static Fragment fragment(ActivityController<ContentViewActivity> content) {
        return content.get().getSupportFragmentManager().findFragmentById(R.id.contentFragmentContainer);
    }

    /** Runs the request the screen handed to the background service. */
    private void runBackgroundRequest() throws Exception {
        Intent request = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(JiveBackgroundRestService.class.getName())) {
                request = next;
            }
        }
        Robolectric.buildService(JiveBackgroundRestService.class, request).create().startCommand(0, 1);
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void shareShowsTheItemAndItsCommentsAndSendsAComment() throws Exception {
        JsonObject roadmap = bob.discussion("Roadmap", "<p>2027</p>");
        JsonObject share = toAnn("share", "<p>Look at this</p>", roadmap.getAsJsonObject("resources").getAsJsonObject("self").get("ref").getAsString());
        reply(bob, share, "<p>Thoughts?</p>");
        ActivityController<ContentViewActivity> content = openFromInbox();
        final ListView list = (ListView) fragment(content).getView().findViewById(R.id.share_recipient_listview);
        await(() -> rows(list) == 3);

        ((EditText) fragment(content).getView().findViewById(R.id.share_comment_compose)).setText("Nice");
        fragment(content).getView().findViewById(R.id.send_button).performClick();
        runBackgroundRequest();
        final String comments = share.getAsJsonObject("resources").getAsJsonObject("comments").get("ref").getAsString();
        await(() -> bob.api("GET", comments, null).getAsJsonObject().getAsJsonArray("list").size() == 2);
        await(() -> rows(list) == 4);
    }

    @Test
    public void directMessageThreadShowsSendsAndLoadsNewerMessages() throws Exception {
        JsonObject dm = toAnn("dm", "<p>Lunch?</p>", null);
        reply(bob, dm, "<p>Noon</p>");
        reply(bob, dm, "<p>Or one</p>");
        ActivityController<ContentViewActivity> content = openFromInbox();
        final ListView list = (ListView) fragment(content).getView().findViewById(R.id.dm_recipient_listview);
        await(() -> rows(list) == 2);

        ((EditText) fragment(content).getView().findViewById(R.id.dm_compose_edittext)).setText("Noon");
        fragment(content).getView().findViewById(R.id.send_button).performClick();
        runBackgroundRequest();
        final String comments = dm.getAsJsonObject("resources").getAsJsonObject("comments").get("ref").getAsString();
        await(() -> bob.api("GET", comments, null).getAsJsonObject().getAsJsonArray("list").size() == 3);

        await(() -> rows(list) == 3);
        reply(bob, dm, "<p>See you</p>");
        // the thread's refresh button sits in the action bar
        // a refresh is skipped while the inbox behind is still refreshing
        await(() -> !StreamRefreshStateModel.SINGLETON.isRefreshing());
        content.get().getActionBar().getCustomView().performClick();
        await(() -> rows(list) == 4);
    }

    @Test
    public void participantsScreenListsTheThreadsPeopleAndOpensAProfile() throws Exception {
        toAnn("dm", "<p>Lunch?</p>", null);
        ActivityController<ContentViewActivity> content = openFromInbox();
        final View bar = fragment(content).getView().findViewById(R.id.recipient_bar);
        // the bar opens the participants once the thread has loaded (its refresh button shows)
        await(() -> content.get().getActionBar().getCustomView() != null);
        bar.performClick();

        ActivityController<ParticipantActivity> participants =
                Robolectric.buildActivity(ParticipantActivity.class, SignIn.started(ParticipantActivity.class)).setup();
        final ListView people = (ListView) participants.get().findViewById(R.id.dm_recipient_listview);
        await(() -> rows(people) == 2 && "Bob Stone".equals(((TextView) people.getAdapter().getView(0, null, people)
                .findViewById(R.id.dm_cell_name)).getText().toString()));
        people.getAdapter().getView(1, null, people).performClick();
        assertTrue(SignIn.started(ProfileViewActivity.class).getStringExtra("personSelfUrl").endsWith("/people/1"));
    }
}

/*
 * Drives the signed-in main activity under Robolectric against the server that the JUnit rule
 * starts. Each test first seeds data through ServerClient calls made as other accounts, then signs
 * in, and checks both what the screen shows and what the server records. Most tests pick a section
 * from the navigation drawer and then poll with await, because loads and REST calls finish
 * asynchronously. A few checks read private fields through reflection: the stream model's serial
 * number, the inbox model's per-mode states and the list's choice action mode. These count how
 * many loads were started or reach the contextual menu. Seeding has to come before signIn wherever
 * the first load is asserted.
 */
package com.mirolor.android.mobile.activities;

import static com.mirolor.android.testsupport.CommunityServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirolor.android.mobile.NavigationMenuIndex;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.StreamViewMode;
import com.mirolor.android.mobile.fragments.InboxFragment;
import com.mirolor.android.mobile.fragments.ProfileViewFragment;
import com.mirolor.android.mobile.fragments.StreamViewFragment;
import com.mirolor.android.mobile.models.InboxModel;
import com.mirolor.android.mobile.models.StreamModel;
import com.mirolor.android.mobile.services.JiveBackgroundRestService;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.JiveActivityItemBase;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.testsupport.CommunityServerRule;
import com.mirolor.android.testsupport.ServerClient;
import com.mirolor.android.testsupport.SignIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen after sign-in: drawer, streams, inbox, likes, follows, collections and the
 * create menu, against the stand-in community server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * The rule runs the server for each test, so every test starts from the server's seed data;
     * community.server.url() is only usable while it runs.
     */
    @Rule
    public final CommunityServerRule community = new CommunityServerRule();

    /**
     * Robolectric's application, used to reach the InboxModel singleton and the shadow that
     * records started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Client acting as the bob account, built in setUp so it points at this test's server URL.
     */
    private ServerClient bob;

    @Before
    public void setUp() throws Exception {
        bob = new ServerClient(community.server.url(), "bob", "bob-pass");
    }

    /**
     * Signs in as ann and returns the already set-up main activity controller; seed anything the
     * first load must see before calling it.
     */
    private ActivityController<MainActivity> signIn() throws Exception {
        return SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
    }

    /**
     * The fragment now filling the content frame; it changes when a drawer section is chosen, so
     * callers read it again instead of caching it across switches.
     */
    private static Fragment content(ActivityController<MainActivity> main) {
        return main.get().getSupportFragmentManager().findFragmentById(R.id.frameContent);
    }

    /**
     * Clicks the drawer row at the enum's ordinal, which relies on the drawer adapter listing its
     * rows in NavigationMenuIndex order; the first test checks that the counts match.
     */
    private static void chooseSection(ActivityController<MainActivity> main, NavigationMenuIndex section) {
        ListView menu = (ListView) main.get().findViewById(R.id.navigationDrawerMenu);
        menu.performItemClick(null, section.ordinal(), 0);
    }

    /** The activity list the stream fragment in the main screen shows. */
    private static ListView streamList(Fragment fragment) {
        // The fragment's view must already exist, otherwise getView() returns null and this
        // throws.
        return (ListView) fragment.getView().findViewById(R.id.streamViewList);
    }

    /**
     * Keeps only activity items, in adapter order, and skips rows of any other type, so an index
     * here can differ from the adapter position.
     */
    private static List<String> subjects(ListView list) {
        List<String> subjects = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof JiveActivityItem) {
                subjects.add(((JiveActivityItem) item).getItemName());
            }
        }
        return subjects;
    }

    @Test
    public void drawerShowsTheSectionsUnreadCountAndAvatarAndSwitchesSections() throws Exception {
        // The body links to person 1 as @Ann, which is expected to produce exactly one unread
        // inbox entry for the signed-in account.
        bob.discussion("Hello Ann", "<p>Hi <a href=\"" + community.server.url() + "/api/core/v3/people/1\">@Ann</a></p>");
        final ActivityController<MainActivity> main = signIn();
        final ListView menu = (ListView) main.get().findViewById(R.id.navigationDrawerMenu);

        // The unread count lives in the InboxModel singleton and is filled asynchronously, so it
        // is polled before the drawer row is rendered.
        await(() -> InboxModel.getInstance(app).getUnreadInboxCount() == 1);
        assertEquals(NavigationMenuIndex.values().length, menu.getAdapter().getCount());
        // getView with no convertView builds a fresh row, so the badge text reflects the count at
        // this moment.
        View inboxRow = menu.getAdapter().getView(NavigationMenuIndex.INBOX.ordinal(), null, menu);
        assertEquals("1", ((TextView) inboxRow.findViewById(R.id.navIconText)).getText().toString());
        // The profile row's name arrives only after the profile fetch, hence a second wait.
        await(() -> "Ann Lee".equals(((TextView) menu.getAdapter().getView(NavigationMenuIndex.PROFILE.ordinal(), null, menu)
                .findViewById(R.id.navItemtext)).getText().toString()));

        chooseSection(main, NavigationMenuIndex.INBOX);
        // Choosing a section replaces the content fragment through a transaction that runs later,
        // so the type is polled.
        await(() -> content(main) instanceof InboxFragment);
    }

    @Test
    public void activityStreamShowsRefreshesAndPagesToOlderItems() throws Exception {
        // Twenty-seven discussions are two more than a first page of 25, which leaves exactly one
        // further page of 2.
        for (int i = 1; i <= 27; i++) {
            bob.discussion("Topic " + i, "<p>About " + i + "</p>");
        }
        final ActivityController<MainActivity> main = signIn();
        final Fragment stream = content(main);
        assertTrue(stream instanceof StreamViewFragment);
        // The first page holds 25 items, newest first, so Topic 27 is at the top.
        await(() -> streamList(stream).getAdapter().getCount() == 25);
        assertEquals("Topic 27", subjects(streamList(stream)).get(0));
        // the screen loaded its stream once: a second load would have cancelled the first
        Field model = StreamViewFragment.class.getDeclaredField("model");
        model.setAccessible(true);
        Field serialNumber = StreamModel.class.getDeclaredField("serialNumber");
        serialNumber.setAccessible(true);
        assertEquals(1, serialNumber.getInt(model.get(stream)));

        ((StreamViewFragment) stream).loadNextItems();
        await(() -> streamList(stream).getAdapter().getCount() == 27);
        assertEquals("Topic 1", subjects(streamList(stream)).get(26));

        JsonObject fresh = bob.discussion("Fresh", "<p>New</p>");
        // ann likes the new discussion, bob then posts a status update and cara replies to the
        // discussion, so the reply is the newest activity.
        new ServerClient(community.server.url(), "ann", "ann-pass")
                .api("POST", fresh.getAsJsonObject("resources").getAsJsonObject("likes").get("ref").getAsString(), null);
        bob.api("POST", "/contents", "{\"type\":\"update\",\"content\":{\"type\":\"text/html\",\"text\":\"<p>Lunch at noon</p>\"}}");
        new ServerClient(community.server.url(), "cara", "cara-pass").api("POST",
                fresh.getAsJsonObject("resources").getAsJsonObject("messages").get("ref").getAsString(),
                "{\"type\":\"message\",\"content\":{\"type\":\"text/html\",\"text\":\"<p>Agreed</p>\"}}");
        // Refresh comes from the action bar item; the list is polled until the reply's summary,
        // containing "Agreed", heads it.
        shadowOf(main.get()).clickMenuItem(R.id.action_refresh);
        await(() -> String.valueOf(((JiveActivityItem) streamList(stream).getAdapter().getItem(0)).getItemSummary()).contains("Agreed"));
        // the card under a reply names the root and its author; a status update's card shows its text
        ListView list = streamList(stream);
        // Row 0 is built fresh and its rootContentView card is inspected, not the reply itself.
        View reply = list.getAdapter().getView(0, null, list).findViewById(R.id.rootContentView);
        assertEquals("Fresh", ((TextView) reply.findViewById(R.id.contentSubject)).getText().toString());
        assertEquals("Bob Stone", ((TextView) reply.findViewById(R.id.contentContainerCreator)).getText().toString());
        // ann likes the root under the reply
        assertTrue(((JiveActivityItem) list.getAdapter().getItem(0)).isRootItemLiked());
        // Index 1 is expected to be the status update, the next newest activity after the reply.
        View update = list.getAdapter().getView(1, null, list).findViewById(R.id.rootContentView);
        assertEquals("Lunch at noon", ((TextView) update.findViewById(R.id.contentSubject)).getText().toString());
    }

    @Test
    public void streamPickerSwitchesToAnotherStream() throws Exception {
        // ann follows bob in her connections stream
        ServerClient ann = new ServerClient(community.server.url(), "ann", "ann-pass");
        // Index 0 of ann's streams is taken as her connections stream; following person 2 in it
        // makes the stream show only that person's activity.
        JsonArray streams = ann.api("GET", "/people/1/streams", null).getAsJsonObject().getAsJsonArray("list");
        JsonArray connections = new JsonArray();
        connections.add(streams.get(0));
        ann.api("POST", "/people/2/followingIn", connections.toString());
        bob.discussion("From Bob", "<p>b</p>");
        new ServerClient(community.server.url(), "cara", "cara-pass").discussion("From Cara", "<p>c</p>");
        final ActivityController<MainActivity> main = signIn();
        final Fragment stream = content(main);
        // Waits both for cara's post in the default stream and for three items in the action bar's
        // list navigation, so that item 1 exists before it is selected.
        await(() -> subjects(streamList(stream)).contains("From Cara") && main.get().getActionBar().getNavigationItemCount() == 3);

        // Item 1 is expected to be the connections stream.
        main.get().getActionBar().setSelectedNavigationItem(1);

        // Exact equality also proves that cara's post is gone from the switched list.
        await(() -> subjects(streamList(stream)).equals(java.util.Arrays.asList("From Bob")));
    }

    /**
     * Reads AbsListView's private mChoiceActionMode, set once a checked item starts multi-choice
     * mode and null otherwise, to reach the contextual menu.
     */
    private static ActionMode actionMode(ListView list) throws Exception {
        Field field = AbsListView.class.getDeclaredField("mChoiceActionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(list);
    }

    @Test
    public void inboxMarksEntriesReadAndUnreadOnTheServer() throws Exception {
        // Both discussions mention person 1, giving two unread inbox entries.
        String mention = "<p>Hi <a href=\"" + community.server.url() + "/api/core/v3/people/1\">@Ann</a></p>";
        bob.discussion("First", mention);
        bob.discussion("Second", mention);
        final ActivityController<MainActivity> main = signIn();
        chooseSection(main, NavigationMenuIndex.INBOX);
        await(() -> content(main) instanceof InboxFragment && content(main).getChildFragmentManager().findFragmentByTag("inboxFragment") != null);
        final Fragment inbox = content(main).getChildFragmentManager().findFragmentByTag("inboxFragment");
        await(() -> streamList(inbox).getAdapter().getCount() == 2 && InboxModel.getInstance(app).getUnreadInboxCount() == 2);

        ListView list = streamList(inbox);
        // Checking row 0 starts the contextual mode; its mark_read action should send the change
        // to the server.
        list.setItemChecked(0, true);
        actionMode(list).getMenu().performIdentifierAction(R.id.mark_read, 0);
        await(() -> InboxModel.getInstance(app).getUnreadInboxCount() == 1);
        // Confirms the server's own unread count, not just the local model.
        assertEquals(1, new ServerClient(community.server.url(), "ann", "ann-pass").api("GET", "/inbox?filter=unread", null)
                .getAsJsonObject().get("unread").getAsInt());

        list.setItemChecked(0, true);
        // Marks the same row unread, which should bring the count back to 2.
        actionMode(list).getMenu().performIdentifierAction(R.id.mark_unread, 0);
        // isRefreshing is also awaited, so the load count read below is taken after the model has
        // settled.
        await(() -> InboxModel.getInstance(app).getUnreadInboxCount() == 2 && !InboxModel.getInstance(app).isRefreshing());

        // the unread tab lists them, loaded once
        int loads = unreadLoads();
        // Navigation item 1 is the unread tab.
        main.get().getActionBar().setSelectedNavigationItem(1);
        await(() -> {
            Fragment unread = content(main).getChildFragmentManager().findFragmentByTag("inboxFragment");
            // The tagged child fragment is replaced on the switch, so the check requires a
            // different instance with its view created and two rows.
            return unread != inbox && unread.getView() != null && streamList(unread).getAdapter().getCount() == 2;
        });
        assertEquals(loads + 1, unreadLoads());
    }

    /** How many loads of the unread inbox were started. */
    private int unreadLoads() throws Exception {
        // InboxModel keeps a private map from StreamViewMode to a per-mode state object; its
        // serialNumber field counts started loads, read reflectively because the state class is
        // not visible here.
        Field states = InboxModel.class.getDeclaredField("states");
        states.setAccessible(true);
        Object unread = ((java.util.Map<?, ?>) states.get(InboxModel.getInstance(app))).get(StreamViewMode.INBOX_UNREAD);
        Field serialNumber = unread.getClass().getDeclaredField("serialNumber");
        serialNumber.setAccessible(true);
        return serialNumber.getInt(unread);
    }

    @Test
    public void swipingAFollowedInboxEntryMutesItOnTheServer() throws Exception {
        JsonObject hello = bob.discussion("Hello Ann", "<p>Hi <a href=\"" + community.server.url() + "/api/core/v3/people/1\">@Ann</a></p>");
        // The discussion's followingIn resource is used both to follow it and later to check that
        // it was muted.
        final String followingIn = hello.getAsJsonObject("resources").getAsJsonObject("followingIn").get("ref").getAsString();
        final ServerClient ann = new ServerClient(community.server.url(), "ann", "ann-pass");
        JsonArray inboxStream = new JsonArray();
        // the second of ann's streams is her inbox
        inboxStream.add(ann.api("GET", "/people/1/streams", null).getAsJsonObject().getAsJsonArray("list").get(1));
        // Following the discussion in the inbox stream is what makes its row offer Mute.
        ann.api("POST", followingIn, inboxStream.toString());
        final ActivityController<MainActivity> main = signIn();
        chooseSection(main, NavigationMenuIndex.INBOX);
        await(() -> content(main) instanceof InboxFragment && content(main).getChildFragmentManager().findFragmentByTag("inboxFragment") != null);
        final Fragment inbox = content(main).getChildFragmentManager().findFragmentByTag("inboxFragment");
        // getChildCount counts laid-out rows, so a real row view exists to receive touch events.
        await(() -> streamList(inbox).getChildCount() == 1);
        View row = streamList(inbox).getChildAt(0);
        assertEquals("Mute", ((TextView) row.findViewById(R.id.mute_text)).getText().toString());

        // Synthetic swipe: down at x 0, moves to x 20 and then 1000, up at 1000, all at y 10 with
        // one event time; the long horizontal drag should mute the entry.
        long time = android.os.SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            row.onTouchEvent(MotionEvent.obtain(time, time, step[0], step[1], 10, 0));
        }
        // An empty followingIn list on the server means the discussion is no longer followed in
        // any stream.
        await(() -> ann.api("GET", followingIn, null).getAsJsonObject().getAsJsonArray("list").size() == 0);
    }

    @Test
    public void longPressingAnInboxEntrySelectsItAndTheReleaseKeepsItSelected() throws Exception {
        bob.discussion("Hello Ann", "<p>Hi <a href=\"" + community.server.url() + "/api/core/v3/people/1\">@Ann</a></p>");
        final ActivityController<MainActivity> main = signIn();
        chooseSection(main, NavigationMenuIndex.INBOX);
        await(() -> content(main) instanceof InboxFragment && content(main).getChildFragmentManager().findFragmentByTag("inboxFragment") != null);
        final Fragment inbox = content(main).getChildFragmentManager().findFragmentByTag("inboxFragment");
        await(() -> streamList(inbox).getChildCount() == 1);
        ListView list = streamList(inbox);
        View row = list.getChildAt(0);

        // Press, then advance the main looper past the long-press timeout plus 100 ms so the
        // long-press callback runs before the release.
        long time = android.os.SystemClock.uptimeMillis();
        row.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        row.onTouchEvent(MotionEvent.obtain(time, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 10, 0));
        // Runs whatever the release posted, so the asserts see the state after the up event.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(list.isItemChecked(0));
        assertTrue(actionMode(list) != null);
    }

    @Test
    public void openingAnEntryOpensItsContentOrItsCollection() throws Exception {
        JsonObject discussion = bob.discussion("Liked", "<p>x</p>");
        new ServerClient(community.server.url(), "cara", "cara-pass")
                .api("POST", discussion.getAsJsonObject("resources").getAsJsonObject("likes").get("ref").getAsString(), null);
        final ActivityController<MainActivity> main = signIn();
        final Fragment stream = content(main);
        // One discussion and one like are expected to give two rows, one of which is not an
        // activity item.
        await(() -> streamList(stream).getAdapter().getCount() == 2);
        ListView list = streamList(stream);

        // If row 0 is an activity item, the collection row is 1, otherwise 0; the content row is
        // the other one, 1 - collection.
        int collection = list.getAdapter().getItem(0) instanceof JiveActivityItem ? 1 : 0;
        list.performItemClick(null, collection, 0);
        SignIn.started(CollectionEntryActivity.class);
        list.performItemClick(null, 1 - collection, 0);
        // The content screen must receive the entry through the contentItemInfo extra.
        Intent content = SignIn.started(ContentViewActivity.class);
        assertTrue(content.hasExtra("contentItemInfo"));
    }

    @Test
    public void likingAndUnlikingFromARowChangesTheServersCount() throws Exception {
        JsonObject discussion = bob.discussion("Like me", "<p>x</p>");
        String self = discussion.getAsJsonObject("resources").getAsJsonObject("self").get("ref").getAsString();
        final ActivityController<MainActivity> main = signIn();
        final Fragment stream = content(main);
        await(() -> streamList(stream).getAdapter().getCount() == 1);
        ListView list = streamList(stream);

        // The first pass likes the post (count 1), the second unlikes it (count 0); the row is
        // rebuilt each pass so it binds the current like state.
        for (int expected : new int[]{1, 0}) {
            View row = list.getAdapter().getView(0, null, list);
            row.findViewById(R.id.likeView).performClick();
            // The click only queues a service intent that Robolectric records without running, so
            // the test builds the service with it and runs onStartCommand to make the REST call.
            Intent like = shadowOf(app).getNextStartedService();
            Robolectric.buildService(JiveBackgroundRestService.class, like).create().startCommand(0, 1);
            // Polls the server's likeCount as the bob account.
            await(() -> bob.api("GET", self, null).getAsJsonObject().get("likeCount").getAsInt() == expected);
        }
    }

    @Test
    public void aLikeThatCannotReachTheServerIsTakenBack() throws Exception {
        bob.discussion("Like me", "<p>x</p>");
        final ActivityController<MainActivity> main = signIn();
        final Fragment stream = content(main);
        await(() -> streamList(stream).getAdapter().getCount() == 1);
        ListView list = streamList(stream);
        final JiveActivityItem item = (JiveActivityItem) list.getAdapter().getItem(0);

        list.getAdapter().getView(0, null, list).findViewById(R.id.likeView).performClick();
        // The liked flag flips as soon as the row is clicked, before any request is made.
        assertTrue(item.haveLiked());
        // With the server stopped, the request the service makes fails, after which the item's
        // liked flag should go back to false.
        community.server.stop();
        Robolectric.buildService(JiveBackgroundRestService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        await(() -> !item.haveLiked());
    }

    @Test
    public void ownProfileShowsTheUserAndFollowsIntoAStream() throws Exception {
        final ActivityController<MainActivity> main = signIn();
        chooseSection(main, NavigationMenuIndex.PROFILE);
        await(() -> content(main) instanceof ProfileViewFragment && content(main).getView() != null
                && "Ann Lee".equals(((TextView) content(main).getView().findViewById(R.id.profile_view_display_name)).getText().toString()));

        // The follow item opens a dialog listing the user's streams; the test waits for both to
        // load, ticks the first and confirms.
        shadowOf(main.get()).clickMenuItem(R.id.action_follow);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final ListView streams = (ListView) dialog.findViewById(R.id.streamListView);
        await(() -> streams.getAdapter() != null && streams.getAdapter().getCount() == 2);
        streams.getAdapter().getView(0, null, streams).findViewById(R.id.follow_checkbox).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ServerClient ann = new ServerClient(community.server.url(), "ann", "ann-pass");
        // One entry in person 1's followingIn list shows the follow reached the server.
        await(() -> ann.api("GET", "/people/1/followingIn", null).getAsJsonObject().getAsJsonArray("list").size() == 1);
    }

    @Test
    public void createMenuListsTheEnabledTypesAndOpensTheCreateScreen() throws Exception {
        final ActivityController<MainActivity> main = signIn();
        // Row 0 of the drawer footer opens the creation menu.
        ListView footer = (ListView) main.get().findViewById(R.id.navigationFooter);
        footer.performItemClick(null, 0, 0);
        await(() -> main.get().findViewById(R.id.creationMenu) != null);
        ListView creationMenu = (ListView) main.get().findViewById(R.id.creationMenu);
        List<String> tags = new ArrayList<String>();
        for (int i = 0; i < creationMenu.getAdapter().getCount(); i++) {
            // Each rendered row carries its content type as a string tag, and the assertion also
            // fixes their order.
            tags.add((String) creationMenu.getAdapter().getView(i, null, creationMenu).getTag());
        }
        assertEquals(java.util.Arrays.asList("document", "discussion", "dm", "status"), tags);

        // Row 1 is the discussion row; its view is passed so the click handler can read the row.
        creationMenu.performItemClick(creationMenu.getAdapter().getView(1, null, creationMenu), 1, 0);

        Intent create = SignIn.started(CreateContentActivity.class);
        // The create screen gets the type as an ItemType ordinal; -1 would mean the extra is
        // missing.
        assertEquals(ItemType.DISCUSSION.ordinal(), create.getIntExtra("itemTypeOrdinal", -1));
    }
}

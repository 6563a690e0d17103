/*
 * Users on the test server create content through the REST API with ServerClient. open then signs
 * ann into the main screen once per test and refreshes it on later calls. It finds the stream
 * entry, clicks it, and builds the content activity from the intent that click started, because
 * Robolectric records started activities without launching them. Tests read views, the web view's
 * loaded data and the replies list. Actions queued to JiveBackgroundRestService are run by hand,
 * and their effect is checked on the server.
 */
package com.mirolor.android.mobile.activities;

import static com.mirolor.android.testsupport.CommunityServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.services.JiveBackgroundRestService;
import com.mirolor.android.testsupport.EditorPage;
import com.mirolor.android.mobile.fragments.AnnouncementFragment;
import com.mirolor.android.mobile.fragments.ContentViewFragmentBase;
import com.mirolor.android.mobile.layouts.RepliesListView;
import com.mirolor.android.mobile.utils.JiveContentObjectInfo;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.testsupport.CommunityServerRule;
import com.mirolor.android.testsupport.ServerClient;
import com.mirolor.android.testsupport.SignIn;
import com.google.gson.JsonObject;

import org.junit.Before;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.RuntimeEnvironment;
import com.mirolor.android.mobile.utils.ContentItemInfo;
import com.mirolor.android.sdk.api.types.ItemType;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import it.sephiroth.android.library.widget.HListView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Content screens opened the way the app opens them: from an entry of the activity stream,
 * against the stand-in community server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentViewJobsTest {

    /**
     * A fresh server for each test, whose URL feeds both the API clients and the app's sign-in.
     */
    @Rule
    public final CommunityServerRule community = new CommunityServerRule();

    /**
     * Creates the content the tests open, and reads it back to check server-side effects.
     */
    private ServerClient bob;
    /**
     * Null until the first open of a test; later opens reuse the signed-in main screen.
     */
    private ActivityController<MainActivity> main;

    /**
     * Posts top-level content with no parent place.
     */
    private JsonObject post(String type, String subject, String html) throws Exception {
        return post(type, subject, html, null);
    }

    /**
     * Creates content through POST /contents and returns the created entity. A place path becomes
     * a full API URL, for example "/places/101" gives server URL + "/api/core/v3/places/101".
     */
    private JsonObject post(String type, String subject, String html, String place) throws Exception {
        JsonObject content = new JsonObject();
        content.addProperty("type", "text/html");
        content.addProperty("text", html);
        JsonObject entity = new JsonObject();
        entity.addProperty("type", type);
        entity.addProperty("subject", subject);
        entity.add("content", content);
        if (place != null) {
            entity.addProperty("parent", community.server.url() + "/api/core/v3" + place);
        }
        return bob.api("POST", "/contents", entity.toString()).getAsJsonObject();
    }

    @Before
    public void setUp() throws Exception {
        bob = new ServerClient(community.server.url(), "bob", "bob-pass");
    }

    /** Signs ann in, taps the stream entry with the subject and opens the content screen it starts. */
    private ActivityController<ContentViewActivity> open(String subject) throws Exception {
        // Later calls refresh the stream instead, so content posted after the first sign-in
        // appears.
        if (main == null) {
            main = SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        } else {
            shadowOf(main.get()).clickMenuItem(R.id.action_refresh);
        }
        final Fragment stream = main.get().getSupportFragmentManager().findFragmentById(R.id.frameContent);
        // A one-element array, because the lambda can't assign a local variable. The value stays
        // -1 until an entry matches.
        final int[] position = {-1};
        await(() -> {
            ListView list = (ListView) stream.getView().findViewById(R.id.streamViewList);
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                // The summary is checked as well, because a status update has no subject, only
                // text. If several entries match, the last one wins.
                if (item instanceof JiveActivityItem && (subject.equals(((JiveActivityItem) item).getItemName())
                        || String.valueOf(((JiveActivityItem) item).getItemSummary()).contains(subject))) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        ListView list = (ListView) stream.getView().findViewById(R.id.streamViewList);
        // The list's click listener needs only the position, so no row view is passed.
        list.performItemClick(null, position[0], 0);
        Intent intent = SignIn.started(ContentViewActivity.class);
        // The intent is only recorded, so the content activity is built and set up here by hand.
        final ActivityController<ContentViewActivity> content = Robolectric.buildActivity(ContentViewActivity.class, intent).setup();
        // The fragment and its view appear only after the content loads asynchronously.
        await(() -> fragment(content) != null && fragment(content).getView() != null);
        return content;
    }

    private static ContentViewFragmentBase fragment(ActivityController<ContentViewActivity> content) {
        return (ContentViewFragmentBase) content.get().getSupportFragmentManager().findFragmentById(R.id.contentFragmentContainer);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What the content body's web view was given, once it was given something. */
    private static String body(final View root) throws Exception {
        // The shadow records the last loadDataWithBaseURL call, which is how the body HTML reaches
        // the view.
        final ShadowWebView web = shadowOf((WebView) root.findViewById(R.id.contentBody));
        await(() -> web.getLastLoadDataWithBaseURL() != null);
        return web.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void documentShowsSubjectAuthorBodyAndAttachments() throws Exception {
        // A document with one plain-text attachment, created by bob.
        bob.contentWithFile("document", "Handbook", "<p>Read <b>this</b></p>", "notes.txt", "text/plain");
        ActivityController<ContentViewActivity> content = open("Handbook");
        View root = fragment(content).getView();

        assertTrue(body(root).contains("Read <b>this</b>"));
        assertEquals("Handbook", text(root, R.id.contentSubject));
        // Checked with contains, because the creator line holds more than the name.
        assertTrue(text(root, R.id.contentContainerCreator).contains("Bob"));
        View attachments = root.findViewById(R.id.attachmentList);
        assertEquals("notes.txt", text(attachments, R.id.attachmentFilename));

        // a file opens in the same view
        bob.contentWithFile("file", "Budget", "<p>The numbers</p>", "budget.txt", "text/plain");
        // The second open goes through the refresh path, since main already exists.
        View file = fragment(open("Budget")).getView();
        assertTrue(body(file).contains("The numbers"));
        assertEquals("Budget", text(file, R.id.contentSubject));
    }

    /**
     * Only rows backed by content objects are collected; other adapter rows are skipped.
     */
    private static List<String> replies(RepliesListView list) {
        List<String> bodies = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof JiveContentObjectInfo) {
                bodies.add(((JiveContentObjectInfo) item).getContentObject().getContentBody());
            }
        }
        return bodies;
    }

    @Test
    public void discussionShowsItsMessagesAndPagesThroughTheRest() throws Exception {
        JsonObject discussion = bob.discussion("Talk", "<p>Start</p>");
        // The discussion's messages endpoint, read from its resources links, is where replies are
        // posted.
        String messages = discussion.getAsJsonObject("resources").getAsJsonObject("messages").get("ref").getAsString();
        ServerClient cara = new ServerClient(community.server.url(), "cara", "cara-pass");
        // Twenty-seven replies plus the opening message give 28 entries in the full thread.
        for (int i = 1; i <= 27; i++) {
            JsonObject reply = new JsonObject();
            JsonObject body = new JsonObject();
            body.addProperty("type", "text/html");
            body.addProperty("text", "<p>Reply " + i + "</p>");
            reply.addProperty("type", "message");
            reply.add("content", body);
            cara.api("POST", messages, reply.toString());
        }
        ActivityController<ContentViewActivity> content = open("Talk");
        final RepliesListView list = (RepliesListView) fragment(content).getView().findViewById(R.id.repliesListView);
        // At least 25 entries are needed before paging; the first one is the opening message.
        await(() -> replies(list).size() >= 25);
        assertTrue(replies(list).get(0).contains("Start"));

        // Loads the following page; the thread is complete only when all 28 entries are present.
        list.loadNextItems();
        await(() -> replies(list).size() == 28);
        assertTrue(replies(list).get(27).contains("Reply 27"));
    }

    @Test
    public void statusUpdateShowsItsTextAndImageStrip() throws Exception {
        // A null subject means open can only find this entry by the text in its summary.
        bob.contentWithFile("update", null, "<p>Lunch at noon</p>", "menu.png", "image/png");
        ActivityController<ContentViewActivity> content = open("Lunch at noon");
        View root = fragment(content).getView();

        assertTrue(body(root).contains("Lunch at noon"));
        final HListView strip = (HListView) root.findViewById(R.id.imagesHListView);
        // The strip must hold one row containing one image view before that image can be read.
        await(() -> strip.getChildCount() == 1 && ((ViewGroup) strip.getChildAt(0)).getChildCount() == 1);
        // the image and the author's avatar come through Picasso with the signed-in user's token
        final ImageView image = (ImageView) ((ViewGroup) strip.getChildAt(0)).getChildAt(0);
        final ImageView avatar = (ImageView) root.findViewById(R.id.authorAvatar);
        await(() -> image.getDrawable() instanceof BitmapDrawable && avatar.getDrawable() != null);
    }

    @Test
    public void openingContentMarksItReadOnTheServer() throws Exception {
        // The body links to a person's API URL; ann's unread inbox count is 1 before she opens the
        // content.
        bob.discussion("Ping", "<p>Hi <a href=\"" + community.server.url() + "/api/core/v3/people/1\">@Ann</a></p>");
        final ServerClient ann = new ServerClient(community.server.url(), "ann", "ann-pass");
        assertEquals(1, ann.api("GET", "/inbox?filter=unread", null).getAsJsonObject().get("unread").getAsInt());
        open("Ping");
        // The count drops to 0 once the screen has told the server the item was read; this wait
        // polls the server for that.
        await(() -> ann.api("GET", "/inbox?filter=unread", null).getAsJsonObject().get("unread").getAsInt() == 0);
    }

    @Test
    public void announcementShowsItsCardAndAnUnsupportedTypeItsWebLink() throws Exception {
        post("announcement", "Office closed", "<p>Friday off</p>");
        ActivityController<ContentViewActivity> announcement = open("Office closed");
        // Announcements get their own fragment type rather than the generic content view.
        assertTrue(fragment(announcement) instanceof AnnouncementFragment);
        View card = fragment(announcement).getView();
        assertTrue(body(card).contains("Friday off"));
        // The likes and replies container is hidden on the announcement card.
        assertEquals(View.GONE, card.findViewById(R.id.likesRepliesContainer).getVisibility());

        JsonObject idea = post("idea", "Four day week", "<p>Why not</p>");
        View generic = fragment(open("Four day week")).getView();
        final TextView warning = (TextView) generic.findViewById(R.id.contentUnsupportedWarning);
        // For the idea, the type is unsupported, so the warning shows, and its first link must be
        // the item's html resource URL.
        await(() -> warning.getVisibility() == View.VISIBLE);
        URLSpan link = ((Spanned) warning.getText()).getSpans(0, warning.length(), URLSpan.class)[0];
        assertEquals(idea.getAsJsonObject("resources").getAsJsonObject("html").get("ref").getAsString(), link.getURL());
    }

    @Test
    public void headerOpensTheRepliesTheReplyScreenTheAuthorAndThePlace() throws Exception {
        // Posted into place 101 so the header has a place to open; self is used later to read
        // likeCount.
        final String self = post("document", "Specs", "<p>v1</p>", "/places/101").getAsJsonObject("resources")
                .getAsJsonObject("self").get("ref").getAsString();
        ActivityController<ContentViewActivity> content = open("Specs");
        View root = fragment(content).getView();
        // Waits for the body first, so the header is populated before anything is clicked.
        body(root);

        shadowOf(content.get()).clickMenuItem(R.id.action_replies);
        final SlidingUpPanelLayout slider = (SlidingUpPanelLayout) root.findViewById(R.id.replySlider);
        // the panel slides as it is drawn: each frame is a computeScroll
        await(() -> {
            slider.computeScroll();
            return slider.isExpanded() || slider.isAnchored();
        });

        root.findViewById(R.id.replyView).performClick();
        Intent reply = SignIn.started(CreateContentActivity.class);
        // The reply screen opens to write a comment, carried as the ordinal of the item type; -1
        // means the extra is missing.
        assertEquals(ItemType.COMMENT.ordinal(), reply.getIntExtra("itemTypeOrdinal", -1));

        root.findViewById(R.id.contentContainerCreator).performClick();
        assertTrue(SignIn.started(ProfileViewActivity.class).getStringExtra("personSelfUrl").endsWith("/people/2"));

        // For the place link, the test only looks the screen up through SignIn.started; its intent
        // is not checked.
        root.findViewById(R.id.contentContainer).performClick();
        SignIn.started(PlaceActivity.class);

        // the first tap on the like of a document not liked yet likes it
        root.findViewById(R.id.likeView).performClick();
        Intent like = null;
        // Drains every started service and keeps the last one, which is the like request.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            like = next;
        }
        // Services don't run by themselves here, so the request is started by hand with start id
        // 1.
        Robolectric.buildService(JiveBackgroundRestService.class, like).create().startCommand(0, 1);
        await(() -> bob.api("GET", self, null).getAsJsonObject().get("likeCount").getAsInt() == 1);
    }

    /** Does what the page script does for a tap on the body's anchor with the text: hands its attributes over. */
    private static void tapLink(WebView web, String html, String text) throws Exception {
        // Finds the anchor whose text matches exactly and takes its attribute list; the test fails
        // if there is none.
        Matcher anchor = Pattern.compile("<a ([^>]*)>" + text + "</a>").matcher(html);
        assertTrue(anchor.find());
        JsonObject attributes = new JsonObject();
        // Collects name="value" pairs, for example href="…" gives {"href": "…"}; unquoted
        // attributes are not picked up.
        Matcher attribute = Pattern.compile("([\\w-]+)=\"([^\"]*)\"").matcher(anchor.group(1));
        while (attribute.find()) {
            attributes.addProperty(attribute.group(1), attribute.group(2));
        }
        Object bridge = shadowOf(web).getJavascriptInterface("jiveForAndroid");
        // Reflection with setAccessible lets the bridge method be called whatever its visibility.
        Method onAnchorClick = bridge.getClass().getDeclaredMethod("onAnchorClick", String.class);
        onAnchorClick.setAccessible(true);
        onAnchorClick.invoke(bridge, attributes.toString());
    }

    @Test
    public void bodyLinksOpenContentPeoplePlacesAndTheBrowser() throws Exception {
        String api = community.server.url() + "/api/core/v3";
        JsonObject specs = post("document", "Specs", "<p>v1</p>");
        String self = specs.getAsJsonObject("resources").getAsJsonObject("self").get("ref").getAsString();
        post("document", "Links", "<p><a href=\"" + self + "\">Specs</a> <a href=\"" + api + "/people/3\">Cara</a> "
                + "<a href=\"" + api + "/places/102\">Club</a> <a href=\"https://example.org/\">Out</a></p>");
        View root = fragment(open("Links")).getView();
        String html = body(root);
        WebView web = (WebView) root.findViewById(R.id.contentBody);

        tapLink(web, html, "Specs");
        // The linked content opens in another content activity, built by hand like the first.
        final ActivityController<ContentViewActivity> linked = Robolectric.buildActivity(ContentViewActivity.class,
                SignIn.started(ContentViewActivity.class)).setup();
        await(() -> fragment(linked) != null && fragment(linked).getView() != null);
        assertTrue(body(fragment(linked).getView()).contains("v1"));
        tapLink(web, html, "Cara");
        assertTrue(SignIn.started(ProfileViewActivity.class).getStringExtra("personSelfUrl").endsWith("/people/3"));
        tapLink(web, html, "Club");
        SignIn.started(PlaceActivity.class);

        // An external URL is taken over by the WebViewClient and handed to the system as an
        // ACTION_VIEW intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/"));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/", browser.getDataString());
    }

    /** Taps the reply button, writes the reply in the create screen, posts it and hands its result back. */
    private void reply(ActivityController<ContentViewActivity> content, View replyButton, String html) throws Exception {
        replyButton.performClick();
        Intent replyIntent = SignIn.started(CreateContentActivity.class);
        final ActivityController<CreateContentActivity> reply = Robolectric.buildActivity(CreateContentActivity.class, replyIntent).setup();
        // EditorPage drives the rich-text editor's web view: wait until it is ready, type, then
        // poll it.
        final EditorPage page = new EditorPage((WebView) reply.get().findViewById(R.id.rteWebView));
        page.ready();
        page.type(html);
        // The publish button sits in the action bar's custom view.
        reply.get().getActionBar().getCustomView().findViewById(R.id.action_bar_publish).performClick();
        final Intent[] request = new Intent[1];
        // The page is polled on each round so the editor can deliver its content; the last started
        // service is the post request.
        await(() -> {
            page.poll();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                request[0] = next;
            }
            return request[0] != null;
        });
        Robolectric.buildService(JiveBackgroundRestService.class, request[0]).create().startCommand(0, 1);
        await(() -> shadowOf(reply.get()).getResultIntent() != null);
        // The result goes back to the content screen with the original request intent, which is
        // what makes it reload.
        shadowOf(content.get()).receiveResult(replyIntent, shadowOf(reply.get()).getResultCode(), shadowOf(reply.get()).getResultIntent());
    }

    @Test
    public void aCommentPostedFromTheHeaderAppearsAfterTheReload() throws Exception {
        JsonObject specs = post("document", "Specs", "<p>v1</p>");
        final ActivityController<ContentViewActivity> content = open("Specs");
        View root = fragment(content).getView();
        body(root);
        reply(content, root.findViewById(R.id.replyView), "<p>Looks good</p>");

        final String comments = specs.getAsJsonObject("resources").getAsJsonObject("comments").get("ref").getAsString();
        // The server holds exactly one comment, so the post was not sent twice.
        assertEquals(1, bob.api("GET", comments, null).getAsJsonObject().getAsJsonArray("list").size());
        final RepliesListView replies = (RepliesListView) fragment(content).getView().findViewById(R.id.repliesListView);
        await(() -> replies(replies).size() == 1 && replies(replies).get(0).contains("Looks good"));
    }

    @Test
    public void aMessageReplyToADiscussionAppearsInItsThreadAfterTheReload() throws Exception {
        bob.discussion("Lunch", "<p>Where?</p>");
        final ActivityController<ContentViewActivity> content = open("Lunch");
        final RepliesListView thread = (RepliesListView) fragment(content).getView().findViewById(R.id.repliesListView);
        // Before replying, the thread holds only the opening message.
        await(() -> replies(thread).size() == 1);
        // The first data row comes after the list's header views, so its position is the header
        // count.
        View first = thread.getAdapter().getView(thread.getHeaderViewsCount(), null, thread);
        reply(content, first.findViewById(R.id.replyView), "<p>Cafe</p>");

        // The reply comes after the opening message in the reloaded thread.
        await(() -> replies(thread).size() == 2 && replies(thread).get(1).contains("Cafe"));
    }
}

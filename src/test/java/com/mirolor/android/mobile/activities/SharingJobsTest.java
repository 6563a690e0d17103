/*
 * Drives the content screen that a signed-in user opens from the inbox, using Robolectric, with
 * test content created on the community server over its REST API by a second account. Each test
 * seeds content with toAnn, reply or the client's file helpers, then calls openFromInbox, which
 * signs in, taps the first activity row and builds the ContentViewActivity that the tap recorded.
 * Sending from the screen only queues an intent for JiveBackgroundRestService, so
 * runBackgroundRequest must run after each send to perform the REST call. Results are checked by
 * polling with await, against both the screen's list rows and the server's comment lists.
 */
package com.mirolor.android.mobile.activities;

import static com.mirolor.android.testsupport.CommunityServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.content.DialogInterface;
import android.os.Environment;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import javax.imageio.ImageIO;
import it.sephiroth.android.library.widget.HListView;
import org.robolectric.shadows.ShadowAlertDialog;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.app.DownloadManager;
import android.content.Context;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import android.widget.ImageView;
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

    /**
     * JUnit sets this public rule up around each test; every client and sign-in in this class
     * points at its server url.
     */
    @Rule
    public final CommunityServerRule community = new CommunityServerRule();

    /**
     * Robolectric's application, used to read recorded service and activity starts and to reach
     * system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * REST client for bob, who authors all content that ann later sees; it is built in setUp, so
     * no helper may run before that.
     */
    private ServerClient bob;
    private String api;

    /**
     * Runs before each test because the server url only exists once the rule has started for that
     * test.
     */
    @Before
    public void setUp() throws Exception {
        bob = new ServerClient(community.server.url(), "bob", "bob-pass");
        // Base of the v3 API; person references such as api + "/people/1" are built from it.
        api = community.server.url() + "/api/core/v3";
    }

    /** Posts content of the type from bob to ann with the text; returns it. */
    private JsonObject toAnn(String type, String text, String sharedContent) throws Exception {
        // Every piece of content posted here carries an HTML body in this shape.
        JsonObject body = new JsonObject();
        body.addProperty("type", "text/html");
        body.addProperty("text", text);
        JsonObject entity = new JsonObject();
        entity.addProperty("type", type);
        entity.add("content", body);
        // The only addressee is /people/1, the person the participants test expects to open from
        // the second row.
        JsonArray users = new JsonArray();
        users.add(api + "/people/1");
        entity.add("users", users);
        // Only shares pass sharedContent; direct messages pass null and the property is left out
        // entirely.
        if (sharedContent != null) {
            entity.addProperty("sharedContent", sharedContent);
        }
        // Returns the created object as the server sent it back; callers follow its
        // resources.comments.ref and resources.self.ref links.
        return bob.api("POST", "/contents", entity.toString()).getAsJsonObject();
    }

    /**
     * Posts a comment as the given client to the comments link advertised by the target; the
     * target must be an object returned by the server, such as toAnn's result, because the ref is
     * looked up through resources.comments.
     */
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
        // The drawer is clicked by the INBOX position in NavigationMenuIndex, so the drawer rows
        // must follow that enum's order.
        menu.performItemClick(null, NavigationMenuIndex.INBOX.ordinal(), 0);
        // The inbox loads asynchronously, so this waits until the child fragment tagged
        // inboxFragment exists, has a view, and lists at least one row.
        await(() -> {
            Fragment inbox = main.get().getSupportFragmentManager().findFragmentById(R.id.frameContent);
            Fragment list = inbox.getChildFragmentManager().findFragmentByTag("inboxFragment");
            return list != null && list.getView() != null
                    && ((ListView) list.getView().findViewById(R.id.streamViewList)).getAdapter().getCount() > 0;
        });
        // The same fragment is looked up again because the one found inside the lambda is not
        // kept.
        Fragment inbox = main.get().getSupportFragmentManager().findFragmentById(R.id.frameContent)
                .getChildFragmentManager().findFragmentByTag("inboxFragment");
        ListView list = (ListView) inbox.getView().findViewById(R.id.streamViewList);
        int position = 0;
        ListAdapter adapter = list.getAdapter();
        // Skips any row whose adapter item is not a JiveActivityItem, so the tap lands on the
        // first real activity entry.
        while (!(adapter.getItem(position) instanceof JiveActivityItem)) {
            position++;
        }
        list.performItemClick(null, position, 0);
        // Robolectric only records the activity that the click would start; SignIn.started returns
        // that intent, and the test builds and sets up the screen itself.
        final ActivityController<ContentViewActivity> content =
                Robolectric.buildActivity(ContentViewActivity.class, SignIn.started(ContentViewActivity.class)).setup();
        // The content fragment is attached and inflated after setup, so the caller gets a screen
        // whose fragment view is ready.
        await(() -> fragment(content) != null && fragment(content).getView() != null);
        return content;
    }

    /**
     * Returns the fragment in contentFragmentContainer, which is null until the screen has
     * attached it.
     */
    private static Fragment fragment(ActivityController<ContentViewActivity> content) {
        return content.get().getSupportFragmentManager().findFragmentById(R.id.contentFragmentContainer);
    }

    /** Runs the request the screen handed to the background service. */
    private void runBackgroundRequest() throws Exception {
        // Drains every recorded service start and keeps the last one aimed at
        // JiveBackgroundRestService; earlier starts for that class are discarded without being
        // run.
        Intent request = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(JiveBackgroundRestService.class.getName())) {
                request = next;
            }
        }
        // Builds the service from that intent and delivers it through startCommand with flags 0
        // and start id 1, which performs the request the screen queued.
        Robolectric.buildService(JiveBackgroundRestService.class, request).create().startCommand(0, 1);
    }

    /**
     * Counts as zero while the list has no adapter yet, so await polls keep waiting instead of
     * throwing.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void shareShowsTheItemAndItsCommentsAndSendsAComment() throws Exception {
        JsonObject roadmap = bob.discussion("Roadmap", "<p>2027</p>");
        // The share points at the discussion through its self link, passed as sharedContent.
        JsonObject share = toAnn("share", "<p>Look at this</p>", roadmap.getAsJsonObject("resources").getAsJsonObject("self").get("ref").getAsString());
        // One comment exists before ann opens the share.
        reply(bob, share, "<p>Thoughts?</p>");
        ActivityController<ContentViewActivity> content = openFromInbox();
        final ListView list = (ListView) fragment(content).getView().findViewById(R.id.share_recipient_listview);
        // Three rows is what the loaded share shows with its one comment; the later wait expects
        // exactly one more row for the sent comment.
        await(() -> rows(list) == 3);

        ((EditText) fragment(content).getView().findViewById(R.id.share_comment_compose)).setText("Nice");
        // The click only hands the send to the background service; runBackgroundRequest performs
        // it.
        fragment(content).getView().findViewById(R.id.send_button).performClick();
        runBackgroundRequest();
        final String comments = share.getAsJsonObject("resources").getAsJsonObject("comments").get("ref").getAsString();
        // Confirms on the server that the comment list grew from 1 to 2 before checking the
        // screen.
        await(() -> bob.api("GET", comments, null).getAsJsonObject().getAsJsonArray("list").size() == 2);
        // The screen gains one row for the sent comment: 3 becomes 4.
        await(() -> rows(list) == 4);
    }

    @Test
    public void directMessageThreadShowsSendsAndLoadsNewerMessages() throws Exception {
        // A direct message has no sharedContent, so null leaves that property out.
        JsonObject dm = toAnn("dm", "<p>Lunch?</p>", null);
        reply(bob, dm, "<p>Noon</p>");
        reply(bob, dm, "<p>Or one</p>");
        ActivityController<ContentViewActivity> content = openFromInbox();
        final ListView list = (ListView) fragment(content).getView().findViewById(R.id.dm_recipient_listview);
        // With two replies posted, the thread shows two rows.
        await(() -> rows(list) == 2);

        ((EditText) fragment(content).getView().findViewById(R.id.dm_compose_edittext)).setText("Noon");
        fragment(content).getView().findViewById(R.id.send_button).performClick();
        runBackgroundRequest();
        final String comments = dm.getAsJsonObject("resources").getAsJsonObject("comments").get("ref").getAsString();
        // The server count is 3: the two replies plus the message ann sent.
        await(() -> bob.api("GET", comments, null).getAsJsonObject().getAsJsonArray("list").size() == 3);

        // The sent message appears on screen as the third row.
        await(() -> rows(list) == 3);
        // Bob's reply is posted after the screen has loaded, so it can only show up through a
        // refresh.
        reply(bob, dm, "<p>See you</p>");
        // the thread's refresh button sits in the action bar
        // a refresh is skipped while the inbox behind is still refreshing
        await(() -> !StreamRefreshStateModel.SINGLETON.isRefreshing());
        // The refresh reloads the thread, and the new reply brings the count from 3 to 4.
        content.get().getActionBar().getCustomView().performClick();
        await(() -> rows(list) == 4);
    }

    @Test
    public void participantsScreenListsTheThreadsPeopleAndOpensAProfile() throws Exception {
        // Only the direct message is needed here; it has no replies.
        toAnn("dm", "<p>Lunch?</p>", null);
        ActivityController<ContentViewActivity> content = openFromInbox();
        final View bar = fragment(content).getView().findViewById(R.id.recipient_bar);
        // the bar opens the participants once the thread has loaded (its refresh button shows)
        await(() -> content.get().getActionBar().getCustomView() != null);
        // The click records a start of ParticipantActivity, which is then built from that intent.
        bar.performClick();

        ActivityController<ParticipantActivity> participants =
                Robolectric.buildActivity(ParticipantActivity.class, SignIn.started(ParticipantActivity.class)).setup();
        final ListView people = (ListView) participants.get().findViewById(R.id.dm_recipient_listview);
        // Waits for two participants, with bob's display name in the name cell of the first row.
        await(() -> rows(people) == 2 && "Bob Stone".equals(((TextView) people.getAdapter().getView(0, null, people)
                .findViewById(R.id.dm_cell_name)).getText().toString()));
        // Builds the view for row 1, the row after bob, and clicks it.
        people.getAdapter().getView(1, null, people).performClick();
        // The profile intent carries the person's self url in personSelfUrl, and for row 1 that
        // must be the /people/1 addressee.
        assertTrue(SignIn.started(ProfileViewActivity.class).getStringExtra("personSelfUrl").endsWith("/people/1"));
    }

    @Test
    public void imageViewerShowsTheImageAndSavesItOnALongPress() throws Exception {
        // Encodes an 8x8 RGB image as PNG so that the upload is a decodable image.
        BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        // An update whose HTML mentions /people/1, with the PNG attached as wave.png.
        bob.contentWithFile("update", null, "<p>For <a href=\"" + api + "/people/1\">@Ann</a></p>", "wave.png", "image/png", png.toByteArray());
        ActivityController<ContentViewActivity> content = openFromInbox();
        final HListView strip = (HListView) fragment(content).getView().findViewById(R.id.imagesHListView);
        // Waits for the strip to hold exactly one cell containing exactly one view, which is the
        // thumbnail to tap.
        await(() -> strip.getChildCount() == 1 && ((ViewGroup) strip.getChildAt(0)).getChildCount() == 1);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(0).performClick();

        final ActivityController<ImageViewActivity> viewer =
                Robolectric.buildActivity(ImageViewActivity.class, SignIn.started(ImageViewActivity.class)).setup();
        // The viewer must show the image view and have decoded the picture into a drawable.
        await(() -> viewer.get().findViewById(R.id.imageView).getVisibility() == View.VISIBLE
                && ((ImageView) viewer.get().findViewById(R.id.imageView)).getDrawable() != null);

        // Counts the files already there, or 0 if the directory does not exist yet, so that the
        // later check looks for exactly one new file.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        int before = pictures.exists() ? pictures.list().length : 0;
        ((View) viewer.get().findViewById(R.id.imageView).getParent()).performLongClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Confirms the dialog that the long press opened, which starts the save.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Exactly one file more than before means the image was saved once.
        await(() -> pictures.exists() && pictures.list().length == before + 1);
    }

    @Test
    public void attachmentDownloadGoesToTheDownloadManagerAndOpensWhenComplete() throws Exception {
        // A document titled Notes, addressed to /people/1 through the mention, with a plain text
        // file attached.
        bob.contentWithFile("document", "Notes", "<p>For <a href=\"" + api + "/people/1\">@Ann</a></p>", "notes.txt", "text/plain");
        ActivityController<ContentViewActivity> content = openFromInbox();
        final View root = fragment(content).getView();
        // Waits until the attachment row exists and is actually shown before clicking it.
        await(() -> root.findViewById(R.id.attachmentItem) != null && root.findViewById(R.id.attachmentItem).isShown());
        final View attachment = root.findViewById(R.id.attachmentItem);
        // Set before the click, so the screen finds external storage mounted when it queues the
        // download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        attachment.performClick();

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        final ShadowDownloadManager system = shadowOf(downloads);
        // Exactly one request must reach the download manager.
        await(() -> system.getRequestCount() == 1);
        // The id the app received is not exposed, so this scans upward from 0 to the first id for
        // which the shadow holds a request.
        long id = 0;
        while (system.getRequest(id) == null) {
            id++;
        }
        DownloadManager.Request request = system.getRequest(id);
        // The request must carry an Authorization header so that the server can authenticate the
        // download.
        assertTrue(shadowOf(request).getRequestHeaders().stream().anyMatch(header -> header.first.equals("Authorization")));
        // the system finishes the download and says so
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the same id, so the app can match it to its own
        // download.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        final ProgressBar progress = (ProgressBar) fragment(content).getView().findViewById(R.id.attachmentProgressBar);
        // The progress bar leaves the visible state once the app has handled the completion.
        await(() -> progress.getVisibility() != View.VISIBLE);

        // A second click on a finished attachment starts an ACTION_VIEW with the file's text/plain
        // type instead of downloading again.
        attachment.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
    }
}

/*
 * Robolectric tests that drive the content-creation flow from start to finish. Each test signs ann
 * in through SignIn, opens the create screen from the drawer's create menu, fills the subject
 * field and the rich text editor through EditorPage, and publishes. Publishing taps the action bar
 * button, polls the page until a JiveBackgroundRestService intent has been started, and then runs
 * that service by hand so the post reaches the server held by the rule. Outcomes are checked by
 * reading the server back through ServerClient as ann, or as other users for visibility. Pictures,
 * visibility and mentions come back through activity results that the tests hand to the create
 * screen themselves.
 */
package com.mirolor.android.mobile.activities;

import static com.mirolor.android.testsupport.CommunityServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import com.mirolor.android.mobile.layouts.AttachedImagesEditView;
import android.widget.SearchView;
import android.widget.TextView;
import org.robolectric.shadows.ShadowActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import com.mirolor.android.rte.widget.CheckableButton;
import com.mirolor.android.mobile.activities.changevisibility.ChangeVisibilityActivity;
import com.mirolor.android.mobile.activities.changevisibility.ChangeVisibilityDefaultAdapter;
import com.mirolor.android.mobile.models.ChangeVisibilityModel;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.services.JiveBackgroundRestService;
import com.mirolor.android.testsupport.CommunityServerRule;
import com.mirolor.android.testsupport.EditorPage;
import com.mirolor.android.testsupport.ServerClient;
import com.mirolor.android.testsupport.SignIn;
import com.mirolor.android.testsupport.ThreadedFilter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The create screen opened from the drawer's create menu, its editor played through the page's
 * interface, publishing to the stand-in community server.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateContentJobsTest {

    /**
     * Supplies the server URL and server-side knobs (stop, start, image size limit) that the tests
     * use, and the await helper that repeats a condition until it holds.
     */
    @Rule
    public final CommunityServerRule community = new CommunityServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created lazily by create(), so a test that opens several create screens signs in only once
     * and reuses the same main screen.
     */
    private ActivityController<MainActivity> main;

    /** Signs ann in and opens the create screen for the create menu's row with the tag. */
    private ActivityController<CreateContentActivity> create(String tag) throws Exception {
        // JUnit builds a new test instance for each test, so this field is null at the start of
        // every test and each test signs in once.
        if (main == null) {
            main = SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        }
        // The create menu may already be showing from an earlier call; the drawer footer's first
        // row is clicked only when it is absent, and the wait covers the menu appearing later.
        if (main.get().findViewById(R.id.creationMenu) == null) {
            ((ListView) main.get().findViewById(R.id.navigationFooter)).performItemClick(null, 0, 0);
            await(() -> main.get().findViewById(R.id.creationMenu) != null);
        }
        ListView menu = (ListView) main.get().findViewById(R.id.creationMenu);
        // Every row whose view tag equals the requested tag is clicked, with no early exit, so two
        // matching rows would both be clicked. If no row matches, nothing is clicked.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (tag.equals(menu.getAdapter().getView(i, null, menu).getTag())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, 0);
            }
        }
        // The screen is built from the intent that SignIn.started returns for
        // CreateContentActivity, then taken through setup() so its views exist before the caller
        // looks them up.
        return Robolectric.buildActivity(CreateContentActivity.class, SignIn.started(CreateContentActivity.class)).setup();
    }

    private static EditorPage page(ActivityController<CreateContentActivity> screen) throws Exception {
        EditorPage page = new EditorPage((WebView) screen.get().findViewById(R.id.rteWebView));
        // Called before returning, so every caller gets a page it can type into right away.
        page.ready();
        return page;
    }

    /** Publishes from the action bar, plays the page's answers and runs the background post. */
    private ServiceController<JiveBackgroundRestService> publish(ActivityController<CreateContentActivity> screen, EditorPage page) throws Exception {
        // The publish button lives in the action bar's custom view, not in the activity's layout.
        screen.get().getActionBar().getCustomView().findViewById(R.id.action_bar_publish).performClick();
        // A one-element array lets the polling lambda store the intent it finds, since a lambda
        // can only capture effectively final locals.
        final Intent[] request = new Intent[1];
        await(() -> {
            // The page is polled on each round so the editor's answers are delivered; without this
            // the activity may never start the background service.
            page.poll();
            // Drains every started service on each round and keeps the last intent aimed at
            // JiveBackgroundRestService; other intents are thrown away.
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (next.getComponent().getClassName().equals(JiveBackgroundRestService.class.getName())) {
                    request[0] = next;
                }
            }
            return request[0] != null;
        });
        // Runs onStartCommand with flags 0 and start id 1. The returned controller lets a caller
        // send the same service further commands, as the cancel test does.
        return Robolectric.buildService(JiveBackgroundRestService.class, request[0]).create().startCommand(0, 1);
    }

    /**
     * Fetches all contents as ann and keeps those of the given type whose author id reads as the
     * string "1". getAsString means a numeric JSON id still matches.
     */
    private JsonArray annsContent(String type) throws Exception {
        JsonArray mine = new JsonArray();
        for (JsonElement item : new ServerClient(community.server.url(), "ann", "ann-pass").api("GET", "/contents", null)
                .getAsJsonObject().getAsJsonArray("list")) {
            JsonObject content = item.getAsJsonObject();
            // Status updates are stored under the type "update", not "status", so callers pass
            // "update" for them.
            if (type.equals(content.get("type").getAsString()) && "1".equals(content.getAsJsonObject("author").get("id").getAsString())) {
                mine.add(content);
            }
        }
        return mine;
    }

    @Test
    public void discussionIsPublishedWithItsSubjectAndHtml() throws Exception {
        ActivityController<CreateContentActivity> screen = create("discussion");
        EditorPage page = page(screen);
        ((EditText) screen.get().findViewById(R.id.subject_edit_text)).setText("Offsite");
        page.type("<p>Where <b>shall</b> we go?</p>");
        publish(screen, page);

        // The list is fetched again on the next line once exactly one item exists, because the
        // value checked inside the lambda is not kept.
        await(() -> annsContent("discussion").size() == 1);
        JsonObject discussion = annsContent("discussion").get(0).getAsJsonObject();
        assertEquals("Offsite", discussion.get("subject").getAsString());
        // Only a substring is checked, so markup the app or server wraps around the typed HTML
        // does not break the test.
        assertTrue(discussion.getAsJsonObject("content").get("text").getAsString().contains("<b>shall</b>"));
    }

    @Test
    public void questionStatusUpdateAndDocumentArePublished() throws Exception {
        ActivityController<CreateContentActivity> screen = create("discussion");
        EditorPage page = page(screen);
        ((EditText) screen.get().findViewById(R.id.subject_edit_text)).setText("Which editor?");
        screen.get().findViewById(R.id.publish_as_question_view).performClick();
        page.type("<p>Tabs or spaces</p>");
        publish(screen, page);
        await(() -> annsContent("discussion").size() == 1);
        assertTrue(annsContent("discussion").get(0).getAsJsonObject().get("question").getAsBoolean());

        // The second and third screens come from the same signed-in main screen; create() skips
        // signing in and reuses the create menu if it is still showing.
        screen = create("status");
        page = page(screen);
        page.type("<p>Shipping today</p>");
        publish(screen, page);
        await(() -> annsContent("update").size() == 1);
        assertTrue(annsContent("update").get(0).getAsJsonObject().getAsJsonObject("content").get("text").getAsString().contains("Shipping today"));

        screen = create("document");
        page = page(screen);
        ((EditText) screen.get().findViewById(R.id.subject_edit_text)).setText("Style guide");
        page.type("<h2>Names</h2><p>Short</p>");
        publish(screen, page);
        await(() -> annsContent("document").size() == 1);
        assertTrue(annsContent("document").get(0).getAsJsonObject().getAsJsonObject("content").get("text").getAsString().contains("<h2>Names</h2>"));
    }

    @Test
    public void anEmptySubjectOrATooLongStatusUpdateCantBePublished() throws Exception {
        ActivityController<CreateContentActivity> screen = create("discussion");
        EditorPage page = page(screen);
        page.type("<p>Body only</p>");
        View publish = screen.get().getActionBar().getCustomView().findViewById(R.id.action_bar_publish);
        // With a body but no subject, the publish button is not clickable, even though the editor
        // holds text.
        assertFalse(publish.isClickable());

        ((EditText) screen.get().findViewById(R.id.subject_edit_text)).setText("Now with a subject");
        // Clickability is updated after the text change rather than at once, hence a wait instead
        // of an assert.
        await(() -> publish.isClickable());

        // a status update may hold as many characters as the server's metadata says (420), no more
        ActivityController<CreateContentActivity> status = create("status");
        EditorPage statusPage = page(status);
        View publishStatus = status.get().getActionBar().getCustomView().findViewById(R.id.action_bar_publish);
        // new String(new char[421]) is 421 NUL characters, and replace turns them into 421 'x'
        // characters, one more than the 420 allowed.
        statusPage.type("<p>" + new String(new char[421]).replace('\0', 'x') + "</p>");
        await(() -> !publishStatus.isClickable());
        // At exactly 420 characters the button is expected to become clickable again, so the limit
        // is inclusive.
        statusPage.type("<p>" + new String(new char[420]).replace('\0', 'x') + "</p>");
        await(() -> publishStatus.isClickable());
    }

    @Test
    public void aTakenDocumentTitleIsRefusedAndBackAsksBeforeDiscardingTheDraft() throws Exception {
        // A document titled "Style guide" already exists before the app tries to publish one with
        // the same title.
        new ServerClient(community.server.url(), "ann", "ann-pass").api("POST", "/contents",
                "{\"type\":\"document\",\"subject\":\"Style guide\",\"content\":{\"type\":\"text/html\",\"text\":\"<p>Old</p>\"}}");
        ActivityController<CreateContentActivity> screen = create("document");
        EditorPage page = page(screen);
        ((EditText) screen.get().findViewById(R.id.subject_edit_text)).setText("Style guide");
        page.type("<p>New</p>");
        publish(screen, page);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The dialog's message must be the title-conflict string, not a generic failure.
        assertEquals(app.getString(R.string.content_create_error_dialog_message_document_title_conflict),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Dismissed so that the dialog the back press opens becomes the latest one that
        // getLatestAlertDialog returns.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        screen.get().onBackPressed();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Back alone does not close a screen holding a draft; the screen waits for the dialog's
        // answer.
        assertFalse(screen.get().isFinishing());
        // The positive answer discards the draft, and the screen then starts finishing.
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> screen.get().isFinishing());
    }

    @Test
    public void barButtonsSendTheirCommandsAndShowThePagesState() throws Exception {
        ActivityController<CreateContentActivity> screen = create("discussion");
        EditorPage page = page(screen);
        // the editor gains focus (the system tells its listener), and the bar then works on it
        View editor = screen.get().findViewById(R.id.rteWebView);
        // The focus listener is called directly; the bar acts only once the editor has focus.
        editor.getOnFocusChangeListener().onFocusChange(editor, true);
        page.type("<p>Text</p>");
        CheckableButton bold = (CheckableButton) screen.get().findViewById(R.id.boldButton);
        bold.performClick();
        await(() -> {
            page.poll();
            // page.ran records the commands the page received, so "bold" shows that the button
            // click reached the editor.
            return page.ran.contains("bold");
        });
        // Pushes a state as if the page reported it; the bar mirrors it, checking bold and showing
        // "OL" in the list spinner for insertOrderedList.
        page.state("{\"bold\":true,\"insertOrderedList\":true}");
        await(() -> bold.isChecked());
        Spinner lists = (Spinner) screen.get().findViewById(R.id.listSpinner);
        assertEquals("OL", lists.getSelectedItem().toString());
    }

    /** Focuses the editor, taps its image button and answers with a picture from the camera. */
    private static void takePicture(ActivityController<CreateContentActivity> screen) throws Exception {
        takePicture(screen, false);
    }

    /** As above, or with a picture that a gallery app hands back by its URI. */
    private static void takePicture(ActivityController<CreateContentActivity> screen, boolean fromGallery) throws Exception {
        View editor = screen.get().findViewById(R.id.rteWebView);
        editor.getOnFocusChangeListener().onFocusChange(editor, true);
        // Sets the external storage state to mounted before the image button is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.get().findViewById(R.id.insertImageButton).performClick();

        // the camera writes its picture where the chooser's camera intent says
        Intent chooser = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        Uri output = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A gallery picture goes in the app's files directory, where the camera's output path is
        // not used; a camera picture is written exactly at that output path.
        File picture = fromGallery ? new File(screen.get().getFilesDir(), "gallery.jpg") : new File(output.getPath());
        // A blank 3000 by 1500 JPEG, wider than the 2000 pixel width that the scaling tests
        // expect, so scaling is visible: 3000 becomes 2000.
        ImageIO.write(new BufferedImage(3000, 1500, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // A gallery result carries the file's URI as its data; a camera result carries no data,
        // since the picture already sits at the agreed output path.
        shadowOf(screen.get()).receiveResult(chooser, Activity.RESULT_OK, fromGallery ? new Intent().setData(Uri.fromFile(picture)) : null);
    }

    @Test
    public void aPictureIsAttachedToAStatusUpdate() throws Exception {
        ActivityController<CreateContentActivity> screen = create("status");
        final EditorPage page = page(screen);
        page.type("<p>Our booth</p>");
        takePicture(screen);
        final AttachedImagesEditView attached = (AttachedImagesEditView) screen.get().findViewById(R.id.attachedImagesEditView);
        // The picture is first held by the attached-images view, before anything is published.
        await(() -> attached.attachedImageList().size() == 1);

        publish(screen, page);
        await(() -> annsContent("update").size() == 1);
        // A status update's images are a separate resource, reached by this ref URL rather than
        // inline in the text.
        String images = annsContent("update").get(0).getAsJsonObject().getAsJsonObject("resources")
                .getAsJsonObject("images").get("ref").getAsString();
        assertEquals(1, new ServerClient(community.server.url(), "ann", "ann-pass").api("GET", images, null)
                .getAsJsonObject().getAsJsonArray("list").size());
        // For a status update the picture is attached, not put into the editor's HTML as an img
        // tag.
        assertFalse(page.html.contains("<img"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // only native graphics decode from a file descriptor
    public void aGalleryPictureIsScaledAndAttached() throws Exception {
        ActivityController<CreateContentActivity> screen = create("status");
        page(screen).type("<p>From the album</p>");
        takePicture(screen, true);
        final AttachedImagesEditView attached = (AttachedImagesEditView) screen.get().findViewById(R.id.attachedImagesEditView);
        await(() -> attached.attachedImageList().size() == 1);
        // The attached file is read back and is 2000 pixels wide, down from the written 3000.
        assertEquals(2000, ImageIO.read(attached.attachedImageList().get(0).getFile()).getWidth());
    }

    @Test
    public void anImageOverTheServersLimitIsRefused() throws Exception {
        // The server's image limit is set to 1 KB, which the written JPEG is expected to exceed,
        // so the app should refuse the image.
        community.server.imageMaxSizeKb = 1;
        ActivityController<CreateContentActivity> screen = create("discussion");
        final EditorPage page = page(screen);
        page.type("<p>Too big</p>");
        takePicture(screen);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The refusal is checked through the dialog's title, not its message.
        assertEquals(app.getString(R.string.create_content_image_size_exceeded),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A final poll flushes any pending commands, so the assert sees everything sent to the
        // page.
        page.poll();
        // Refusal means the image is never inserted into the editor.
        assertFalse(page.ran.contains("insertImage"));
    }

    @Test
    public void aCameraImageIsScaledUploadedAndPointedAtInThePost() throws Exception {
        ActivityController<CreateContentActivity> screen = create("discussion");
        final EditorPage page = page(screen);
        ((EditText) screen.get().findViewById(R.id.subject_edit_text)).setText("Whiteboard");
        page.type("<p>From the meeting</p>");
        takePicture(screen);
        await(() -> {
            page.poll();
            // After the upload the editor's HTML contains an img tag, before publishing starts.
            return page.html.contains("<img");
        });

        publish(screen, page);
        await(() -> annsContent("discussion").size() == 1);
        String html = annsContent("discussion").get(0).getAsJsonObject().getAsJsonObject("content").get("text").getAsString();
        // Pattern.quote makes the URL's dots and colons literal; the image must point at this
        // server's downloadImage path followed by a numeric id.
        Matcher image = Pattern.compile("<img src=\"" + Pattern.quote(community.server.url()) + "/servlet/JiveServlet/downloadImage/(\\d+)/").matcher(html);
        assertTrue(html, image.find());
        // the server holds it scaled to the app's 2000 pixel bound
        String src = html.substring(html.indexOf("src=\"") + 5, html.indexOf("\"", html.indexOf("src=\"") + 5));
        byte[] uploaded = new ServerClient(community.server.url(), "ann", "ann-pass").bytes(src);
        // The stored image is 2000 pixels wide, showing the app scaled the 3000-pixel camera
        // picture before uploading it.
        assertEquals(2000, ImageIO.read(new java.io.ByteArrayInputStream(uploaded)).getWidth());
    }

    @Test
    public void aFailedPostShowsTheRetryNotificationAndRetryingPostsIt() throws Exception {
        ActivityController<CreateContentActivity> screen = create("discussion");
        EditorPage page = page(screen);
        ((EditText) screen.get().findViewById(R.id.subject_edit_text)).setText("Agenda");
        page.type("<p>Items</p>");
        int port = Integer.parseInt(community.server.url().replaceAll(".*:", ""));
        // Stopping the server makes the post fail, which should produce a retry notification
        // rather than an error on screen.
        community.server.stop();
        publish(screen, page);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).size() == 1);
        // Restarted on the same port, so the URL stored in the retry intent reaches the server
        // again.
        community.server.start(port);
        // The notification's content intent holds the saved retry request, which is then run as a
        // fresh service command with start id 2.
        Intent retry = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Robolectric.buildService(JiveBackgroundRestService.class, retry).create().startCommand(0, 2);
        await(() -> annsContent("discussion").size() == 1);
    }

    @Test
    public void twoFailedPostsEachRetryTheirOwnPost() throws Exception {
        int port = Integer.parseInt(community.server.url().replaceAll(".*:", ""));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String subject : new String[]{"Agenda", "Minutes"}) {
            ActivityController<CreateContentActivity> screen = create("discussion");
            EditorPage page = page(screen);
            ((EditText) screen.get().findViewById(R.id.subject_edit_text)).setText(subject);
            page.type("<p>Items</p>");
            community.server.stop();
            publish(screen, page);
            // After the first failure one notification is expected and after the second two, so a
            // second failure adds a notification instead of replacing the first.
            await(() -> shadowOf(notifications).getAllNotifications().size() == (subject.equals("Agenda") ? 1 : 2));
            community.server.start(port);
        }

        Set<String> retried = new HashSet<String>();
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // Each saved retry intent carries the subject of the post it would resend; set
            // equality shows the two notifications retry different posts.
            retried.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("subject"));
        }
        assertEquals(new HashSet<String>(Arrays.asList("Agenda", "Minutes")), retried);
    }

    @Test
    public void cancellingAllPendingCallsStopsAPost() throws Exception {
        ActivityController<CreateContentActivity> screen = create("discussion");
        EditorPage page = page(screen);
        ((EditText) screen.get().findViewById(R.id.subject_edit_text)).setText("Never sent");
        page.type("<p>Held</p>");
        // the community server takes the connection and never answers
        int port = Integer.parseInt(community.server.url().replaceAll(".*:", ""));
        community.server.stop();
        // A plain ServerSocket on the loopback interface with a backlog of 50 never accepts or
        // answers, so the post's connection waits. try-with-resources closes the socket after the
        // cancel has been observed.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(port, 50, java.net.InetAddress.getLoopbackAddress())) {
            ServiceController<JiveBackgroundRestService> service = publish(screen, page);
            ((com.mirolor.android.mobile.JiveApplication) app).cancelPendingBackgroundCalls();
            // Publish had drained the start queue, so this is the next service intent started
            // since then. It is fed to the same running service with start id 2.
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
            await(() -> {
                for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
                    // A cancelled call announces itself by broadcasting ACTION_RESPONSE_CANCELLED.
                    if (JiveBackgroundRestService.ACTION_RESPONSE_CANCELLED.equals(broadcast.getAction())) {
                        return true;
                    }
                }
                return false;
            });
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A cancelled post must not leave a retry notification, unlike a failed one.
        assertEquals(0, shadowOf(notifications).size());
    }

    /** Opens the visibility picker, searches for the name and picks it, finishing the picker. */
    private void chooseVisibility(ActivityController<CreateContentActivity> screen, String searched, final String name) throws Exception {
        screen.get().findViewById(R.id.visibility_view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen.get()).getNextStartedActivityForResult();
        // The picker is built from the intent the create screen started for a result, so its
        // result can be handed back on the last line.
        ActivityController<ChangeVisibilityActivity> visibility = Robolectric.buildActivity(ChangeVisibilityActivity.class, pick.intent).setup();
        final ListView defaults = (ListView) visibility.get().findViewById(R.id.visibility_default_list_view);
        // The "all" default sits first in the defaults list.
        assertEquals(0, ((ChangeVisibilityDefaultAdapter) defaults.getAdapter()).getPosition(ChangeVisibilityModel.DefaultVisibilityType.ALL));

        SearchView search = (SearchView) shadowOf(visibility.get()).getOptionsMenu().findItem(R.id.search_view_only_view_item).getActionView();
        // The query field inside the SearchView is found by the platform id "search_src_text",
        // because suggestion picks are delivered through its item-click listener.
        AutoCompleteTextView query = (AutoCompleteTextView) search.findViewById(app.getResources().getIdentifier("search_src_text", "id", "android"));
        // Passing false sets the query without submitting it, so only suggestions are produced.
        search.setQuery(searched, false);
        final CursorAdapter suggestions = search.getSuggestionsAdapter();
        final int[] found = {-1};
        // Suggestions arrive later; each round scans every row for a title equal to the name, and
        // the last match wins.
        await(() -> {
            for (int i = 0; i < suggestions.getCount(); i++) {
                TextView title = (TextView) suggestions.getView(i, null, defaults).findViewById(R.id.list_item_title_text_view);
                if (title != null && name.equals(title.getText().toString())) {
                    found[0] = i;
                }
            }
            return found[0] >= 0;
        });
        // The listener is called directly with the matched position, with no views, since only the
        // position is needed.
        query.getOnItemClickListener().onItemClick(null, null, found[0], 0);
        if (!visibility.get().isFinishing()) {
            // people may be added one after another; back completes the choice
            visibility.get().onBackPressed();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(visibility.get()).getResultCode());
        // The picker's result intent goes to the create screen as the answer to the request it
        // started.
        shadowOf(screen.get()).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(visibility.get()).getResultIntent());
    }

    @Test
    @Config(shadows = ThreadedFilter.class)
    public void aDocumentIsPublishedVisibleToAPersonFoundBySearch() throws Exception {
        ActivityController<CreateContentActivity> screen = create("document");
        EditorPage page = page(screen);
        ((EditText) screen.get().findViewById(R.id.subject_edit_text)).setText("For Bob");
        page.type("<p>Only you</p>");
        chooseVisibility(screen, "Bob", "Bob Stone");

        publish(screen, page);
        await(() -> annsContent("document").size() == 1);
        JsonObject document = annsContent("document").get(0).getAsJsonObject();
        // Choosing a person stores the visibility as "people".
        assertEquals("people", document.get("visibility").getAsString());
        String self = document.getAsJsonObject("resources").getAsJsonObject("self").get("ref").getAsString();
        // Bob can read the document; api is called here only for its side effect of throwing on
        // refusal.
        new ServerClient(community.server.url(), "bob", "bob-pass").api("GET", self, null);
        try {
            // Cara must be refused: the test counts an IllegalStateException from api as refusal,
            // and any successful read fails it.
            new ServerClient(community.server.url(), "cara", "cara-pass").api("GET", self, null);
            throw new AssertionError("cara sees it");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    @Config(shadows = ThreadedFilter.class)
    public void aDiscussionIsPublishedInAPlaceFoundBySearch() throws Exception {
        ActivityController<CreateContentActivity> screen = create("discussion");
        EditorPage page = page(screen);
        ((EditText) screen.get().findViewById(R.id.subject_edit_text)).setText("Build times");
        page.type("<p>Faster please</p>");
        chooseVisibility(screen, "Eng", "Engineering");

        publish(screen, page);
        await(() -> annsContent("discussion").size() == 1);
        // Picking "Engineering" puts the discussion in the place with id "101".
        assertEquals("101", annsContent("discussion").get(0).getAsJsonObject().getAsJsonObject("parentPlace").get("id").getAsString());
    }

    @Test
    public void typingAnAtSignPicksAMentionFromASearchAndInsertsIt() throws Exception {
        ActivityController<CreateContentActivity> screen = create("discussion");
        final EditorPage page = page(screen);
        page.type("<p>Ask </p>");
        // Starts a mention from the page, which leads the create screen to start the mention
        // picker.
        page.mentionStart();
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await(() -> {
            // Drains all activities started for a result and keeps the last one aimed at
            // MentionActivity.
            for (ShadowActivity.IntentForResult next; (next = shadowOf(screen.get()).getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent().getClassName().equals(MentionActivity.class.getName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        ShadowActivity.IntentForResult pick = started[0];

        ActivityController<MentionActivity> mention = Robolectric.buildActivity(MentionActivity.class, pick.intent).setup();
        SearchView search = (SearchView) shadowOf(mention.get()).getOptionsMenu().findItem(R.id.search_view_only_view_item).getActionView();
        search.setQuery("Bob", false);
        final ListView results = (ListView) mention.get().findViewById(R.id.mention_result_jive_choices_list_view);
        final int[] bob = {-1};
        await(() -> {
            // The results adapter may still be null while the search runs, so the loop checks it
            // on each round.
            for (int i = 0; results.getAdapter() != null && i < results.getAdapter().getCount(); i++) {
                View row = results.getAdapter().getView(i, null, results);
                TextView title = (TextView) row.findViewById(R.id.list_item_title_text_view);
                if (title != null && "Bob Stone".equals(title.getText().toString())) {
                    bob[0] = i;
                }
            }
            return bob[0] >= 0;
        });
        // A row click picks Bob and finishes the picker with RESULT_OK.
        results.performItemClick(results.getAdapter().getView(bob[0], null, results), bob[0], 0);
        assertEquals(Activity.RESULT_OK, shadowOf(mention.get()).getResultCode());

        shadowOf(screen.get()).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(mention.get()).getResultIntent());
        await(() -> {
            page.poll();
            // The picked person is inserted into the editor as a link whose text is the display
            // name.
            return page.html.contains("Bob Stone</a>");
        });
        assertTrue(page.html, page.html.contains("class=\"jive-link-profile-small\""));

        // the next mention offers Bob among the recent choices
        ActivityController<MentionActivity> again = Robolectric.buildActivity(MentionActivity.class, pick.intent).setup();
        ListView recent = (ListView) again.get().findViewById(R.id.mention_recent_jive_choices_list_view);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals("Bob Stone", ((TextView) recent.getAdapter().getView(0, null, recent)
                .findViewById(R.id.list_item_title_text_view)).getText().toString());
        // A null view is enough, as only the row position is used.
        recent.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(again.get()).getResultCode());
    }
}

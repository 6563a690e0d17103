package com.mirolor.android.mobile.activities;

import static com.mirolor.android.testsupport.CommunityServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.fragments.ContentViewFragmentBase;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.testsupport.CommunityServerRule;
import com.mirolor.android.testsupport.ServerClient;
import com.mirolor.android.testsupport.SignIn;
import com.google.gson.JsonObject;

import org.junit.Before;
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

    @Rule
    public final CommunityServerRule community = new CommunityServerRule();

    private ServerClient bob;

    @Before
    public void setUp() throws Exception {
        bob = new ServerClient(community.server.url(), "bob", "bob-pass");
    }

    /** Signs ann in, taps the stream entry with the subject and opens the content screen it starts. */
    private ActivityController<ContentViewActivity> open(String subject) throws Exception {
        ActivityController<MainActivity> main = SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        final Fragment stream = main.get().getSupportFragmentManager().findFragmentById(R.id.frameContent);
        final int[] position = {-1};
        await(() -> {
            ListView list = (ListView) stream.getView().findViewById(R.id.streamViewList);
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof JiveActivityItem && subject.equals(((JiveActivityItem) item).getItemName())) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        ListView list = (ListView) stream.getView().findViewById(R.id.streamViewList);
        list.performItemClick(null, position[0], 0);
        Intent intent = SignIn.started(ContentViewActivity.class);
        final ActivityController<ContentViewActivity> content = Robolectric.buildActivity(ContentViewActivity.class, intent).setup();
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
        final ShadowWebView web = shadowOf((WebView) root.findViewById(R.id.contentBody));
        await(() -> web.getLastLoadDataWithBaseURL() != null);
        return web.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void documentShowsSubjectAuthorBodyAndAttachments() throws Exception {
        bob.contentWithFile("document", "Handbook", "<p>Read <b>this</b></p>", "notes.txt", "text/plain");
        ActivityController<ContentViewActivity> content = open("Handbook");
        View root = fragment(content).getView();

        assertTrue(body(root).contains("Read <b>this</b>"));
        assertEquals("Handbook", text(root, R.id.contentSubject));
        assertTrue(text(root, R.id.contentContainerCreator).contains("Bob"));
        View attachments = root.findViewById(R.id.attachmentList);
        assertEquals("notes.txt", text(attachments, R.id.attachmentFilename));
    }
}

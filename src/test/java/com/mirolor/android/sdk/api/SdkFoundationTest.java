/*
 * Parses small JSON samples with the SDK's shared Gson parser and runs them through the code that
 * turns entities into model objects. The samples cover grouping an activity list, typing content
 * and checking a community's version. They are written with single quotes, which parse converts
 * before the parser sees them. activity builds one list entry from the parts each test varies.
 * Robolectric runs with a plain Application instead of the app's own application class.
 */
package com.mirolor.android.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.mirolor.android.mobile.sdk.entity.ActivityListEntity;
import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.mobile.sdk.entity.VersionEntity;
import com.mirolor.android.sdk.api.exceptions.UnsupportedJiveVersionException;
import com.mirolor.android.sdk.api.http.transformers.JiveActivityListTransformer;
import com.mirolor.android.sdk.api.http.translators.JiveEntityConverter;
import com.mirolor.android.sdk.api.types.ActivityType;
import com.mirolor.android.sdk.api.types.CollectionType;
import com.mirolor.android.sdk.api.types.ItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The rules the SDK's types and entities carry, through the code that reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkFoundationTest {

    /** Single quotes in json stand for double quotes; the prefix is put before it as it is. */
    private static <T> T parse(String prefix, String json, Class<T> type) throws Exception {
        // Only the JSON's quotes are swapped; the prefix keeps its own quotes, so the server's
        // guard line stays as written.
        String body = prefix + json.replace('\'', '"');
        return JiveGson.SINGLETON.parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), type);
    }

    private static <T> T parse(String json, Class<T> type) throws Exception {
        return parse("", json, type);
    }

    /**
     * Actor and object are fixed; only verb, collection, object type and published time vary, and
     * every entry is unread.
     */
    private static String activity(String verb, String collection, String objectType, String published) {
        return "{'verb':'" + verb + "','published':'" + published + "',"
                + "'actor':{'id':'http://h/api/core/v3/people/1','displayName':'Ann','objectType':'jive:person'},"
                + "'object':{'id':'http://h/api/core/v3/contents/7','displayName':'Plans','objectType':'" + objectType + "'},"
                + "'jive':{'collection':'" + collection + "','read':false}}";
    }

    @Test
    public void activityListGroupsEntriesByCollection() throws Exception {
        // Two likes share one collection, and a create and a mention share another with the same
        // published time; the transformer must fold these four entries into two items.
        String json = "{'unread':2,'links':{'next':'http://h/api/core/v3/inbox?before=1'},'list':["
                + activity("jive:liked", "447369365-7", "jive:discussion", "2015-06-01T10:00:00.000+0000") + ","
                + activity("jive:liked", "447369365-7", "jive:discussion", "2015-06-01T09:00:00.000+0000") + ","
                + activity("jive:created", "-1-9", "jive:document", "2015-05-31T10:00:00.000+0000") + ","
                + activity("jive:mentioned", "-1-9", "jive:document", "2015-05-31T10:00:00.000+0000") + "]}";
        // the server's anti-hijacking line comes first
        ActivityListEntity entity = parse("throw 'allowIllegalResourceCall is false.';\n", json, ActivityListEntity.class);

        // The inbox path marks the list as the inbox, and the next link comes back as a path
        // without scheme and host.
        JiveActivityList list = new JiveActivityListTransformer("/api/core/v3/inbox").apply(entity).get();

        assertTrue(list.isInbox());
        assertEquals(2, list.getUnreadCount());
        assertEquals("/api/core/v3/inbox?before=1", list.getOlderActivitiesUrl());
        List<JiveActivityItemBase> items = list.getUnfilteredActivityList();
        assertEquals(2, items.size());
        // The liked pair becomes one collection item of latest likes, and the second collection
        // surfaces as a single mention.
        JiveActivityCollectionItem likes = (JiveActivityCollectionItem) items.get(0);
        assertSame(CollectionType.LATEST_LIKES, likes.getCollectionType());
        JiveActivityItem mention = (JiveActivityItem) items.get(1);
        assertSame(ActivityType.MENTIONED, mention.getActivityType());
        // The expected value is the mention's published string, at offset +0000, in milliseconds
        // since the epoch.
        assertEquals(1433066400000L, mention.getActivityPublishedTime().getTime());
    }

    @Test
    public void contentJsonGivesItsTypeAndReplyType() throws Exception {
        // Four entities cover the type rules: the question flag alone, a question with an answer
        // link, a document and an announcement.
        JiveContentObject question = JiveEntityConverter.getJiveContentObjectFromContentEntity(
                parse("{'id':'4','type':'discussion','question':true,'subject':'Why?'}", ContentEntity.class));
        JiveContentObject answered = JiveEntityConverter.getJiveContentObjectFromContentEntity(
                parse("{'id':'5','type':'discussion','question':true,'answer':'http://h/api/core/v3/messages/9'}", ContentEntity.class));
        JiveContentObject document = JiveEntityConverter.getJiveContentObjectFromContentEntity(
                parse("{'id':'6','type':'document','subject':'Spec'}", ContentEntity.class));
        JiveContentObject announcement = JiveEntityConverter.getJiveContentObjectFromContentEntity(
                parse("{'id':'7','type':'announcement'}", ContentEntity.class));

        // Questions take messages as replies, and documents take comments and can be followed;
        // announcements have no reply type and are not searchable.
        assertSame(ItemType.QUESTION, question.getType());
        assertSame(ItemType.MESSAGE, question.getType().getReplyType());
        assertSame(ItemType.ANSWERED_QUESTION, answered.getType());
        assertSame(ItemType.DOCUMENT, document.getType());
        assertSame(ItemType.COMMENT, document.getType().getReplyType());
        assertTrue(document.isFollowable());
        assertNull(announcement.getType().getReplyType());
        assertFalse(announcement.getType().isSearchableType());
    }

    /**
     * Builds a version entity with one core API entry of the given number and uri.
     */
    private static VersionEntity version(String jiveVersion, int coreVersion, String uri) throws Exception {
        return parse("{'jiveVersion':'" + jiveVersion + "','jiveCoreVersions':[{'version':" + coreVersion + ",'uri':'" + uri + "'}]}",
                VersionEntity.class);
    }

    @Test
    public void versionCheckAcceptsAndRejectsAsWritten() throws Exception {
        VersionEntityValidatorAsyncFunction validator = new VersionEntityValidatorAsyncFunction(RuntimeEnvironment.getApplication());

        // Versions with core API 3 pass and come back with their version string unchanged.
        for (String accepted : new String[]{"7.0.1", "7.1", "8.0.3.1"}) {
            assertEquals(accepted, validator.apply(version(accepted, 3, "/api/core/v3")).get().jiveVersion);
        }
        // Each row gives the version, the core number, the uri, and text the rejection message
        // must contain.
        String[][] rejected = {{"7.0", "3", "/api/core/v3", "7.0.1"}, {"9.0.0", "3", "/api/core/v3", "8.x"},
                {"7.0.1-rc", "3", "/api/core/v3", "7.0.1"}, {"8.0.0", "2", "/api/core/v2", "API version"}};
        for (String[] r : rejected) {
            try {
                // The rejection must be thrown by apply itself, since the returned future is never
                // read; a normal return reaches fail.
                validator.apply(version(r[0], Integer.parseInt(r[1]), r[2]));
                fail(r[0] + " accepted");
            } catch (UnsupportedJiveVersionException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains(r[3]));
            }
        }
    }
}

/*
 * Turns the array of sub-responses from one batch request into a JiveContentWithReplies. apply
 * wraps transform in an already-completed future. transform splits the entries by id: every
 * "replies" entry goes into a list and all others are keyed in a map. It then asks the subclass's
 * parseContentData to pick the main content JSON from the map. translateToJiveContentWithReplies
 * builds the content object from that JSON plus the "versions" and "author" entries, and attaches
 * the first usable replies page. Subclasses share the status rule in
 * validateReturnedContentAndResponseCode.
 */
package com.mirolor.android.sdk.api.http.transformers;

import com.mirolor.android.mobile.sdk.entity.BatchResponseEntity;
import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.mobile.sdk.entity.ContentListEntity;
import com.mirolor.android.mobile.sdk.entity.ContentVersionEntity;
import com.mirolor.android.mobile.sdk.entity.ContentVersionListEntity;
import com.mirolor.android.mobile.sdk.entity.PersonEntity;
import com.mirolor.android.mobile.sdk.gson.JiveGson;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JiveContentWithReplies;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.http.translators.ContentEntityToJiveContentObjectFactory;
import com.mirolor.android.sdk.api.http.translators.JiveEntityConverter;
import com.mirolor.android.sdk.impl.api.JiveContentObjectImpl;
import com.mirolor.android.sdk.impl.api.JivePagedListImpl;
import com.mirolor.android.sdk.impl.api.JivePersonImpl;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Transforms a batch response for a single content request into a JiveContentWithReplies object
 *
 */
public abstract class AbstractJiveContentWithRepliesTransformer implements AsyncFunction<BatchResponseEntity[], JiveContentWithReplies> {
    /**
     * Statuses a content sub-response may carry; anything else, such as 404 or 500, fails the
     * validation method below.
     */
    private static final List<Integer> validHttpStatuses = ImmutableList.of(200, 204);

    /**
     * Deserializes each sub-response's JSON payload into the SDK's entity classes.
     */
    @Nonnull
    private final JiveGson jiveGson;

    protected AbstractJiveContentWithRepliesTransformer(@Nonnull JiveGson jiveGson) {
        this.jiveGson = jiveGson;
    }

    /**
     * Returns true only when the status is 200 or 204 and, unless it is 204, a payload is present:
     * 200 with null content fails, 204 with null content passes, and 201 fails whatever the
     * content.
     */
    protected boolean validateReturnedContentAndResponseCode(JsonElement content, int status) {
        boolean statusIsValid = validHttpStatuses.contains(status);
        boolean contentRequired = status != 204;
        boolean contentIsInvalid = contentRequired && content == null;

        return statusIsValid && !contentIsInvalid;
    }

    @Nullable
    @Override
    public ListenableFuture<JiveContentWithReplies> apply(@Nullable BatchResponseEntity[] batchResponseEntities) throws IOException {
        ListenableFuture<JiveContentWithReplies> jiveContentWithRepliesFuture;
        // A null batch yields a successful future holding null rather than a failure, so callers
        // must handle a null result.
        if (batchResponseEntities == null) {
            jiveContentWithRepliesFuture = Futures.immediateFuture(null);
        } else {
            // An IOException or JiveSDKException from transform is thrown straight out of apply;
            // under Guava's async transform it becomes the failure of the resulting future.
            JiveContentWithReplies jiveContentWithReplies = transform(batchResponseEntities);
            jiveContentWithRepliesFuture = Futures.immediateFuture(jiveContentWithReplies);
        }

        return jiveContentWithRepliesFuture;
    }

    /**
     * Translates the array of {@link com.mirolor.android.mobile.sdk.entity.BatchResponseEntity} items into a
     * {@link JiveContentWithReplies} object.
     * @param batchResponseEntities - batch response from the Jive Server
     * @return the corresponding {@link JiveContentWithReplies} object
     */
    @Nonnull
    protected JiveContentWithReplies transform(@Nonnull BatchResponseEntity[] batchResponseEntities) throws IOException {
        JiveContentWithReplies jiveContentWithReplies;

        // Entries are keyed by id; if two non-replies entries share an id, the later one
        // overwrites the earlier.
        Map<String, BatchResponseEntity> batchResponses = Maps.newHashMap();
        List<BatchResponseEntity> repliesResponses = Lists.newArrayList();
        for (BatchResponseEntity batchResponseEntity : batchResponseEntities) {
            String batchId = batchResponseEntity.id;
            // Replies entries go into a list instead of the map, so several can coexist; only the
            // first with a 200 status is used later.
            if ("replies".equals(batchId)) {
                repliesResponses.add(batchResponseEntity);
            } else {
                batchResponses.put(batchId, batchResponseEntity);
            }
        }

        // The subclass decides which entry holds the main content and may throw JiveSDKException
        // on a bad status; null means no content entry was found.
        JsonElement contentData = parseContentData(batchResponses);

        jiveContentWithReplies = translateToJiveContentWithReplies(contentData, batchResponses, repliesResponses);

        return jiveContentWithReplies;
    }

    @Nullable
    protected abstract JsonElement parseContentData(@Nonnull Map<String, BatchResponseEntity> batchResponses) throws JiveSDKException;

    @Nonnull
    private JiveContentWithReplies translateToJiveContentWithReplies(@Nullable JsonElement contentData,
                                                                     @Nonnull Map<String, BatchResponseEntity> batchResponses,
                                                                     @Nonnull List<BatchResponseEntity> repliesResponses) throws IOException {
        JiveContentWithReplies jiveContentWithReplies = new JiveContentWithReplies();

        // Versions are parsed first so they can be passed into the converter; a missing or non-200
        // "versions" entry gives null.
        List<ContentVersionEntity> contentVersionEntities = translateContentVersions(batchResponses);

        if (contentData != null) {
            ContentEntity entity = jiveGson.fromJsonElement(contentData, ContentEntity.class);
            JiveContentObjectImpl jiveContentObject = JiveEntityConverter.getJiveContentObjectFromContentEntity(
                    entity, contentVersionEntities);

            JsonElement authorData = null;
            // The author entry's data is taken whatever its status code, unlike versions and
            // replies, which require exactly 200.
            BatchResponseEntity batchResponseEntity = batchResponses.get("author");
            if (batchResponseEntity != null){
                authorData = batchResponseEntity.data;
            }

            if (authorData != null) {
                JivePersonImpl jivePerson = new JivePersonImpl();
                PersonEntity personEntity = jiveGson.fromJsonElement(authorData, PersonEntity.class);
                jivePerson.apply(personEntity);

                jiveContentObject.setAuthor(jivePerson);
            }

            jiveContentWithReplies.setContent(jiveContentObject);
        } else {
            // We'd like to return content here, but there isn't anything that we can send back other
            // than a new, empty content object. :(
            jiveContentWithReplies.setContent(new JiveContentObjectImpl());
        }

        // Walks the replies entries in batch order, skipping any without a 200 payload, and stops
        // after the first one converted, so setReplies is called at most once and later entries
        // are ignored.
        for (BatchResponseEntity batchResponse : repliesResponses) {
            JsonElement replies = getJsonData(batchResponse);
            if (replies == null) {
                continue;
            }

            ContentListEntity contentListEntity = jiveGson.fromJsonElement(replies, ContentListEntity.class);

            JivePagedListImpl<ContentEntity, JiveContentObject> contentObjects = new JivePagedListImpl<>();
            contentObjects.apply(contentListEntity, new ContentEntityToJiveContentObjectFactory());

            jiveContentWithReplies.setReplies(contentObjects);
            break;
        }

        return jiveContentWithReplies;
    }

    /**
     * Returns the version list from the "versions" entry, or null when that entry is missing, is
     * not 200, has no data, or deserializes to null.
     */
    @Nullable
    private List<ContentVersionEntity> translateContentVersions(@Nonnull Map<String, BatchResponseEntity> batchResponseMap) throws IOException {
        BatchResponseEntity batchResponseEntity = batchResponseMap.get("versions");
        if (batchResponseEntity != null) {
            JsonElement versionData = getJsonData(batchResponseEntity);
            if (versionData != null) {
                ContentVersionListEntity contentVersionListEntity = jiveGson.fromJsonElement(versionData, ContentVersionListEntity.class);
                if (contentVersionListEntity != null) {
                    return contentVersionListEntity.list;
                }
            }
        }

        return null;
    }

    /**
     * Gives a sub-response's data only when its status is exactly 200; a 204 or any other status
     * yields null.
     */
    @Nullable
    private JsonElement getJsonData(@Nonnull BatchResponseEntity batchResponseEntity) {
        JsonElement response = null;
        if (200 == batchResponseEntity.status) {
            response = batchResponseEntity.data;
        }
        return response;
    }
}

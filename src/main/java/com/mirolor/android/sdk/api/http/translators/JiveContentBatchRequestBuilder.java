/*
 * Builds the ordered entries of a single batch request that fetches a piece of content together
 * with related data: its author or descriptor, its replies, and its latest version. Later entries
 * point at earlier results with placeholders of the form ${key:$.jsonPath}, where key is the batch
 * key of an earlier entry. Because of that, entry order and key names must line up. Both public
 * builders finish with a versions request limited to one result and copy the immutable list into
 * an array.
 */
package com.mirolor.android.sdk.api.http.translators;

import com.mirolor.android.mobile.sdk.entity.BatchRequestEntity;
import com.mirolor.android.mobile.sdk.entity.EndpointRequestEntity;
import com.mirolor.android.mobile.sdk.entity.RequestMethod;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.impl.api.JiveURLUtils;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class JiveContentBatchRequestBuilder {

    private static final String QUERY_PARAMETER_ANCHOR_KEY = "anchor";
    private static final String QUERY_PARAMETER_COUNT_KEY = "count";

    @Nonnull
    public BatchRequestEntity[] buildContentWithRepliesByBrowseIdBatchRequest(@Nonnull String browseId, @Nonnull String anchor, boolean isSilent) {
        final ImmutableList.Builder<BatchRequestEntity> requestBuilder = ImmutableList.builder();

        final Map<String,Object> params;
        // The silent directive is attached only to the content and author requests; the reply and
        // versions requests never get it.
        if (isSilent) {
            params = ImmutableMap.<String,Object>of("directive", "silent");
        } else {
            params = null;
        }

        // The browse id is reduced to an API endpoint path, and that path becomes the content
        // request's endpoint.
        final String contentURI = JiveURLUtils.extractAPIEndpoint(browseId);

        final BatchRequestEntity contentBatchRequest = buildBatchRequestEntity(JiveContentBatchRequestKey.CONTENT, RequestMethod.GET, contentURI, params);
        requestBuilder.add(contentBatchRequest);
        // The author endpoint is read from the content entry's result, so the content entry has to
        // be added first.
        final BatchRequestEntity authorBatchRequest = buildBatchRequestEntity(JiveContentBatchRequestKey.AUTHOR, RequestMethod.GET,
                "${content:$.author.resources.self.ref}",
                params);
        requestBuilder.add(authorBatchRequest);

        // Get all of the replies
        final String[] replyKeys = {"comments", "messages", "interactions"};
        // Each pass adds one REPLIES request; for "comments", for example, the endpoint becomes
        // "${content:$.resources.comments.ref}".
        for (String replyType : replyKeys) {
            final String replyEndpointVar =
                    "${" + JiveContentBatchRequestKey.CONTENT + ":$.resources." + replyType + ".ref}";

            final Map<String,Object> replyParams;
            // An anchor is sent only when it is an API URL, and it is converted to an endpoint
            // first; otherwise the reply request has no query parameters.
            if (JiveURLUtils.isAPIUrl(anchor)) {
                replyParams = ImmutableMap.<String,Object>of(QUERY_PARAMETER_ANCHOR_KEY, JiveURLUtils.extractAPIEndpoint(anchor));
            } else {
                replyParams = null;
            }

            requestBuilder.add(buildBatchRequestEntity(JiveContentBatchRequestKey.REPLIES, RequestMethod.GET,
                    replyEndpointVar, replyParams));
        }

        // Include the versions query so that we know the correct type to use for the resulting
        // object
        final BatchRequestEntity versionBatchRequest = buildBatchRequestEntity(JiveContentBatchRequestKey.VERSIONS, RequestMethod.GET,
                "${content:$.resources.versions.ref}",
                ImmutableMap.<String,Object>of(QUERY_PARAMETER_COUNT_KEY, Integer.valueOf(1)));

        requestBuilder.add(versionBatchRequest);

        final ImmutableList<BatchRequestEntity> batchRequestEntityList = requestBuilder.build();
        final BatchRequestEntity[] batchRequestEntityArray = new BatchRequestEntity[batchRequestEntityList.size()];
        batchRequestEntityList.toArray(batchRequestEntityArray);

        return batchRequestEntityArray;
    }

    @Nonnull
    public BatchRequestEntity[] buildContentWithRepliesByTypeAndIdBatchRequest(@Nonnull ItemType type, @Nonnull String objectType, @Nonnull String objectId) {
        final ImmutableList.Builder<BatchRequestEntity> requestBuilder = ImmutableList.builder();

        // Get the full descriptor
        final BatchRequestEntity descriptorBatchRequest = buildBatchRequestEntity(
                JiveContentBatchRequestKey.CONTENTS, RequestMethod.GET, "/contents",
                ImmutableMap.<String, Object>of("filter", "entityDescriptor(" + objectType + "," + objectId + ")"));
        requestBuilder.add(descriptorBatchRequest);

        boolean isContentAThreadedReply = false;
        switch (type) {
            // The looked-up item is a message, so its parent discussion is fetched as the content.
            // That discussion's messages are then fetched, anchored at the message's own self ref.
            case MESSAGE:
                requestBuilder.add(
                        // The content
                        buildBatchRequestEntity(
                        JiveContentBatchRequestKey.CONTENT,
                        RequestMethod.GET,
                        //noinspection DuplicateStringLiteralInspection
                        "${contents:$.list[0].discussion}",
                        null),
                        // The replies of the content
                        buildBatchRequestEntity(
                        JiveContentBatchRequestKey.REPLIES,
                        RequestMethod.GET,
                        "${content:$.resources.messages.ref}",
                        //noinspection DuplicateStringLiteralInspection
                        ImmutableMap.<String,Object>of("anchor", "${contents:$.list[0].resources.self.ref}")));
                isContentAThreadedReply = true;
                break;
            // The descriptor item is the discussion itself, so its messages are read straight from
            // the CONTENTS result.
            case DISCUSSION:
                // Just get the replies on the content level
                requestBuilder.add(
                        buildBatchRequestEntity(
                        JiveContentBatchRequestKey.REPLIES,
                        RequestMethod.GET,
                        "${contents:$.list[0].resources.messages.ref}",
                        null));
                break;
            // The looked-up item is a comment, so the content it belongs to is fetched from its
            // rootURI. That content's comments are then fetched, anchored at the comment.
            case COMMENT:
                requestBuilder.add(
                        // Include the full content
                        buildBatchRequestEntity(
						JiveContentBatchRequestKey.CONTENT,
						RequestMethod.GET,
						"${contents:$.list[0].rootURI}",
						null),
                        // And the replies in anchor mode
                        buildBatchRequestEntity(
						JiveContentBatchRequestKey.REPLIES,
						RequestMethod.GET,
						"${content:$.resources.comments.ref}",
						ImmutableMap.<String,Object>of("anchor","${contents:$.list[0].resources.self.ref}")));
                isContentAThreadedReply = true;
                break;

            // For any other type, the descriptor item's own comments are its replies.
            default:
                // Otherwise just grab the comment replies
                requestBuilder.add(
                        buildBatchRequestEntity(
						JiveContentBatchRequestKey.REPLIES,
						RequestMethod.GET,
						"${contents:$.list[0].resources.comments.ref}",
						null));
                break;
        }

        // Include the versions query so that we know the correct type to use for the resulting
        // object
        final String variable;
        // For a threaded reply the descriptor item is the reply itself, so versions have to come
        // from the parent content entry instead.
        if (isContentAThreadedReply) {
            variable = "${content:$.resources.versions.ref}";
        } else {
            variable = "${contents:$.list[0].resources.versions.ref}";
        }

        requestBuilder.add(
                buildBatchRequestEntity(
                JiveContentBatchRequestKey.VERSIONS, RequestMethod.GET, variable,
                ImmutableMap.<String, Object>of(QUERY_PARAMETER_COUNT_KEY, Integer.valueOf(1))));

        final ImmutableList<BatchRequestEntity> batchRequestEntityList = requestBuilder.build();
        final BatchRequestEntity[] batchRequestEntityArray = new BatchRequestEntity[batchRequestEntityList.size()];
        batchRequestEntityList.toArray(batchRequestEntityArray);

        return batchRequestEntityArray;
    }

    /**
     * When queryParams is null the entity's queryParams field is left as it was at construction
     * and is not set to null.
     */
    @Nonnull
    protected static BatchRequestEntity buildBatchRequestEntity(@Nonnull String key,
                                                                @Nonnull RequestMethod request,
                                                                @Nonnull String endpoint,
                                                                @Nullable Map<String,Object> queryParams) {
        final EndpointRequestEntity endpointRequestEntity = new EndpointRequestEntity();
        endpointRequestEntity.method = request;
        endpointRequestEntity.endpoint = endpoint;
        if (queryParams != null) {
            endpointRequestEntity.queryParams = queryParams;
        }

        final BatchRequestEntity batchRequestEntity = new BatchRequestEntity();
        batchRequestEntity.key = key;
        batchRequestEntity.request = endpointRequestEntity;

        return batchRequestEntity;
    }
}

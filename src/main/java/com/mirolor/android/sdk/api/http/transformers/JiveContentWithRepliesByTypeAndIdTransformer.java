/*
 * Supplies the content-picking step for batches requested by item type and id, and adds an anchor
 * URL for child items. Comments and messages arrive as a single object under "content". Other
 * types arrive under "contents" as a list, and the first element of that list is taken. transform
 * delegates to the base class and then sets the anchor, after content and replies are built.
 */
package com.mirolor.android.sdk.api.http.transformers;

import com.mirolor.android.mobile.sdk.entity.BatchResponseEntity;
import com.mirolor.android.mobile.sdk.gson.JiveGson;
import com.mirolor.android.sdk.api.JiveContentWithReplies;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.types.ItemType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Transforms a batch response for a single content request into a JiveContentWithReplies object
 *
 */
public class JiveContentWithRepliesByTypeAndIdTransformer extends AbstractJiveContentWithRepliesTransformer {

    @Nonnull
    private final ItemType itemType;

    @Nonnull
    private final String objectId;

    /**
     * Fixed at construction from the item type: true only for COMMENT and MESSAGE. It drives both
     * the entry id looked up and whether an anchor is set.
     */
    private final boolean requestedChildType;

    public JiveContentWithRepliesByTypeAndIdTransformer(@Nonnull ItemType itemType, @Nonnull String objectId, @Nonnull JiveGson jiveGson) {
        super(jiveGson);

        this.itemType = itemType;
        this.objectId = objectId;
        requestedChildType = (itemType == ItemType.COMMENT || itemType == ItemType.MESSAGE);
    }

    @Nullable
    @Override
    protected JsonElement parseContentData(@Nonnull Map<String, BatchResponseEntity> batchResponses) throws JiveSDKException {
        JsonElement contentData = null;

        // A COMMENT or MESSAGE looks up "content"; any other type looks up "contents".
        String contentResponseId = requestedChildType ? "content" : "contents";
        BatchResponseEntity batchResponseEntity = batchResponses.get(contentResponseId);
        if (batchResponseEntity != null) {
            int responseStatus = batchResponseEntity.status;
            contentData = batchResponseEntity.data;

            // A failing status or payload check throws before any list handling, so the parent
            // branch only runs for 200 or 204.
            if (!validateReturnedContentAndResponseCode(contentData, responseStatus)) {
                throw new JiveSDKException("Failed to load content for object type " + itemType + " with id " + objectId +
                    " with status " + responseStatus);
            } else if (!requestedChildType) {
                // In this case, we're asking for a parent type.  We should be expecting a list (slice) of data
                // with a single entry in it
                if (!contentData.isJsonObject()) {
                    throw new JiveSDKException("Failed to load content for object type " + itemType + " with id " + objectId);
                } else {
                    JsonObject listJson = (JsonObject)contentData;
                    JsonElement content = listJson.get("list");

                    // Rejects a missing "list", a non-array value or an empty array; a list with
                    // several entries is accepted, and only its first element is used.
                    if (content == null || !content.isJsonArray() || ((JsonArray)content).size() == 0) {
                        throw new JiveSDKException("Content for object type " + itemType + " with id " + objectId +
                            " does not contain valid data");
                    }

                    // For example, {"list":[A,B]} yields object A as the content data passed on to
                    // the base class.
                    contentData = ((JsonArray)content).get(0);
                }
            }
        }

        return contentData;
    }

    @Nonnull
    @Override
    public JiveContentWithReplies transform(@Nonnull BatchResponseEntity[] batchResponseEntities) throws IOException {
        JiveContentWithReplies contentWithReplies = super.transform(batchResponseEntities);

        // Parent types get no anchor set here.
        if (requestedChildType) {
            contentWithReplies.setAnchor(buildAnchorUrl(itemType, objectId));
        }

        return contentWithReplies;
    }

    /**
     * Maps COMMENT and MESSAGE to their REST paths with the raw object id appended; for example,
     * MESSAGE with id 1234 gives "/api/core/v3/messages/1234". Any other type returns null.
     */
    private String buildAnchorUrl(ItemType itemType, String objectId) {
        String anchor = null;
        switch (itemType) {
            case COMMENT:
                anchor = "/api/core/v3/comments/" + objectId;
                break;
            case MESSAGE:
                anchor = "/api/core/v3/messages/" + objectId;
                break;
            default:
                break;
        }
        return anchor;
    }
}

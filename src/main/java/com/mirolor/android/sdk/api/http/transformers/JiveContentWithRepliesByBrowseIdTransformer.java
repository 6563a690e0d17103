/*
 * Supplies the content-picking step for batches in which content was requested by browse id. It
 * takes the entry with id "content", checks its status and payload, and returns its data unchanged
 * for the base class to convert.
 */
package com.mirolor.android.sdk.api.http.transformers;

import com.mirolor.android.mobile.sdk.entity.BatchResponseEntity;
import com.mirolor.android.mobile.sdk.gson.JiveGson;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.google.gson.JsonElement;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Transforms a batch response for a single content request into a JiveContentWithReplies object
 *
 */
public class JiveContentWithRepliesByBrowseIdTransformer extends AbstractJiveContentWithRepliesTransformer {

    /**
     * Used only to name the request in the failure message.
     */
    @Nonnull
    private final String url;

    public JiveContentWithRepliesByBrowseIdTransformer(@Nonnull String url, @Nonnull JiveGson jiveGson) {
        super(jiveGson);

        this.url = url;
    }

    @Nullable
    @Override
    protected JsonElement parseContentData(@Nonnull Map<String, BatchResponseEntity> batchResponses) throws JiveSDKException {
        JsonElement contentData = null;

        BatchResponseEntity batchResponseEntity = batchResponses.get("content");
        // A missing "content" entry is not an error: null is returned, and the base class then
        // substitutes an empty content object.
        if (batchResponseEntity != null) {
            int responseStatus = batchResponseEntity.status;
            contentData = batchResponseEntity.data;

            // For example, status 404, or status 200 with no data, throws here with the URL and
            // status in the message.
            if (!validateReturnedContentAndResponseCode(contentData, responseStatus)) {
                throw new JiveSDKException("Failed to load content from " + url + ", status " + responseStatus);
            }
        }

        return contentData;
    }
}

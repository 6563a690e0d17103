/*
 * Splits API URLs into batches of BatchRequestEntity objects, each holding the URL's endpoint, one
 * shared request method and a string key. The batch size comes from a metadata property and falls
 * back to 25.
 */
package com.mirolor.android.sdk.api;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.sdk.entity.BatchRequestEntity;
import com.mirolor.android.mobile.sdk.entity.EndpointRequestEntity;
import com.mirolor.android.mobile.sdk.entity.RequestMethod;
import com.mirolor.android.sdk.impl.api.JiveURLUtils;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

/**
 * {@link JiveBatchRequestBuilder} has the capability to batch a large number of API URLs into groups
 * to be sent to the server later.
 */
public class JiveBatchRequestBuilder {

    private JiveApplication jiveApplication;

    /**
     * Used when the metadata property is missing or is not an Integer.
     */
    protected static final int MAX_BATCH_SIZE = 25;

    public JiveBatchRequestBuilder(JiveApplication jiveApplication) {
        this.jiveApplication = jiveApplication;
    }

    public Collection<Collection<BatchRequestEntity>> buildBatchRequestEntities(
            Collection<String> apiURLs, RequestMethod requestMethod) {

        ImmutableList.Builder<Collection<BatchRequestEntity>> batchRequestEntitiesBuilder =
                ImmutableList.builder();
        ImmutableList.Builder<BatchRequestEntity> requestBuilder = ImmutableList.builder();

        int maxBatchSize = getMaxBatchSize();

        // Counts only non-null URLs and serves as both the key and the split counter, so keys keep
        // running across batches: "0" to "24" go in the first batch and "25" onward in the next.
        int i = 0;
        for (String url : apiURLs) {
            if (url != null) {
                // Example: with a size of 25 and 60 URLs, the batches hold 25, 25 and 10 requests.
                // The i > 0 check keeps an empty first batch out of the result.
                if (i > 0 && i % maxBatchSize == 0) {
                    // Start a new batch when the max allowed number is reached
                    batchRequestEntitiesBuilder.add(requestBuilder.build());
                    requestBuilder = ImmutableList.builder();
                }

                BatchRequestEntity requestEntity = new BatchRequestEntity();
                EndpointRequestEntity endpointRequestEntity = new EndpointRequestEntity();
                endpointRequestEntity.method = requestMethod;
                endpointRequestEntity.endpoint = JiveURLUtils.extractAPIEndpoint(url);
                requestEntity.key = Integer.toString(i++);
                requestEntity.request = endpointRequestEntity;
                requestBuilder.add(requestEntity);

            }
        }

        // Input that is empty or holds only nulls is rejected.
        if (i == 0) {
            throw new IllegalArgumentException("Empty list is not allowed");
        }

        ImmutableList<BatchRequestEntity> requests = requestBuilder.build();
        if (!requests.isEmpty()) {
            batchRequestEntitiesBuilder.add(requests);
        }

        return batchRequestEntitiesBuilder.build();
    }

    /**
     * A missing key yields null, which fails the instanceof check and leaves the default in place.
     */
    public int getMaxBatchSize() {
        int result = MAX_BATCH_SIZE;
        Object data = jiveApplication.getMetadataPropertyCache().get("jive.coreapi.batch.request.maxsize");
        if (data instanceof Integer) {
            result = (Integer) data;
        }

        return result;
    }

}

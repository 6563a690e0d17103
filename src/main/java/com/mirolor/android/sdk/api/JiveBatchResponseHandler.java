package com.mirolor.android.sdk.api;

import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

/**
 * Callback handler for processing a batch API response
 */
public interface JiveBatchResponseHandler {

    /**
     * An error occured while processing an item in the batch
     */
    void onError(int batchItemNumber, JiveSDKException exception);

    /**
     * An error occured while processing the batch response
     */
    void onError(JiveSDKException exception);

    /**
     * The batch was cancelled
     */
    void onCancel();

    /**
     * Processing of the batch response has completed
     */
    void onComplete();
}

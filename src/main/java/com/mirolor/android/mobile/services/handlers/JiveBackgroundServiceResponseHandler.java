package com.mirolor.android.mobile.services.handlers;

import com.mirolor.android.sdk.api.JiveResponseHandler;

/**
 * Handler for background service requests. It gets the request id first, then success, cancel or
 * error, each followed by onFinish.
 */
public interface JiveBackgroundServiceResponseHandler extends JiveResponseHandler {
    /**
     * Called on successful action return
     * @param result the result String
     */
    public void onSuccess(String result);

    /**
     * This function is called immediately after the creation of the request id.
     * @param uuid  the unique id of the transaction
     */
    public void onRequestIdCreated(String uuid);
}

/*
 * Callback contract with separate hooks for an error carrying its exception, for finishing and for
 * cancellation.
 */
package com.mirolor.android.sdk.api;

import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

public interface JiveResponseHandler {

    void onError(JiveSDKException ex);

    void onFinish();

    void onCancel();
}

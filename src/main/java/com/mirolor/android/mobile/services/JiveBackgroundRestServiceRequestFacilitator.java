/*
 * Sends an intent to a service as a background request and routes the service's reply broadcasts
 * back to a JiveBackgroundServiceResponseHandler. processRequestWithHandler tags the intent with a
 * fresh uuid and registers three receivers, for success, cancelled and failure, whose filters
 * carry that uuid as a category; only then does it start the service. Every receiver is kept in a
 * list until destroy() unregisters them all. errorNotificationId is state shared across requests:
 * each reply updates it, and the next request carries it along.
 */
package com.mirolor.android.mobile.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mirolor.android.mobile.interfaces.IDestroyable;
import com.mirolor.android.mobile.services.handlers.JiveBackgroundServiceResponseHandler;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.utils.JiveUUIDGenerator;

import java.util.ArrayList;

public class JiveBackgroundRestServiceRequestFacilitator implements IDestroyable {

    private final Context context;
    private final JiveUUIDGenerator generator;
    /**
     * Every receiver registered by processRequestWithHandler, three per call; none is removed when
     * it fires, and only destroy() unregisters them.
     */
    private final ArrayList<BroadcastReceiver> broadcastReceivers = new ArrayList<BroadcastReceiver>();
    /**
     * Sent with each request when it is not null; success and cancel replies clear it, and a
     * failure reply replaces it with the id that the failure broadcast carries.
     */
    protected String errorNotificationId;

    public JiveBackgroundRestServiceRequestFacilitator(Context context, JiveUUIDGenerator UUIDGenerator, String errorNotificationId) {
        this.context = context;
        generator = UUIDGenerator;
        this.errorNotificationId = errorNotificationId;
    }

    public JiveBackgroundRestServiceRequestFacilitator(Context context, JiveUUIDGenerator UUIDGenerator) {
        this(context, UUIDGenerator, null);
    }

    @Override
    public void destroy() {
        for (BroadcastReceiver broadcastReceiver : broadcastReceivers) {
            context.unregisterReceiver(broadcastReceiver);
        }
        broadcastReceivers.clear();
    }

    /**
     * Returns the uuid that was put in the intent as "requestId", the same value handed to
     * onRequestIdCreated before any receiver is registered.
     */
    public String processRequestWithHandler(Intent intent, final JiveBackgroundServiceResponseHandler handler) {
        final String uuid = generator.generateUUID();
        intent.putExtra("requestId", uuid);
        if (errorNotificationId != null) {
            intent.putExtra("errorNotificationId", errorNotificationId);
        }
        handler.onRequestIdCreated(uuid);

        IntentUtils.registerAppReceiver(context,
                addBroadcastReceiver(
                        new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // A successful reply clears the id, so the next request is sent
                                // without "errorNotificationId".
                                errorNotificationId = null;
                                handler.onSuccess(intent.getStringExtra("url"));
                                handler.onFinish();
                            }
                        }
                ),
                createIntentFilterForAction("ACTION_RESPONSE_SUCCESS", uuid)
        );
        IntentUtils.registerAppReceiver(context,
                addBroadcastReceiver(
                        new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                errorNotificationId = null;
                                handler.onCancel();
                                handler.onFinish();
                            }
                        }
                ),
                createIntentFilterForAction("ACTION_RESPONSE_CANCELLED", uuid)
        );
        IntentUtils.registerAppReceiver(context,
                addBroadcastReceiver(
                        new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // Keeps the failure's id, which may be null, so that a later call
                                // to processRequestWithHandler forwards it with the next request.
                                errorNotificationId = intent.getStringExtra("errorNotificationId");
                                handler.onError((JiveSDKException) intent.getSerializableExtra("exception"));
                                handler.onFinish();
                            }
                        }
                ),
                createIntentFilterForAction("ACTION_RESPONSE_FAILURE", uuid)
        );
        // The service is started only after all three receivers are registered, so a reply
        // broadcast sent right away still finds one.
        context.startService(intent);

        return uuid;
    }

    private BroadcastReceiver addBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        broadcastReceivers.add(broadcastReceiver);
        return broadcastReceiver;
    }

    /**
     * Filters by the reply action with the request uuid as a category; a reply whose category is
     * another request's uuid does not match this filter.
     */
    private IntentFilter createIntentFilterForAction(String action, String uuid) {
        IntentFilter intentFilter = new IntentFilter(action);
        intentFilter.addCategory(uuid);
        return intentFilter;
    }

    public String getErrorNotificationId() {
        return errorNotificationId;
    }
}

/*
 * Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm is not served, and a
 * push service is not rebuilt here): registration hands out a registration id that stays the same
 * for this installation and sender, and message types are read from the received Intent as the
 * push service sets them.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private final SharedPreferences registrations;

    private GoogleCloudMessaging(Context context) {
        registrations = context.getSharedPreferences("GoogleCloudMessaging", Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String key = senderIds[0];
        String registrationId = registrations.getString(key, null);
        if (registrationId == null) {
            registrationId = "reg-" + UUID.randomUUID();
            registrations.edit().putString(key, registrationId).commit();
        }
        return registrationId;
    }

    /**
     * The type of a received push message, or null for an Intent that is none.
     */
    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}

/*
 * Wraps one Gson instance, built once by JiveGsonBuilder, and converts an already parsed JSON tree
 * into the requested class.
 */
package com.mirolor.android.mobile.sdk.gson;

import com.mirolor.android.sdk.api.JiveSDKJsonException;
import com.mirolor.android.sdk.json.converters.helpers.JiveGsonBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/**
 * Converts parsed JSON trees to entities with the same Gson set-up as sdk.api.JiveGson.
 */
public class JiveGson {

    /**
     * Built once per JiveGson and reused for every conversion.
     */
    private final Gson gson = JiveGsonBuilder.buildGson();

    public <T> T fromJsonElement(JsonElement jsonElement, Class<T> objectClass) throws JiveSDKJsonException {
        try {
            return gson.fromJson(jsonElement, objectClass);
        } catch (JsonParseException e) {
            throw new JiveSDKJsonException(e);
        }
    }
}

/*
 * Keeps one shared Gson instance, made by the SDK's builder. It reads JSON streams into objects
 * and writes objects to JSON strings. Gson parse errors from either direction come back as the
 * SDK's own JSON exception, so callers handle one exception type.
 */
package com.mirolor.android.sdk.api;

import com.mirolor.android.sdk.json.converters.helpers.JiveGsonBuilder;
import com.mirolor.android.sdk.json.converters.helpers.JiveJsonInputStream;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * This class contains the GSON plumbing our SDK needs and centralises the management
 * of our GSON instance.
 */
public class JiveGson {

  /**
   * Shared instance. The constructor is package-private, so code outside this package uses this
   * one.
   */
  public final static JiveGson SINGLETON = new JiveGson();

  private final Gson gson;

  JiveGson() {
    gson = JiveGsonBuilder.buildGson();
  }

  public <T> T parse(InputStream json, Class<T> objectClass) throws JiveSDKJsonException {
    // The raw stream is wrapped in the SDK's JSON input stream before decoding. It is then read as
    // characters with the platform default charset.
    JiveJsonInputStream jisr = new JiveJsonInputStream(json);
    InputStreamReader isr = new InputStreamReader(jisr);
    T result = null;
    try {
      result = fromJson(isr, objectClass);
    } catch (JsonParseException jiveSDKEx) {
      // JsonIOException and JsonSyntaxException both extend JsonParseException, so either is
      // rethrown as the SDK exception. The reader is not closed here.
      throw new JiveSDKJsonException(jiveSDKEx);
    }
    return result;
  }

  public String format(Object object) throws JiveSDKJsonException {
    String result = null;
    try {
      // The same Gson instance serializes, so output follows the settings from the SDK builder.
      result = gson.toJson(object);
    } catch (JsonParseException gsonEx) {
      throw new JiveSDKJsonException(gsonEx);
    }
    return result;
  }

  <T> T fromJson(Reader json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
    // Package-private raw access that lets Gson exceptions out unwrapped; parse calls it and does
    // the wrapping.
    return gson.fromJson(json, classOfT);
  }
}

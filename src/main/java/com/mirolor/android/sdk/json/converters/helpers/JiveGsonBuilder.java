package com.mirolor.android.sdk.json.converters.helpers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Builds the Gson that reads and writes the community server's JSON: dates are ISO 8601 with
 * milliseconds and a numeric zone, as in 2015-06-01T10:00:00.000+0000.
 */
public class JiveGsonBuilder {

  public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

  public static Gson buildGson() {
    return new GsonBuilder().setDateFormat(DATE_FORMAT).create();
  }
}

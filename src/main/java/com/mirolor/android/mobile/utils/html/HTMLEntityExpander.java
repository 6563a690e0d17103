/*
 * Expands HTML entity names, given without the surrounding & and ;, into their text. The single
 * instance is built on the first getInstance call and loads a name-to-text map from the
 * html-entities.json asset. If that asset can't be read, it falls back to a small built-in map.
 * Numeric references starting with # are converted from their code point instead of looked up.
 */
package com.mirolor.android.mobile.utils.html;

import android.content.Context;

import com.mirolor.android.mobile.logging.JiveLogger;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableMap;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class HTMLEntityExpander {

    private static HTMLEntityExpander instance;
    private final Function<String, String> entityExpanderFunction;

    private HTMLEntityExpander(Context context){
        Gson gson = new Gson();
        Map<String, String> entities;
        try (InputStreamReader reader = new InputStreamReader(context.getResources().getAssets().open("html-entities.json"))) {
            entities = gson.fromJson(reader,
                    new TypeToken<Map<String, String>>(){}.getType());
        } catch (IOException e) {
            JiveLogger.GENERIC_LOGGER.w(getClass().getName(), e, "Failed to load entities, using default");
            // After a failed load only these nine names are known, so any other named entity
            // expands to "".
            entities = ImmutableMap.<String, String>builder()
                    .put("nbsp",    "\u00A0")
                    .put("lt",      "<")
                    .put("gt",      ">")
                    .put("amp",     "&")
                    .put("quot",    "\"")
                    .put("hellip",  "\u2026")
                    .put("apos",    "'")
                    .put("mdash",   "\u2014")
                    .put("ndash",   "\u2013")
                    .build();
        }
        // Names absent from the map expand to the empty string, so "foo" gives "" while "amp"
        // gives "&".
        entityExpanderFunction = Functions.forMap(entities, ""); // use "" as default value
    }

    public static synchronized HTMLEntityExpander getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the cached instance refers to the application
            // rather than whichever caller's context came first. The method is synchronized so
            // that two first calls don't both build an instance.
            instance = new HTMLEntityExpander(context.getApplicationContext());
        }
        return instance;
    }

    public String expandEntity(String entityName) {
        if (entityName != null) {
            // Either "x" or "X" marks hex, and it is checked before the plain "#". For example
            // "#x2014", "#X2014" and "#8212" all give U+2014.
            if (entityName.startsWith("#x") || entityName.startsWith("#X")) {
                return fromHexValue(entityName.substring(2));
            } else if (entityName.startsWith("#")) {
                return fromDecimalValue(entityName.substring(1));
            }
        }
        return entityExpanderFunction.apply(entityName);
    }

    private String fromHexValue(String entityName){
        // Digits that aren't valid in the radix make Integer.parseInt throw NumberFormatException,
        // for example "#xZZ"; the exception reaches the caller of expandEntity.
        return stringFromCodePoint(Integer.parseInt(entityName, 16));
    }

    private String fromDecimalValue(String entityValue){
        return stringFromCodePoint(Integer.parseInt(entityValue, 10));
    }

    private String stringFromCodePoint(int codePoint) {
        // Code points above U+FFFF become a two-char surrogate pair, for example "#x1F600". Values
        // outside the Unicode range make Character.toChars throw IllegalArgumentException.
        return new String(Character.toChars(codePoint));
    }

}

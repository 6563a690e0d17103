/*
 * Returns a new random version 4 UUID as a 36-character hyphenated string on each call.
 */
package com.mirolor.android.sdk.utils;

import java.util.UUID;

public class JiveUUIDGenerator {
    public String generateUUID() {
        return UUID.randomUUID().toString();
    }
}

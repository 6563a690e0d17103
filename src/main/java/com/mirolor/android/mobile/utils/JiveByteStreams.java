/*
 * Wraps Guava's ByteStreams.toByteArray as an instance method, reading the stream to its end into
 * a new byte array.
 */
package com.mirolor.android.mobile.utils;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

public class JiveByteStreams {
    public byte[] toByteArray(InputStream in) throws IOException {
        return ByteStreams.toByteArray(in);
    }
}

/*
 * Strips a fixed prefix from the start of a stream by reading exactly that many bytes on the first
 * read call. If they differ from the prefix, or the stream ends first, the bytes are pushed back,
 * so the caller sees the body unchanged.
 */
package com.mirolor.android.sdk.json.converters.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Reads a JSON body without the line the community server puts before it against JSON hijacking;
 * any other body passes through unchanged.
 */
public class JiveJsonInputStream extends PushbackInputStream {

  private static final byte[] PREFIX = "throw 'allowIllegalResourceCall is false.';".getBytes(Charset.forName("UTF-8"));

  private boolean prefixChecked;

  public JiveJsonInputStream(InputStream in) {
    // The pushback buffer is sized to the prefix so that every byte read while checking can be
    // unread.
    super(in, PREFIX.length);
  }

  private void skipPrefix() throws IOException {
    if (prefixChecked) {
      return;
    }
    // Set before reading, so the check runs at most once, even when reading throws.
    prefixChecked = true;
    byte[] start = new byte[PREFIX.length];
    int read = 0;
    // One read may return fewer bytes than asked, so this loops until the prefix length is filled
    // or the stream ends.
    while (read < start.length) {
      int n = super.read(start, read, start.length - read);
      if (n < 0) {
        break;
      }
      read += n;
    }
    // A short read, such as a body shorter than the prefix, also counts as no match. Only on an
    // exact match are the bytes dropped.
    if (read != PREFIX.length || !Arrays.equals(start, PREFIX)) {
      unread(start, 0, read);
    }
  }

  @Override
  public int read() throws IOException {
    skipPrefix();
    return super.read();
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    skipPrefix();
    return super.read(b, off, len);
  }
}

package com.mirolor.android.mobile.utils;

import android.text.Html;
import android.text.Spanned;

import com.google.common.base.Strings;

import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * General utils for {@link String}s.
 */
public class StringUtils {

  /**
   * matches() must span the whole sequence, and \s covers only ASCII whitespace, so a non-breaking
   * space makes this false.
   */
  private static final Pattern WHITESPACE_ONLY_PATTERN = Pattern.compile("^\\s++$");
  private final static Pattern OBJECT_REPLACEMENT_PATTERN = Pattern.compile("\\uFFFC+");

  /**
   * Determine if a given {@link CharSequence} is null, empty, or all-whitespace (tabs, spaces...)
   *
   * @return true only if the provided {@link CharSequence} is null, has a length of zero,
   *         or contains only whitespace characters
   */
  public static boolean isNullOrEmptyOrWhitespace(@Nullable CharSequence charSequence) {
    return charSequence == null ||
        charSequence.length() == 0 ||
        WHITESPACE_ONLY_PATTERN.matcher(charSequence).matches();
  }

  /**
   * Remove HTML escape sequences (like "&amp;)" and convert HTML escaped HTML (like "&lt;p&gt;")
   * to the unescaped version (like "<p>").
   * Runs of object replacement characters (0xFFFC) left by {@link Html#fromHtml(String)}
   * are replaced with a single space.
   *
   * @param escapedHtml to be unescaped
   * @return The unescaped, escaped HTML
   */
  @Nonnull
  public static String unescapeHtml(@Nullable String escapedHtml) {
    String unescapedHTMLString;
    // Null or empty input returns "", so the result is never null.
    if (Strings.isNullOrEmpty(escapedHtml)) {
      unescapedHTMLString = "";
    } else {
      // fromHtml also drops tags, not only entities, so markup is lost from the result.
      Spanned unescapedHTML = Html.fromHtml(escapedHtml);
      String unescapedHTMLWithObjectCharPoint = unescapedHTML.toString();
      unescapedHTMLString = OBJECT_REPLACEMENT_PATTERN
          .matcher(unescapedHTMLWithObjectCharPoint).replaceAll(" ");
    }
    return unescapedHTMLString;
  }
}

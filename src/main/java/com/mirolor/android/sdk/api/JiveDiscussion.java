/*
 * A content item for a discussion, adding whether it is a question and its answer and resolved
 * fields with presence checks.
 */
package com.mirolor.android.sdk.api;

public interface JiveDiscussion extends JiveContentObject {
  String getAnswer();

  String getResolved();

  boolean hasAnswer();

  boolean hasResolved();

  boolean isQuestion();
}

/*
 * Comment option without images. It runs after CreateCommentOption's constructor, so None replaces
 * that class's Embed mode.
 */
package com.mirolor.android.mobile.activities.options;

public class CreateCommentDMOption extends CreateCommentOption {

  public CreateCommentDMOption() {
    super.setImageMode(AddImageMode.None);
  }
}

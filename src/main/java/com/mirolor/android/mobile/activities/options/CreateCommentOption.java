/*
 * Settings for writing a reply comment: embedded images, the reply publish label and discard
 * message, rich-text focus, and no character-limit property. The visibility, question and subject
 * flags stay at their false defaults.
 */
package com.mirolor.android.mobile.activities.options;

import com.mirolor.android.mobile.R;

public class CreateCommentOption extends CreateContentOption {

  public CreateCommentOption() {
    super.setMetadataContentMaxCharProperty(null);
    super.setImageMode(AddImageMode.Embed);
    super.setPublishStrRes(R.string.create_content_activity_menu_reply);
    super.setDiscardMessageResId(R.string.create_reply_activity_discard_message);
    super.setDiscardButtonResId(R.string.create_content_activity_discard_button);
    super.setRteFocus(true);
  }
}

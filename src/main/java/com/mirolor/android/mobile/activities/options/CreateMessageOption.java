/*
 * Reply message settings: embedded images, the reply publish label and discard message, rich-text
 * focus, and no character-limit property. All visibility, question and subject flags stay false,
 * as in CreateCommentOption.
 */
package com.mirolor.android.mobile.activities.options;

import com.mirolor.android.mobile.R;

public class CreateMessageOption extends CreateContentOption {

  public CreateMessageOption() {
    super.setMetadataContentMaxCharProperty(null);
    super.setImageMode(AddImageMode.Embed);
    super.setPublishStrRes(R.string.create_content_activity_menu_reply);
    super.setDiscardMessageResId(R.string.create_reply_activity_discard_message);
    super.setDiscardButtonResId(R.string.create_content_activity_discard_button);
    super.setRteFocus(true);
  }
}

/*
 * Discussion settings: embedded images, visibility including people, question and subject fields,
 * the publish label, the discussion discard message and a subject hint. Hidden and blog visibility
 * stay false, and rich-text focus keeps its false default.
 */
package com.mirolor.android.mobile.activities.options;

import com.mirolor.android.mobile.R;

public class CreateDiscussionOption extends CreateContentOption {

  public CreateDiscussionOption() {
    super.setMetadataContentMaxCharProperty(null);
    super.setImageMode(AddImageMode.Embed);
    super.setAllowVisibility(true);
    super.setAllowPeopleVisibility(true);
    super.setAllowQuestion(true);
    super.setAllowSubject(true);
    super.setPublishStrRes(R.string.create_content_activity_menu_publish);
    super.setDiscardMessageResId(R.string.create_discussion_activity_discard_message);
    super.setDiscardButtonResId(R.string.create_content_activity_discard_button);
    super.setHintSubjectResId(R.string.create_discussion_activity_title_hint);
  }
}

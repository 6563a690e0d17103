/*
 * Document settings: embedded images, visibility including hidden and people, a subject with its
 * document hint, the publish label and the document discard message. Questions stay disallowed,
 * and rich-text focus is set to false explicitly.
 */
package com.mirolor.android.mobile.activities.options;

import com.mirolor.android.mobile.R;

public class CreateDocumentOption extends CreateContentOption {

  public CreateDocumentOption() {
    super.setMetadataContentMaxCharProperty(null);
    super.setImageMode(AddImageMode.Embed);
    super.setAllowVisibility(true);
    super.setAllowHiddenVisibility(true);
    super.setAllowPeopleVisibility(true);
    super.setAllowSubject(true);
    super.setPublishStrRes(R.string.create_content_activity_menu_publish);
    super.setDiscardMessageResId(R.string.create_document_activity_discard_message);
    super.setDiscardButtonResId(R.string.create_content_activity_discard_button);
    super.setHintSubjectResId(R.string.create_document_activity_title_hint);
    super.setRteFocus(false);
  }
}

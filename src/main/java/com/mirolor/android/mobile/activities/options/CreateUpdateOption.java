/*
 * Status update settings: attached rather than embedded images, visibility allowed, the publish
 * label, the status discard message and rich-text focus.
 */
package com.mirolor.android.mobile.activities.options;

import com.mirolor.android.mobile.R;

public class CreateUpdateOption extends CreateContentOption {

  public CreateUpdateOption() {
    // Unlike the other options, this one names a metadata key for the character limit instead of
    // null.
    super.setMetadataContentMaxCharProperty("feature.status_update.characters");
    super.setImageMode(AddImageMode.Attach);
    super.setAllowVisibility(true);
    super.setPublishStrRes(R.string.create_content_activity_menu_publish);
    super.setDiscardMessageResId(R.string.create_status_update_activity_discard_message);
    super.setDiscardButtonResId(R.string.create_content_activity_discard_button);
    super.setRteFocus(true);
  }
}

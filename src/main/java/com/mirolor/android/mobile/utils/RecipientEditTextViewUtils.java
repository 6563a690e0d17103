package com.mirolor.android.mobile.utils;

import android.text.Editable;

import com.android.ex.chips.recipientchip.DrawableRecipientChip;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * {@link com.android.ex.chips.RecipientEditTextView} chip and send-to dropdown-related utilities.
 */
public class RecipientEditTextViewUtils {

  /**
   * Returns a collection containing the dataIds of all chips in the text.
   */
  public static Collection<Long> getSelectedDataIds(Editable editableText) {

    // The span range covers the whole text, so every chip currently in the field is included.
    List<DrawableRecipientChip> selectedChips = Arrays.asList(editableText.getSpans(0, (editableText).length(), DrawableRecipientChip.class));

    // Collections2.transform returns a lazy view. getDataId runs on each access, not once here,
    // and the view follows the array captured above.
    Collection<Long> personIds = Collections2.transform(selectedChips, new Function<DrawableRecipientChip, Long>() {
      @Override
      public Long apply(DrawableRecipientChip chip) {
        return chip.getDataId();
      }
    });

    return personIds;
  }


}

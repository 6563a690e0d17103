/*
 * Tunes the chips recipient field: chips never switch to editable text, contact photos always
 * show, typed text yields no entry here, and the copy dialog and address popup do nothing.
 */
package com.mirolor.android.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListPopupWindow;

import com.android.ex.chips.RecipientEditTextView;
import com.android.ex.chips.RecipientEntry;
import com.android.ex.chips.recipientchip.DrawableRecipientChip;

/**
 * Customized extension of RecipientEditTextView to help fill out our application
 * specific requirements for editing the individual recipients.
 */
public class JiveRecipientEditTextView extends RecipientEditTextView {
  public JiveRecipientEditTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected boolean shouldShowEditableText(DrawableRecipientChip currentChip) {
    return false;
  }

  @Override
  protected boolean shouldShowPhotos(RecipientEntry contact) {
    return true;
  }

  /**
   * Free-typed text is never turned into an entry by this view. Only entries built elsewhere
   * become chips.
   */
  @Override
  protected RecipientEntry createTokenizedEntry(String token) {
    return null;
  }

  /**
   * Left empty, so neither a copy dialog nor an address popup opens for a chip.
   */
  @Override
  protected void showCopyDialog(String address) {
  }

  @Override
  protected void showAddress(DrawableRecipientChip currentChip, ListPopupWindow popup, int width) {
  }
}

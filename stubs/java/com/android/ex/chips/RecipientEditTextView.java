/*
 * Stand-in for the chips library's RecipientEditTextView (com.android.ex.chips): the served chips
 * library lacks BaseRecipientAdapter.FetchPhotoCallback, which the app overrides, so the part of
 * its API the app calls is replaced. A field of recipients: typing filters through the adapter,
 * choosing a suggestion replaces the typed token with a chip, deleting into a chip removes it,
 * and chip photos come through the adapter's fetchPhoto. Subclasses steer it through the
 * protected hooks.
 */
package com.android.ex.chips;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.MultiAutoCompleteTextView;

import com.android.ex.chips.recipientchip.DrawableRecipientChip;

public class RecipientEditTextView extends MultiAutoCompleteTextView {

    private Tokenizer tokenizer;

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = getAdapter().getItem(position);
                if (item instanceof RecipientEntry) {
                    replaceTokenWithChip((RecipientEntry) item);
                }
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                removeBrokenChips(s);
            }
        });
    }

    @Override
    public void setTokenizer(Tokenizer tokenizer) {
        this.tokenizer = tokenizer;
        super.setTokenizer(tokenizer);
    }

    /** The chosen suggestion becomes a chip in replaceTokenWithChip, not plain text. */
    @Override
    protected void replaceText(CharSequence text) {
    }

    protected boolean shouldShowEditableText(DrawableRecipientChip currentChip) {
        return true;
    }

    protected boolean shouldShowPhotos(RecipientEntry contact) {
        return false;
    }

    /** The entry for typed text that matched no suggestion; null drops the text. */
    protected RecipientEntry createTokenizedEntry(String token) {
        return RecipientEntry.constructGeneratedEntry(token, token, null, -1, false);
    }

    /**
     * Empty in this stub, so a long press on a chip (see performLongClick) shows nothing unless a
     * subclass overrides this; in the chips library itself, this method opens a dialog that offers
     * to copy the address.
     */
    protected void showCopyDialog(String address) {
    }

    protected void showAddress(DrawableRecipientChip currentChip, ListPopupWindow popup, int width) {
        popup.setAnchorView(this);
        popup.setWidth(width);
        popup.show();
    }

    private void replaceTokenWithChip(RecipientEntry entry) {
        Editable text = getText();
        int end = getSelectionEnd();
        int start = tokenizer == null ? 0 : tokenizer.findTokenStart(text, end);
        String chipText = entry.getDisplayName() + ", ";
        SpannableString chip = new SpannableString(chipText);
        final DrawableRecipientChip span = new DrawableRecipientChip(entry, shouldShowPhotos(entry));
        chip.setSpan(span, 0, chipText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.replace(start, end, chip);
        ListAdapter adapter = getAdapter();
        if (shouldShowPhotos(entry) && adapter instanceof BaseRecipientAdapter) {
            ((BaseRecipientAdapter) adapter).requestPhoto(entry, new BaseRecipientAdapter.FetchPhotoCallback() {
                @Override
                public void onFinish(byte[] photoBytes) {
                    invalidate();
                    requestLayout();
                }
            });
        }
    }

    /**
     * Typed text that is not a chip when the field loses focus becomes a chip of its own, or is
     * dropped.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && tokenizer != null) {
            Editable text = getText();
            int end = text.length();
            int start = tokenizer.findTokenStart(text, end);
            String token = text.subSequence(start, end).toString().trim();
            if (!token.isEmpty() && text.getSpans(start, end, DrawableRecipientChip.class).length == 0) {
                RecipientEntry entry = createTokenizedEntry(token);
                if (entry == null) {
                    text.delete(start, end);
                } else {
                    setSelection(end);
                    replaceTokenWithChip(entry);
                }
            }
        }
    }

    /** A chip whose text was partly deleted goes altogether. */
    private void removeBrokenChips(Editable text) {
        for (DrawableRecipientChip chip : text.getSpans(0, text.length(), DrawableRecipientChip.class)) {
            int start = text.getSpanStart(chip);
            int end = text.getSpanEnd(chip);
            if (!text.subSequence(start, end).toString().equals(chip.getEntry().getDisplayName() + ",")) {
                text.removeSpan(chip);
                text.delete(start, end);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && getSelectionStart() == getSelectionEnd()) {
            Editable text = getText();
            int cursor = getSelectionStart();
            for (DrawableRecipientChip chip : text.getSpans(0, text.length(), DrawableRecipientChip.class)) {
                int end = text.getSpanEnd(chip);
                if (cursor > text.getSpanStart(chip) && cursor <= end + 1) {
                    int start = text.getSpanStart(chip);
                    text.removeSpan(chip);
                    text.delete(start, Math.min(text.length(), end + 1));
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getLayout() != null) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            DrawableRecipientChip[] chips = getText().getSpans(offset, offset, DrawableRecipientChip.class);
            if (chips.length > 0) {
                DrawableRecipientChip chip = chips[0];
                if (shouldShowEditableText(chip)) {
                    Editable text = getText();
                    int start = text.getSpanStart(chip);
                    text.removeSpan(chip);
                    setSelection(start + chip.getEntry().getDisplayName().length());
                } else {
                    showAddress(chip, new ListPopupWindow(getContext()), getWidth());
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performLongClick() {
        int offset = getSelectionStart();
        DrawableRecipientChip[] chips = getText().getSpans(offset, offset, DrawableRecipientChip.class);
        if (chips.length > 0) {
            showCopyDialog(chips[0].getEntry().getDestination());
            return true;
        }
        return super.performLongClick();
    }
}

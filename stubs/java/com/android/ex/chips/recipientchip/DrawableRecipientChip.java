/*
 * Stand-in for the chips library's DrawableRecipientChip (com.android.ex.chips.recipientchip):
 * the served chips library lacks BaseRecipientAdapter.FetchPhotoCallback, which the app overrides,
 * so the part of its API the app calls is replaced. A chip: the span that draws one recipient,
 * with its photo when it has one, in place of its text.
 */
package com.android.ex.chips.recipientchip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.android.ex.chips.RecipientEntry;

public class DrawableRecipientChip extends ReplacementSpan {

    private static final int BACKGROUND = 0xffd6e4f0;
    private final RecipientEntry entry;
    private final boolean showPhoto;

    public DrawableRecipientChip(RecipientEntry entry, boolean showPhoto) {
        this.entry = entry;
        this.showPhoto = showPhoto;
    }

    public RecipientEntry getEntry() {
        return entry;
    }

    public long getDataId() {
        return entry.getDataId();
    }

    private int photoSize(Paint paint) {
        return showPhoto && entry.getPhotoBytes() != null ? (int) (paint.getTextSize() * 1.2f) : 0;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(entry.getDisplayName()) + photoSize(paint) + (int) paint.getTextSize();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        int size = photoSize(paint);
        float width = getSize(paint, text, start, end, null);
        paint.setColor(BACKGROUND);
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), (bottom - top) / 2f, (bottom - top) / 2f, paint);
        if (size > 0) {
            byte[] bytes = entry.getPhotoBytes();
            Bitmap photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (photo != null) {
                canvas.drawBitmap(photo, null, new RectF(x, top, x + size, top + size), paint);
            }
        }
        paint.setColor(color);
        canvas.drawText(entry.getDisplayName(), x + size + paint.getTextSize() / 2, y, paint);
    }
}

/*
 * Draws one icon glyph above a line of text, both horizontally centered and in one color, with the
 * icon scaled to fill most of the height the text leaves free. onBoundsChange does all the layout:
 * calculateIconHeightAndTextPosition runs first and sets the fields that
 * calculateIconSizeAndPosition then reads. draw only replays the stored sizes and positions on the
 * shared Paint, so it needs a bounds change to have happened first.
 */
package com.mirolor.android.mobile;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class IconWithTextDrawable extends Drawable {
  private final String iconChar;
  private final String text;
  private final Typeface iconTypeface;
  private final Typeface textTypeface;
  private final Paint paint = new Paint();
  private final float textSize;
  private final int color;
  private int alpha = 255;
  private int iconHeight;
  private int textHeight;
  private float centerPoint;
  private float iconY;
  private float textY;
  private float iconSize;

  public IconWithTextDrawable(String iconChar,
                              String text,
                              Typeface iconTypeface,
                              Typeface textTypeface,
                              float textSize,
                              int color) {
    this.iconChar = iconChar;
    this.text = text;
    this.iconTypeface = iconTypeface;
    this.textTypeface = textTypeface;
    this.textSize = textSize;
    this.color = color;
  }

  @Override
  public void draw(Canvas canvas) {
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setColor(color);
    paint.setAlpha(paint.getAlpha() * alpha / 255);
    paint.setTypeface(iconTypeface);
    paint.setTextSize(iconSize);
    canvas.drawText(iconChar, centerPoint, iconY, paint);
    paint.setTypeface(textTypeface);
    paint.setTextSize(textSize);
    canvas.drawText(text, centerPoint, textY, paint);
  }

  @Override
  public void setAlpha(int alpha) {
    this.alpha = alpha;
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    centerPoint = bounds.width() / 2f;
    calculateIconHeightAndTextPosition(bounds);
    calculateIconSizeAndPosition();
  }

  protected void calculateIconSizeAndPosition() {
    paint.setTypeface(iconTypeface);
    paint.setTextSize(100f);
    Rect rect = new Rect();
    paint.getTextBounds(iconChar, 0, iconChar.length(), rect);
    // Glyph height scales with text size, so the glyph is measured at size 100 and rescaled. If it
    // is 72 px tall at 100 and iconHeight is 144, ratio is 0.5 and iconSize becomes 200.
    float ratio = (float) rect.height() / (float) iconHeight;
    iconSize = 100f / ratio;
    paint.setTextSize(iconSize);
    paint.getTextBounds(iconChar, 0, iconChar.length(), rect);
    // This is the lowest baseline at which the glyph's bottom still clears the top of the text,
    // while -rect.top is the baseline that puts the glyph's top at y 0. When there is room, the
    // baseline goes midway between the two.
    float availableSpace = textY - rect.bottom - textHeight;
    float optimalPositionY = -rect.top;
    if (availableSpace > optimalPositionY) {
      optimalPositionY = (availableSpace + optimalPositionY) / 2f;
    }
    iconY = optimalPositionY;
  }

  protected void calculateIconHeightAndTextPosition(Rect bounds) {
    paint.setTypeface(textTypeface);
    paint.setTextSize(textSize);
    Rect rect = new Rect();
    paint.getTextBounds(text, 0, text.length(), rect);
    // The icon gets 80% of the height the text leaves: bounds 200 px tall with text 20 px tall
    // give 144.
    iconHeight = (int) (.8f * (bounds.height() - rect.height()));
    textHeight = rect.height();
    // rect.bottom is the descent below the baseline, so this puts the text's lowest pixel on the
    // bottom edge.
    textY = bounds.bottom - rect.bottom;
  }
}

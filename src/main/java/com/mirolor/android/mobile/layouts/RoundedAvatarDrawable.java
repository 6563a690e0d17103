/*
 * Draws a bitmap as a circle or oval avatar, with an optional solid border ring behind it. The
 * constructor prepares the bitmap through ImageUtils: it removes transparency, scales it, then
 * crops it to a square around faces, recycling intermediates as it goes. onBoundsChange keeps two
 * rectangles: the full bounds for the border oval, and the same bounds inset by the border size
 * for the avatar oval. draw paints both ovals. destroy recycles the final bitmap, after which the
 * drawable and getBitmap's result must not be used.
 */
package com.mirolor.android.mobile.layouts;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.mirolor.android.mobile.interfaces.IDestroyable;
import com.mirolor.android.mobile.utils.ImageUtils;

public class RoundedAvatarDrawable extends Drawable implements IDestroyable {
    private final Bitmap mBitmap;
    private final RectF mAvatarBounds;
    private final RectF mBorderBounds;
    private final Paint mAvatarPaint;
    private final Paint mBorderPaint;
    private final float mBorderOffset;
    private final int mTotalWidth;
    private final int mTotalHeight;

    public RoundedAvatarDrawable(Bitmap bitmap, int borderSizeInPixels, int borderColor, int desiredRadiusInPixels, ImageUtils imageUtils) {
        Bitmap nonTransparentBitmap = imageUtils.createNonTransparentBitmap(bitmap);
        // The scale target leaves room for a border on each side. For example,
        // desiredRadiusInPixels 100 with a 4-pixel border asks for 92.
        Bitmap scaledBitmap = imageUtils.createScaledBitmap(nonTransparentBitmap, desiredRadiusInPixels - borderSizeInPixels * 2);
        // An intermediate bitmap is recycled only when the helper returned a new one; recycling a
        // returned instance would destroy the bitmap still in use. A fully opaque bitmap is not
        // cropped, so the crop is then the caller's own bitmap and is not recycled either.
        if (!nonTransparentBitmap.equals(scaledBitmap) && nonTransparentBitmap != bitmap) {
            nonTransparentBitmap.recycle();
        }
        Bitmap squareBitmap = imageUtils.createSquareBitmapCroppedForFaces(scaledBitmap);
        if (!scaledBitmap.equals(squareBitmap)) {
            scaledBitmap.recycle();
        }

        mBitmap = squareBitmap;
        mAvatarBounds = new RectF();
        mBorderBounds = new RectF();

        mAvatarPaint = new Paint();
        mAvatarPaint.setAntiAlias(true);
        mAvatarPaint.setDither(true);
        // CLAMP repeats edge pixels, so any part of the oval beyond the bitmap takes edge colours
        // instead of tiling.
        mAvatarPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        mBorderPaint = new Paint();
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStrokeWidth(borderSizeInPixels);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setDither(true);

        mBorderOffset = borderSizeInPixels;
        // The intrinsic size adds the border on both sides. For example, a 92-pixel-wide bitmap
        // with a 4-pixel border reports a width of 100.
        mTotalWidth = (int) (mBitmap.getWidth() + mBorderOffset * 2);
        mTotalHeight = (int) (mBitmap.getHeight() + mBorderOffset * 2);
    }

    @Override
    public void destroy() {
        if (mBitmap != null) {
            mBitmap.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The border oval fills the full bounds and is drawn first. The inset avatar oval then
        // covers its centre, so only a ring of border width remains visible. A zero border skips
        // this draw.
        if (mBorderOffset > 0) {
            canvas.drawOval(mBorderBounds, mBorderPaint);
        }

        canvas.drawOval(mAvatarBounds, mAvatarPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mBorderPaint.setAlpha(alpha);
        mAvatarPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mBorderPaint.setColorFilter(cf);
        mAvatarPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mBorderBounds.set(bounds);
        mAvatarBounds.set(bounds);
        mAvatarBounds.inset(mBorderOffset, mBorderOffset);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the area outside the oval is left transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mTotalWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mTotalHeight;
    }

    public Bitmap getBitmap(){
        return mBitmap;
    }
}

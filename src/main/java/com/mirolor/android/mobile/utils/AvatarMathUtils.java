/*
 * Computes the largest square crop of an image from its width, its height and an optional face
 * centre. The shorter side sets the square's size. The crop is centred along the longer side, or
 * moved so the face sits at its centre, clamped so it stays inside the image. The result is a
 * DesiredDimensions with the square's size and its top-left offset.
 */
package com.mirolor.android.mobile.utils;

import android.graphics.PointF;

public class AvatarMathUtils {

    static public DesiredDimensions getDimensions(int unCroppedWidthInPixels, int unCroppedHeightInPixels, PointF confidentFaceCenter) {
        int desiredWidth;
        int desiredHeight;
        int beginningPositionX = 0;
        int beginningPositionY = 0;

        // A square image needs no crop: the offsets stay 0 and the face centre is ignored.
        if (unCroppedHeightInPixels == unCroppedWidthInPixels) {

            desiredWidth = unCroppedWidthInPixels;
            desiredHeight = unCroppedHeightInPixels;

        } else if (unCroppedHeightInPixels < unCroppedWidthInPixels) {

            desiredHeight  = unCroppedHeightInPixels;

            int excessWidthPixels = unCroppedWidthInPixels - desiredHeight;

            // For example, 400x300 gives a 300-pixel square with 100 excess pixels, so the crop
            // starts at x 50.
            beginningPositionX = (int) (excessWidthPixels/2.0f);

            desiredWidth = desiredHeight;


            // A face centre replaces the plain centring.
            if (confidentFaceCenter != null) {
                beginningPositionX = getXPositionForCenter(confidentFaceCenter, desiredWidth, unCroppedWidthInPixels);
            }

        } else {
            desiredWidth = unCroppedWidthInPixels;

            int excessHeightPixels = unCroppedHeightInPixels - desiredWidth;
            // For example, 300x500 gives a 300-pixel square with 200 excess pixels, so the crop
            // starts at y 100.
            beginningPositionY = (int) (excessHeightPixels/2.0f);

            desiredHeight = desiredWidth;

            if (confidentFaceCenter != null) {
                beginningPositionY = getYPositionForCenter(confidentFaceCenter, desiredHeight, unCroppedHeightInPixels);
            }

        }

        return new DesiredDimensions(desiredWidth, desiredHeight, beginningPositionX, beginningPositionY);
    }

    /**
     * Centres the crop on the face's x, clamped to the range 0 to unCroppedWidth minus
     * desiredWidth; desiredWidth/2 is integer division. With width 400 and crop 300: face x 350
     * gives 350+150 > 400, so the start is 100; face x 200 gives 50; face x 100 gives 100-150,
     * which is not above 0, so the start is 0.
     */
    private static int getXPositionForCenter(PointF confidentFaceCenter, int desiredWidth, int unCroppedWidth) {
        int position = 0;
        if (confidentFaceCenter.x + desiredWidth/2 > unCroppedWidth && unCroppedWidth - desiredWidth > 0) {
            position = unCroppedWidth -  desiredWidth;
        } else if (confidentFaceCenter.x - desiredWidth/2 > 0) {
            position = (int) (confidentFaceCenter.x - desiredWidth/2);
        }

        return position;
    }

    /**
     * Same clamping rule as getXPositionForCenter, applied to the y axis.
     */
    private static int getYPositionForCenter(PointF confidentFaceCenter, int desiredHeight, int unCroppedHeight) {
        int position = 0;
        if (confidentFaceCenter.y + desiredHeight/2 > unCroppedHeight && unCroppedHeight - desiredHeight > 0) {
            position = unCroppedHeight -  desiredHeight;
        } else if (confidentFaceCenter.y - desiredHeight/2 > 0) {
            position = (int) (confidentFaceCenter.y - desiredHeight/2);
        }

        return position;
    }

    /**
     * Mutable holder with public fields. The crop is the square from the beginning position,
     * extending desiredWidth by desiredHeight.
     */
    public static class DesiredDimensions {
        public int desiredWidth;
        public int desiredHeight;
        public int beginningPositionX;
        public int beginningPositionY;

        public DesiredDimensions(int desiredWidth, int desiredHeight, int beginningPositionX, int beginningPositionY) {
            this.desiredWidth = desiredWidth;
            this.desiredHeight = desiredHeight;
            this.beginningPositionX = beginningPositionX;
            this.beginningPositionY = beginningPositionY;
        }
    }
}

/*
 * Resize modes for ResizeTransformation; FitXY is the builder's default.
 */
package com.mirolor.android.mobile.images;

public enum ScaleMode {
   FitXY,CenterCrop,CenterInside
}

/*
 * Field-less marker event whose type alone signals a long press.
 */
package com.mirolor.android.mobile.models.events;

public class ImageViewLongPressed {}

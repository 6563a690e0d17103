/*
 * Field-less marker event; posting an instance is the whole signal.
 */
package com.mirolor.android.mobile.models.events;

public class ImageViewImageUpdate {}

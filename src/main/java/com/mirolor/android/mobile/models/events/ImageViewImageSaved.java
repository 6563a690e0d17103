/*
 * Field-less event; its type alone signals that an image was saved.
 */
package com.mirolor.android.mobile.models.events;

public class ImageViewImageSaved {}

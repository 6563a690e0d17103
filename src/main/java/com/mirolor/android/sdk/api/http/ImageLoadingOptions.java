/*
 * Holds the request options for one image load: size limits and flags, placeholder and error
 * images given as resource ids or drawables, and Picasso transformations. Values are boxed so that
 * null means the caller never set them. The setters take primitives, so once a value is set it
 * can't go back to null.
 */
package com.mirolor.android.sdk.api.http;

import android.graphics.drawable.Drawable;

import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * How an image is to be loaded: the size to ask the server for, placeholders, transformations.
 * Unset values are null; the transformations are never null.
 */
public class ImageLoadingOptions {

    private Integer maxWidth;
    private Integer maxHeight;
    private Boolean fullSize;
    private Boolean cropImage;
    private Boolean animateGIFs;
    private Integer placeHolderImageId;
    private Integer loadErrorImageId;
    private Drawable placeHolderDrawable;
    private Drawable loadErrorDrawable;
    /**
     * Starts as an empty mutable list, so callers can add to getTransforms() without ever calling
     * setTransforms.
     */
    private List<Transformation> transforms = new ArrayList<Transformation>();
    /** A hint of the image's type; the loader finds the type from the answer. */
    private String contentType;

    public Integer getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public Integer getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public Boolean getFullSize() {
        return fullSize;
    }

    public void setFullSize(boolean fullSize) {
        this.fullSize = fullSize;
    }

    public Boolean getCropImage() {
        return cropImage;
    }

    public Boolean getAnimateGIFs() {
        return animateGIFs;
    }

    public void setAnimateGIFs(boolean animateGIFs) {
        this.animateGIFs = animateGIFs;
    }

    public Integer getPlaceHolderImageId() {
        return placeHolderImageId;
    }

    public Integer getLoadErrorImageId() {
        return loadErrorImageId;
    }

    public void setLoadErrorImageId(int loadErrorImageId) {
        this.loadErrorImageId = loadErrorImageId;
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    public void setPlaceHolderDrawable(Drawable placeHolderDrawable) {
        this.placeHolderDrawable = placeHolderDrawable;
    }

    public Drawable getLoadErrorDrawable() {
        return loadErrorDrawable;
    }

    public void setLoadErrorDrawable(Drawable loadErrorDrawable) {
        this.loadErrorDrawable = loadErrorDrawable;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change these options.
     */
    public List<Transformation> getTransforms() {
        return transforms;
    }

    public void setTransforms(List<Transformation> transforms) {
        // Null is swapped for a fresh empty list rather than stored.
        this.transforms = transforms == null ? new ArrayList<Transformation>() : transforms;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}

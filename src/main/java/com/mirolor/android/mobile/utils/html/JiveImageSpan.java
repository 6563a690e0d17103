/*
 * Image span that draws a drawable resource and also records an image URL, which getImageUrl
 * returns.
 */
package com.mirolor.android.mobile.utils.html;

import android.content.Context;
import android.text.style.ImageSpan;

public class JiveImageSpan extends ImageSpan {

    private String imageUrl;

    public JiveImageSpan(Context context, int drawableResId, String imageUrl) {
        super(context, drawableResId);
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

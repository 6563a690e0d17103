/*
 * A text view that sets a Roboto typeface in every constructor. It uses the variant named by a
 * styleable attribute when that resolves, and the regular font file otherwise.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.RobotoFontVariant;
import com.mirolor.android.mobile.utils.FontUtils;

public class RobotoTextView extends JellyBeanSpanFixTextView {
    public RobotoTextView(Context context) {
        super(context);
        setTypeFace(context, null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context, attrs);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context, attrs);
    }

    /**
     * If the font variant can be resolved setTypeface with that variant. Regular otherwise.
     */
    private void setTypeFace(Context context, AttributeSet attrs) {
        boolean typeFaceSet = false;
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.roboto_text_view);
            // Index 0 of roboto_text_view holds a string resource id, and the regular-variant
            // string is the default when the attribute is absent.
            Integer variantStrRes = typedArray.getResourceId(0, R.string.roboto_variant_regular);
            typedArray.recycle();
            RobotoFontVariant variant = RobotoFontVariant.getByResourceId(variantStrRes);

            // A null result means the id matched no variant, so typeFaceSet stays false and the
            // regular file is applied below.
            if (variant != null) {
                setTypeface(FontUtils.getTypeface(context, variant.getVariantFileName()));
                typeFaceSet = true;
            }
        }

        // set sane default
        if(!typeFaceSet) {
            setTypeface(FontUtils.getTypeface(context, "fonts/Roboto/Roboto-Regular.ttf"));
        }
    }
}

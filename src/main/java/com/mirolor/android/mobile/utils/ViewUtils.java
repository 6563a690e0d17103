package com.mirolor.android.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtils
{

    /**
     * Dismisses the soft keyboard for the specified activity
     *
     * @param activity the activity whose keyboard is dismissed
     */
    public void dismissKeyboard(Activity activity)
    {
        // When no view has focus, the token of the content root is used, so the keyboard is still
        // hidden.
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE );
        Window window = activity.getWindow();
        View currentFocus = window.getCurrentFocus();
        IBinder binder;
        if (currentFocus == null) {
            View rootView = window.findViewById(android.R.id.content);
            binder = rootView.getWindowToken();
        } else {
            binder = currentFocus.getWindowToken();
        }
        inputManager.hideSoftInputFromWindow(binder,0);
        
    }


    /**
     * A null argument keeps that side's current margin. Values are pixels. The view's layout
     * params must be MarginLayoutParams or the cast throws, and setting them back requests a new
     * layout.
     */
    public void updateMargins(View view, Integer left, Integer top, Integer right, Integer bottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        left = (left == null) ? layoutParams.leftMargin : left;
        top = (top == null) ? layoutParams.topMargin : top;
        right = (right == null) ? layoutParams.rightMargin : right;
        bottom = (bottom == null) ? layoutParams.bottomMargin : bottom;

        layoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(layoutParams);
    }

    public void updateMarginLeft(View view, int newValue) {
        updateMargins(view, newValue, null, null, null);
    }

    public void updateMarginTop(View view, int newValue) {
        updateMargins(view, null, newValue, null, null);
    }

    public void updateMarginRight(View view, int newValue) {
        updateMargins(view, null, null, newValue, null);
    }

    public void updateMarginBottom(View view, int newValue) {
        updateMargins(view, null, null, null, newValue);
    }

    /**
     * Checks the provided value to see if it is a valid resId and sets the ImageView's image
     * with the resource or clears it, depending on the status.
     *
     * @param view   ImageView to use
     * @param resId Value to check against. Must be a valid resId.
     */
    public void setImageResourceOrClearIfInvalid(ImageView view, int resId) {
        // Zero and negative ids are treated as no resource and clear the image.
        if (resId <= 0) {
            clearImageView(view);
        } else {
            // else set the image resource
            view.setImageResource(resId);
        }
    }

    /**
     * Checks the provided value to see if it is a valid resId and sets the ImageView's image
     * with the resource or clears it, depending on the status. If an invalid value is passed in
     * the ImageView will be 'poofed' (set Visibility to GONE in addition to clearing its image
     * content).
     *
     * @param view   ImageView to use
     * @param resId Value to check against. Must be a valid resId.
     */
    public void setImageResourceOrClearAndPoofIfInvalid(ImageView view, int resId) {
        if (resId <= 0) {
            clearAndPoofImageView(view);
        } else {
            // else set the image resource
            view.setImageResource(resId);
            // Visibility is restored because an earlier invalid id may have set the view GONE.
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the image Bitmap or clears it if the Bitmap is Null, and makes the view visible
     *
     * @param view   ImageView to use
     * @param imageBitmap   Value to check against. May be null.
     */
    public void setImageBitmapOrClearIfNull(ImageView view, Bitmap imageBitmap) {
        if (imageBitmap == null) {
            clearImageView(view);
        } else {
            // else set the imageBitmap
            view.setImageBitmap(imageBitmap);
        }
        // Unlike the resId variants, the view is made visible even when the bitmap is null.
        view.setVisibility(View.VISIBLE);
    }

    public void clearImageView(ImageView view) {
        //clear with a transparent color instead of null
        view.setImageResource(android.R.color.transparent);
    }

    private void clearAndPoofImageView(ImageView view) {
        clearImageView(view);
        view.setVisibility(View.GONE);
    }

    /**
     * Null and empty text both hide the view, while whitespace-only text is still shown.
     */
    public void setTextOrPoofIfEmpty(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setText(null);
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For example, an exact spec of 480 pixels gives "MeasureSpec[size=480, mode=EXACTLY]".
     */
    public static String measureSpecToString(int measureSpec) {
        final StringBuilder builder = new StringBuilder("MeasureSpec[");
        builder.append("size=");
        builder.append(View.MeasureSpec.getSize(measureSpec));
        builder.append(", mode=");
        switch (View.MeasureSpec.getMode(measureSpec)) {
            case View.MeasureSpec.AT_MOST:
                builder.append("AT_MOST");
                break;
            case View.MeasureSpec.EXACTLY:
                builder.append("EXACTLY");
                break;
            case View.MeasureSpec.UNSPECIFIED:
                builder.append("UNSPECIFIED");
                break;
            default:
                builder.append("UNKNOWN");
                break;
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Never returns null; any unlisted value gives "UNKNOWN".
     */
    public static String visibilityToString(int visibility) {
        String result = null;
        switch (visibility) {
            case View.GONE:
                result = "GONE";
                break;
            case View.VISIBLE:
                result = "VISIBLE";
                break;
            case View.INVISIBLE:
                result = "INVISIBLE";
                break;
            default:
                result = "UNKNOWN";
                break;
        }
        return result;
    }

    /**
     * Sums getTop() up the parent chain, each value relative to its own parent, so a child at 10
     * inside a layout at 40 gives 50. Scrolling and translation are not included. aboveParent must
     * be an ancestor; on a detached chain the walk stops at the null parent and returns the
     * partial sum.
     */
    public int getVerticalOffsetFromParent(View child, View aboveParent) {
        if (child == null) {
            return 0;
        }
        ViewParent parent = child.getParent();
        boolean atParent = (parent == aboveParent);
        int offset = 0;
        if (atParent) {
            offset = child.getTop();
        } else {
            offset = child.getTop() + getVerticalOffsetFromParent((View) parent, aboveParent);
        }
        return offset;
    }

    /**
     * The child itself is returned when it already matches. Returns null when no View ancestor
     * matches or child is null.
     */
    public View findParentByClass(View child, Class<? extends View> clazz) {
        if (child == null || clazz.isInstance(child)) {
            return child;
        } else {
            ViewParent parent = child.getParent();
            if (parent instanceof View) {
                return findParentByClass((View) parent, clazz);
            } else {
                return null;
            }
        }
    }
}

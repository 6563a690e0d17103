/*
 * Measures and places children at fixed pixel offsets taken from this class's LayoutParams. Its
 * own size is the smallest box that covers every visible child at its position, cut to what the
 * parent's spec allows. Drag code moves a child by writing new x and y into its parameters and
 * requesting layout. The generate and check overrides make sure every child carries these
 * parameters, so the casts in onMeasure and onLayout hold.
 */
package com.mirolor.android.rte.web.drag;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout that places each child at the x and y of its layout parameters.
 */
public class DragAbsoluteLayout extends ViewGroup {

    public DragAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this layout's own specs first, because their measured sizes
        // are what the extent below is built from.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                // The extent is the farthest right and bottom edge of any child. A child at x 40
                // with a measured width of 100 needs a width of 140. GONE children take no space.
                width = Math.max(width, params.x + child.getMeasuredWidth());
                height = Math.max(height, params.y + child.getMeasuredHeight());
            }
        }
        // resolveSize applies an EXACTLY or AT_MOST spec from the parent, so the covering size can
        // come out larger or smaller than the children need.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                // Positions are relative to this layout, and each child keeps its measured size.
                // The layout's own l, t, r and b play no part.
                child.layout(params.x, params.y, params.x + child.getMeasuredWidth(), params.y + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A child added without parameters sits at the top left and wraps its content.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Parameters of another type keep only their width and height. The position starts again
        // at 0, 0.
        return new LayoutParams(p.width, p.height, 0, 0);
    }

    /**
     * Size and position of a child (android:layout_x and android:layout_y in XML).
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int x;
        public int y;

        public LayoutParams(int width, int height, int x, int y) {
            super(width, height);
            this.x = x;
            this.y = y;
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.layout_x, android.R.attr.layout_y});
            // Read as pixel offsets from dimension attributes. Each defaults to 0 when the XML
            // leaves it out.
            x = a.getDimensionPixelOffset(0, 0);
            y = a.getDimensionPixelOffset(1, 0);
            a.recycle();
        }
    }
}

/*
 * Walks up a view's ancestors to find the nearest scroll container, and measures how far down a
 * view sits inside a given ancestor. Both walks follow getParent until it stops returning a View,
 * which happens at the root of the hierarchy.
 */
package com.mirolor.android.rte.util;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

public class ViewUtils {

    public View findParentScrollContainer(View view) {
        ViewParent parent = view.getParent();
        // The view itself is never a candidate; the search starts at its parent and returns null
        // for a detached view or one at the root.
        if (!(parent instanceof View)) {
            return null;
        } else {
            View zeParent = (View) parent;
            return doFindParentScrollContainer(zeParent);
        }
    }

    private View doFindParentScrollContainer(View view) {
        if (viewIsScrollContainer(view)) {
            return view;
        }

        ViewParent parent = view.getParent();
        if (!(parent instanceof View)) {
            return null;
        }

        View zeParent = (View) parent;
        return doFindParentScrollContainer(zeParent);
    }

    private boolean viewIsScrollContainer(View view) {
        // From Jelly Bean on, the view's own scroll-container flag decides; older releases only
        // recognise a ScrollView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return view.isScrollContainer();
        } else {
            return view instanceof ScrollView;
        }
    }

    public int computeVerticalOffsetFromParent(View view, View parent) {
        // Accumulates the view's origin through each ancestor's transform and layout offset, up to
        // but not including parent, and returns only the y value, rounded to the nearest pixel.
        float[] coords = new float[] { 0f, 0f };

        Matrix m = view.getMatrix();
        if (!m.isIdentity()) {
            // A non-identity matrix (translation, scale or rotation) is applied before the layout
            // offset is added, which mirrors how a child's point maps into its parent.
            m.mapPoints(coords);
        }

        coords[0] += view.getLeft();
        coords[1] += view.getTop();

        ViewParent currentParent = view.getParent();
        // Example with identity matrices: a view at top 30 inside a layout at top 100 inside
        // parent yields 30 + 100 = 130, because the offset of parent itself is never added.
        while (currentParent instanceof View && currentParent != parent) {
            View parentView = (View) currentParent;
            m = parentView.getMatrix();
            if (!m.isIdentity()) {
                m.mapPoints(coords);
            }
            coords[0] += parentView.getLeft();
            coords[1] += parentView.getTop();
            currentParent = parentView.getParent();
        }

        // Reaching a non-View parent without meeting parent means parent is not an ancestor of
        // view.
        if (currentParent == parent) {
            return (int) (coords[1] + 0.5f);
        } else {
            throw new IllegalArgumentException(
                    "View " + view + " is not a child of view " + parent + "!");
        }
    }

}

package com.mirolor.android.rte.web.drag;

import android.graphics.Rect;
import android.view.View;

/**
 * A view that dragged views can be dropped on.
 */
public interface DropTarget {

    /**
     * @param x where the drop happened, in the target's coordinates
     * @param xOffset where the dragged view was grabbed, relative to its top left corner
     * @return whether the drop was accepted
     */
    boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset, View dragView, Object dragInfo);

    void getHitRect(Rect outRect);
}

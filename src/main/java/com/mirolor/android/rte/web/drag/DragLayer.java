package com.mirolor.android.rte.web.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The layer over the editor that holds the selection handles: it hands touches to the drag
 * controller, and a handle dropped on it stays where it was dropped.
 */
public class DragLayer extends DragAbsoluteLayout implements DragSource, DropTarget {

    private DragController dragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragController.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return dragController.onTouchEvent(event);
    }

    @Override
    public boolean allowDrag() {
        return true;
    }

    @Override
    public void onDropCompleted(View target, boolean success) {
        requestLayout();
    }

    @Override
    public boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset, View dragView, Object dragInfo) {
        LayoutParams params = (LayoutParams) dragView.getLayoutParams();
        params.x = x - xOffset;
        params.y = y - yOffset;
        dragView.setLayoutParams(params);
        return true;
    }
}

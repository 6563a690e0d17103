/*
 * startDrag records the view, source and payload, and raises the dragging flag. From then on
 * onInterceptTouchEvent claims the gesture, and onTouchEvent moves the view until ACTION_UP drops
 * it or ACTION_CANCEL ends the drag without a drop. The grab offset is worked out on the first
 * event after the start and reused for every move and for the drop, so the view keeps the same
 * spot under the finger. When the drag ends, the listener is told and touches go back to the
 * children.
 */
package com.mirolor.android.rte.web.drag;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a view with the finger, from startDrag until the finger lifts, and drops it on the drop
 * target under it. Touch events reach it through the drag layer.
 */
public class DragController {

    public static final int DRAG_ACTION_MOVE = 0;
    public static final int DRAG_ACTION_COPY = 1;

    /**
     * Checked in the order they were added. Only the first one whose hit area holds the point gets
     * the drop.
     */
    private final List<DropTarget> dropTargets = new ArrayList<DropTarget>();
    private DragListener listener;
    private boolean dragging;
    private View dragView;
    private DragSource dragSource;
    private Object dragInfo;
    private int touchOffsetX;
    private int touchOffsetY;

    public DragController(Context context) {
    }

    public void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    public void addDropTarget(DropTarget target) {
        dropTargets.add(target);
    }

    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        if (!source.allowDrag()) {
            return;
        }
        dragging = true;
        dragView = v;
        dragSource = source;
        this.dragInfo = dragInfo;
        // -1 marks the grab offset as unknown. The next touch event computes it from where the
        // view is at that moment.
        touchOffsetX = -1;
        if (listener != null) {
            listener.onDragStart(source, dragInfo, dragAction);
        }
    }

    /**
     * While dragging, the layer keeps every touch event for itself.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Example: a first touch at 120, 80 on a view whose top left is at 100, 50 gives offsets
        // 20 and 30.
        if (touchOffsetX < 0) {
            touchOffsetX = x - dragView.getLeft();
            touchOffsetY = y - dragView.getTop();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The offset calls move the view by the gap between the wanted edge and its
                // current edge. With a grab offset of 20, a move to x 150 puts the left edge at
                // 130.
                dragView.offsetLeftAndRight(x - touchOffsetX - dragView.getLeft());
                dragView.offsetTopAndBottom(y - touchOffsetY - dragView.getTop());
                break;
            case MotionEvent.ACTION_UP:
                drop(x, y);
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void drop(int x, int y) {
        Rect hit = new Rect();
        for (DropTarget target : dropTargets) {
            target.getHitRect(hit);
            // Moved to the origin, so only the target's size is compared with the touch point,
            // which is in the coordinates of the layer that got the event.
            hit.offsetTo(0, 0);
            if (hit.contains(x, y)) {
                boolean accepted = target.onDrop(dragSource, x, y, touchOffsetX, touchOffsetY, dragView, dragInfo);
                dragSource.onDropCompleted((View) target, accepted);
                return;
            }
        }
        // With no target under the point, the source still learns that the drag ended, with a null
        // target and no success.
        dragSource.onDropCompleted(null, false);
    }

    private void endDrag() {
        // Clearing the flag makes onInterceptTouchEvent and onTouchEvent let go of touch events
        // again.
        dragging = false;
        dragView = null;
        if (listener != null) {
            listener.onDragEnd();
        }
    }
}

package com.mirolor.android.rte.web.drag;

import android.view.View;

/**
 * Interface to be implemented by a {@link View} that is the source of a drag.
 */
public interface DragSource {

    /**
     * The drop has completed
     */
    void onDropCompleted(View target, boolean success);

    /**
     * Specifies whether we should allow a drag to begin
     */
    boolean allowDrag();

    /**
     * Injects a DragController into the DragSource so that it can start a drag operation.
     *
     * @param dragController the DragController to inject
     */
    void setDragController(DragController dragController);

}

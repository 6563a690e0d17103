package com.mirolor.android.rte.web.drag;

/**
 * Told when a drag starts and ends. onDragEnd carries no result; the result goes to
 * DragSource.onDropCompleted.
 */
public interface DragListener {

    /**
     * A drag has begun
     *
     * @param source     An object representing where the drag originated
     * @param info       The data associated with the object that is being dragged
     * @param dragAction The drag action
     */
    void onDragStart(DragSource source, Object info, int dragAction);

    /**
     * The drag has ended
     */
    void onDragEnd();

}

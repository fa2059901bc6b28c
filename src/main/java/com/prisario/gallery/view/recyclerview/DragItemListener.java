package com.prisario.gallery.view.recyclerview;

/**
 * Implemented by view holders that change their look while ItemMoveCallback drags them.
 */
public interface DragItemListener {

    void onDragStart();

    void onDragEnd();
}

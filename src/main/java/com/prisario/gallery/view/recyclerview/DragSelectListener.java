package com.prisario.gallery.view.recyclerview;

/**
 * Implemented by adapters whose rows can be reordered by drag: ItemDragCallback reports each
 * step of a drag here, then tells the adapter the row moved.
 */
public interface DragSelectListener {

    void onItemMove(int fromPosition, int toPosition);
}

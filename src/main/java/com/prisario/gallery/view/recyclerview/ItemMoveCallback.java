/*
 * Drives long-press drag reordering for ItemTouchHelper. Each step of a drag over another item
 * goes first to the listener and then to the adapter as notifyItemMoved. onSelectedChanged and
 * clearView mark the start and end of the drag on holders that implement DragItemListener. Swiping
 * is off.
 */
package com.prisario.gallery.view.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reorders a list by long-press drag. Each step is reported to the move listener, which changes
 * the data, and then to the adapter. A holder that implements DragItemListener is told when its
 * drag starts and ends.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    public interface OnItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    /**
     * Must not be null: onMove calls it without a check.
     */
    private final OnItemMoveListener listener;

    public ItemMoveCallback(OnItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A horizontal linear list moves only sideways; vertical lists, grids and any other layout
        // move in all four directions.
        int dragFlags = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL
                ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Holders in the middle of an update report NO_POSITION; returning false skips the step.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || recyclerView.getAdapter() == null) {
            return false;
        }
        // Dragging from position 2 past position 3 calls onItemMove(2, 3) and then
        // notifyItemMoved(2, 3), one call for each item crossed.
        listener.onItemMove(from, to);
        recyclerView.getAdapter().notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // On release this is called with a null holder and the idle state, so the end of a drag is
        // reported from clearView instead.
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof DragItemListener) {
            ((DragItemListener) viewHolder).onDragStart();
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super resets the dragged view before the holder is told the drag ended.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragItemListener) {
            ((DragItemListener) viewHolder).onDragEnd();
        }
    }

    /**
     * Swiping is disabled, so this is never needed.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}

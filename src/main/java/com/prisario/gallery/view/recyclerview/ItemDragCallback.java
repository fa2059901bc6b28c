/*
 * Drives ItemTouchHelper drags. getMovementFlags lets a drag start only on a position the filter
 * accepts and picks its directions from the layout manager. canDropOver refuses targets the filter
 * rejects, and onMove passes each accepted step to the adapter's DragSelectListener, then notifies
 * the move. A null filter accepts every position. Swiping is off.
 */
package com.prisario.gallery.view.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reorders the rows of an adapter that implements DragSelectListener by drag. Only positions the
 * filter accepts can be dragged or dropped on. With drag disabled, a long press does not start a
 * drag by itself; the adapter can still start one through ItemTouchHelper.startDrag.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    /**
     * Returns true for the positions that may be dragged or dropped on.
     */
    public interface ItemFilter {
        boolean accept(int position);
    }

    private final ItemFilter filter;
    /**
     * Starts as true, so long-press drag is on until setDragEnabled(false) is called.
     */
    private boolean dragEnabled = true;

    public ItemDragCallback(ItemFilter filter) {
        this.filter = filter;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // Flags of 0 make the holder undraggable, for positions the filter rejects and for holders
        // with no position.
        if (position == RecyclerView.NO_POSITION || (filter != null && !filter.accept(position))) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Grid cells move in all four directions, a horizontal list only sideways, and any
            // other layout only up and down.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current,
                               @NonNull RecyclerView.ViewHolder target) {
        // The target's position goes to the filter as it is, including NO_POSITION.
        return filter == null || filter.accept(target.getAdapterPosition());
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // A holder in the middle of an update reports NO_POSITION; returning false skips this
        // step.
        if (adapter == null || from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        // The data is moved before notifyItemMoved so that rebinding sees the new order. An
        // adapter without DragSelectListener only receives the notification.
        if (adapter instanceof DragSelectListener) {
            ((DragSelectListener) adapter).onItemMove(from, to);
        }
        adapter.notifyItemMoved(from, to);
        // Returning true tells ItemTouchHelper the move happened, so the next step starts from the
        // new position.
        return true;
    }

    /**
     * Swiping is disabled, so this is never needed.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}

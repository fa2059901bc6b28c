/*
 * Gives a GridLayoutManager grid its outer edge: items in the first row get a top offset, and
 * items in the row that holds the last adapter item get a bottom offset. No offsets are added when
 * the layout is not a grid, when there is no adapter, or when the item has no adapter position.
 */
package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The outer edge of a grid: a gap above the first row and below the last one, the same size as
 * the gaps SpaceItemDecoration leaves between the rows.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public GridItemDecoration() {
        // The default gap is 2 px.
        this(2);
    }

    public GridItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager) || parent.getAdapter() == null) {
            return;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        int spanCount = layoutManager.getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The span group index is the row number with span sizes taken into account. For example,
        // with 3 spans and a full-span header at position 0, the header is row 0 and positions 1
        // to 3 are row 1.
        if (lookup.getSpanGroupIndex(position, spanCount) == 0) {
            outRect.top = space;
        }
        int last = parent.getAdapter().getItemCount() - 1;
        // Comparing rows rather than positions gives every cell of a partly filled last row the
        // bottom gap. For example, with 8 items in 3 spans, positions 6 and 7 both get it.
        if (lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(last, spanCount)) {
            outRect.bottom = space;
        }
    }
}

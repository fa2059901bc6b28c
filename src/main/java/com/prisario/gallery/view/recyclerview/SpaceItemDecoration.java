package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the items of a list or grid, in pixels: verticalSpace between rows and
 * horizontalSpace between columns (or between the items of a horizontal list). Rows that span the
 * whole grid, such as section headers, get no side gaps.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int verticalSpace;
    private final int horizontalSpace;

    public SpaceItemDecoration(int space) {
        this(space, space);
    }

    public SpaceItemDecoration(int verticalSpace, int horizontalSpace) {
        this.verticalSpace = verticalSpace;
        this.horizontalSpace = horizontalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanSize = Math.max(1, params.getSpanSize());
            outRect.bottom = verticalSpace;
            if (spanSize >= spanCount) {
                return;
            }
            // A cell of several spans counts as one column of a grid with fewer, wider columns.
            int columns = spanCount / spanSize;
            int column = params.getSpanIndex() / spanSize;
            outRect.left = column * horizontalSpace / columns;
            outRect.right = horizontalSpace - (column + 1) * horizontalSpace / columns;
        } else if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
            if (position > 0) {
                outRect.left = horizontalSpace;
            }
        } else if (position > 0) {
            outRect.top = verticalSpace;
        }
    }
}

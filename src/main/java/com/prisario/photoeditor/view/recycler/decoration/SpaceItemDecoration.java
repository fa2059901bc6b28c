package com.prisario.photoeditor.view.recycler.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between list items: space goes between neighbours across (horizontal) and/or down
 * (vertical); the first item gets startEdge before it and the last endEdge after it, along the
 * direction that has spacing (both edges are space when not given).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean horizontal;
    private final boolean vertical;
    private final int startEdge;
    private final int endEdge;

    public SpaceItemDecoration(int space, boolean horizontal, boolean vertical) {
        this(space, horizontal, vertical, space, space);
    }

    public SpaceItemDecoration(int space, boolean horizontal, boolean vertical, int startEdge, int endEdge) {
        this.space = space;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.startEdge = startEdge;
        this.endEdge = endEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean first = position == 0;
        boolean last = position == state.getItemCount() - 1;
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (horizontal) {
            int before = first ? startEdge : space / 2;
            int after = last ? endEdge : space - space / 2;
            outRect.left = rtl ? after : before;
            outRect.right = rtl ? before : after;
        }
        if (vertical) {
            outRect.top = first ? startEdge : space / 2;
            outRect.bottom = last ? endEdge : space - space / 2;
        }
    }
}

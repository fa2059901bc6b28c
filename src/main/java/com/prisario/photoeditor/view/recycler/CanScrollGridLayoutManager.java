package com.prisario.photoeditor.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The sticker page's grid; a plain GridLayoutManager, which scrolls as usual.
 */
public class CanScrollGridLayoutManager extends GridLayoutManager {

    public CanScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}

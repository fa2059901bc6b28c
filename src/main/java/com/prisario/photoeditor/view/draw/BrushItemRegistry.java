/*
 * Holds the fixed list of stamp pictures in one lazily created instance shared by the process; the
 * constructor wraps each drawable id in a BrushItem, and getItems hands out a read-only view.
 */
package com.prisario.photoeditor.view.draw;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * The pictures the item brush can stamp.
 */
public class BrushItemRegistry {

    private static BrushItemRegistry instance;

    private final List<BrushItem> items = new ArrayList<>();

    private BrushItemRegistry() {
        // The order of these ids is the order of the item list.
        int[] icons = {R.drawable.draw_item_dot, R.drawable.draw_item_square, R.drawable.draw_item_ring,
                R.drawable.draw_item_diamond, R.drawable.draw_item_bubble};
        for (int icon : icons) {
            items.add(new BrushItem(icon));
        }
    }

    /**
     * Synchronized so that two concurrent first calls still create only one registry.
     */
    public static synchronized BrushItemRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new BrushItemRegistry();
        }
        return instance;
    }

    public List<BrushItem> getItems() {
        // The view reads through to the registry's own list, so callers can neither add nor remove
        // items.
        return Collections.unmodifiableList(items);
    }
}

/*
 * Builds a fresh list of the doodle pens on each call: three PaintBrush styles followed by one
 * ItemBrush, each with the drawable that stands for it in the pen list.
 */
package com.prisario.photoeditor.view.draw;

import android.content.Context;

import com.prisario.photoeditor.view.draw.brush.Brush;
import com.prisario.photoeditor.view.draw.brush.ItemBrush;
import com.prisario.photoeditor.view.draw.brush.PaintBrush;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * The pens of the doodle tools, the plain pen first.
 */
public class BrushCatalog {

    public static List<Brush> getBrushes(Context context) {
        List<Brush> brushes = new ArrayList<>();
        brushes.add(new PaintBrush(PaintBrush.SOLID, R.drawable.draw_brush_solid));
        brushes.add(new PaintBrush(PaintBrush.NEON, R.drawable.draw_brush_neon));
        brushes.add(new PaintBrush(PaintBrush.DASH, R.drawable.draw_brush_dash));
        // The ItemBrush keeps the context to load its item's drawable when an item is set; until
        // then it stamps nothing.
        brushes.add(new ItemBrush(context, R.drawable.draw_brush_item));
        return brushes;
    }
}

/*
 * Stamps the chosen item's drawable at even distances along the touched points: setItem loads a
 * mutable copy of the drawable, and draw sets its alpha, stamps the first point, then walks each
 * segment, carrying the leftover distance into the next, so spacing stays even across points.
 */
package com.prisario.photoeditor.view.draw.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.view.draw.BrushItem;
import com.prisario.photoeditor.view.draw.PenConfig;

import java.util.List;

/**
 * A pen that stamps a picture (its item) along the stroke: item-size stamps with the item spacing
 * between them, in the pen's alpha. It draws nothing until it has an item.
 */
public class ItemBrush extends Brush {

    private final Context context;
    private final int icon;
    private BrushItem item;
    private Drawable drawable;

    public ItemBrush(Context context, int icon) {
        this.context = context;
        this.icon = icon;
    }

    public BrushItem getItem() {
        return item;
    }

    public void setItem(BrushItem item) {
        this.item = item;
        // mutate gives this brush its own drawable state, so the setAlpha and setBounds calls here
        // do not change other users of that resource.
        this.drawable = item == null ? null : ContextCompat.getDrawable(context, item.getIcon()).mutate();
    }

    @Override
    public int getIcon() {
        return icon;
    }

    @Override
    public void draw(Canvas canvas, List<PointF> points, PenConfig config) {
        if (drawable == null) {
            return;
        }
        int size = config.getItemSize();
        // step is the distance between stamp centres: size 40 with spacing 0.5 gives 60. The floor
        // of 1 keeps the loop below advancing when the size is 0.
        float step = Math.max(1f, size * (1 + config.getItemSpacing()));
        // Alpha 0 to 100 is scaled to the drawable's 0 to 255: 50 gives 127.
        drawable.setAlpha(255 * config.getAlpha() / 100);
        PointF previous = points.get(0);
        stamp(canvas, previous.x, previous.y, size);
        // Walks the polyline, stamping every step pixels along it.
        float carried = 0;
        for (int i = 1; i < points.size(); i++) {
            PointF p = points.get(i);
            float dx = p.x - previous.x;
            float dy = p.y - previous.y;
            float length = (float) Math.hypot(dx, dy);
            // at is where the next stamp falls on this segment: step 60 with 20 carried puts it 40
            // in.
            float at = step - carried;
            while (at <= length) {
                stamp(canvas, previous.x + dx * at / length, previous.y + dy * at / length, size);
                at += step;
            }
            // Length 100, step 60 and start 40 stamp at 40 and 100 and leave 0 carried; a segment
            // too short for a stamp adds its whole length to carried.
            carried = length - (at - step);
            previous = p;
        }
    }

    private void stamp(Canvas canvas, float x, float y, int size) {
        // The bounds are a size-wide square around the point, truncated to whole pixels: size 40
        // at (100.7, 50) spans 80 to 120 and 30 to 70.
        int half = size / 2;
        drawable.setBounds((int) x - half, (int) y - half, (int) x - half + size, (int) y - half + size);
        drawable.draw(canvas);
    }
}

package com.prisario.photoeditor.view.draw.brush;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import com.prisario.photoeditor.view.draw.PenConfig;

import java.util.List;

/**
 * A doodle pen: draws a stroke through the touched points with the pen config's colour, alpha and
 * sizes. The icon stands for it in the pen list.
 */
public abstract class Brush {

    public abstract int getIcon();

    public abstract void draw(Canvas canvas, List<PointF> points, PenConfig config);

    /**
     * A smooth path through the points: curves through the midpoints between them.
     */
    protected static Path createPath(List<PointF> points) {
        Path path = new Path();
        PointF first = points.get(0);
        path.moveTo(first.x, first.y);
        if (points.size() == 1) {
            // A tap: a path of no length, which a round cap draws as a dot.
            path.lineTo(first.x, first.y);
            return path;
        }
        for (int i = 1; i < points.size() - 1; i++) {
            PointF p = points.get(i);
            PointF next = points.get(i + 1);
            path.quadTo(p.x, p.y, (p.x + next.x) / 2, (p.y + next.y) / 2);
        }
        PointF last = points.get(points.size() - 1);
        path.lineTo(last.x, last.y);
        return path;
    }
}

/*
 * Builds the shapes once, as paths in the unit box that CutoutShape later stretches to a
 * rectangle. It hands the same unmodifiable list to every caller, and polygon makes the star,
 * triangle and hexagon.
 */
package com.prisario.photoeditor.view.cutout.shape;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shapes of the cutout's shape tab: circle, heart, star, rounded square, square, triangle and
 * hexagon.
 */
public class CutoutShapes {

    /**
     * Built on the first call under the class lock, then shared by all callers.
     */
    private static List<CutoutShape> shapes;

    public static synchronized List<CutoutShape> getShapes() {
        if (shapes == null) {
            List<CutoutShape> list = new ArrayList<>();
            Path circle = new Path();
            circle.addOval(new RectF(0, 0, 1, 1), Path.Direction.CW);
            list.add(new CutoutShape(circle));
            Path heart = new Path();
            heart.moveTo(0.5f, 0.95f);
            heart.cubicTo(0.1f, 0.65f, -0.05f, 0.35f, 0.2f, 0.12f);
            heart.cubicTo(0.35f, 0f, 0.5f, 0.12f, 0.5f, 0.25f);
            heart.cubicTo(0.5f, 0.12f, 0.65f, 0f, 0.8f, 0.12f);
            heart.cubicTo(1.05f, 0.35f, 0.9f, 0.65f, 0.5f, 0.95f);
            heart.close();
            list.add(new CutoutShape(heart));
            // The five points alternate with inner corners of radius 0.2, so the star's path has
            // 10 corners.
            list.add(new CutoutShape(polygon(5, true)));
            Path rounded = new Path();
            rounded.addRoundRect(new RectF(0, 0, 1, 1), 0.2f, 0.2f, Path.Direction.CW);
            list.add(new CutoutShape(rounded));
            Path square = new Path();
            square.addRect(new RectF(0, 0, 1, 1), Path.Direction.CW);
            list.add(new CutoutShape(square));
            // Corners lie on a circle of radius 0.5, so the triangle's base sits at y 0.75 and it
            // does not fill the unit box.
            list.add(new CutoutShape(polygon(3, false)));
            list.add(new CutoutShape(polygon(6, false)));
            shapes = Collections.unmodifiableList(list);
        }
        return shapes;
    }

    /**
     * A regular polygon with a corner at the top, or a star with that many points, in the unit box.
     */
    private static Path polygon(int corners, boolean star) {
        Path path = new Path();
        int steps = star ? corners * 2 : corners;
        for (int i = 0; i < steps; i++) {
            // Starts at -90 degrees, straight up, and steps evenly: for a 5-point star each step
            // is 36 degrees and the first corner is (0.5, 0).
            double angle = -Math.PI / 2 + 2 * Math.PI * i / steps;
            float radius = star && i % 2 == 1 ? 0.2f : 0.5f;
            float x = 0.5f + (float) (radius * Math.cos(angle));
            float y = 0.5f + (float) (radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}

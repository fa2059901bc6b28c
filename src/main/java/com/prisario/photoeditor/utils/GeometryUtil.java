package com.prisario.photoeditor.utils;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Distances and angles for touch gestures. Angles are in degrees.
 */
public class GeometryUtil {

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * The angle of the line from (x1, y1) to (x2, y2).
     */
    public static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * The distance between the first two pointers.
     */
    public static float pointerDistance(MotionEvent event) {
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * The angle of the line from the first pointer to the second.
     */
    public static float pointerAngle(MotionEvent event) {
        return angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * Sets point to the middle between the first two pointers.
     */
    public static void pointerMidpoint(MotionEvent event, PointF point) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }
}

package com.prisario.photoeditor.view.freestyle.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * Where each item of a freestyle canvas goes: one location per item, in item order.
 */
public class FreestyleLayout {

    private final List<Location> locations = new ArrayList<>();

    public List<Location> getLocation() {
        return locations;
    }

    void addLocation(Location location) {
        locations.add(location);
    }

    /**
     * An item's place: its centre as fractions of the canvas width and height, its size as a
     * fraction of the size that fits the whole canvas, and its rotation in degrees.
     */
    public static class Location {

        private final float width;
        private final float height;
        private final float scale;
        private final float rotate;

        public Location(float width, float height, float scale, float rotate) {
            this.width = width;
            this.height = height;
            this.scale = scale;
            this.rotate = rotate;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }

        public float getScale() {
            return scale;
        }

        public float getRotate() {
            return rotate;
        }
    }
}

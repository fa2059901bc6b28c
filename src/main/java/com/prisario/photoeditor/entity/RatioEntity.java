/*
 * Maps an index of the editor's ratio list to a width:height pair and compares pairs by value, so
 * two entries for the same ratio are equal whatever index made them.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;

/**
 * A canvas aspect ratio. A width of 0 means free size.
 */
public class RatioEntity {

    /**
     * Each row is {width, height}; row 0 is the free-size entry.
     */
    private static final int[][] RATIOS = {{0, 0}, {1, 1}, {4, 5}, {3, 4}, {4, 3}, {9, 16}, {16, 9}, {2, 3}, {3, 2}};

    private final int width;
    private final int height;

    private RatioEntity(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The ratio at index of the editor's list: free, 1:1, 4:5, 3:4, 4:3, 9:16, 16:9, 2:3, 3:2.
     */
    public static RatioEntity getRatioEntity(Context context, int index) {
        // index must be 0 to 8, or the array access throws ArrayIndexOutOfBoundsException; context
        // is not used. Example: index 5 gives width 9, height 16.
        return new RatioEntity(RATIOS[index][0], RATIOS[index][1]);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RatioEntity)) {
            return false;
        }
        RatioEntity other = (RatioEntity) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: 16:9 hashes to 31*16+9 = 505, and 9:16 to 31*9+16 = 295.
        return 31 * width + height;
    }
}

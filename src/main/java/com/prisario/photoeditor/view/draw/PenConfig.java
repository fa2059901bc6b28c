package com.prisario.photoeditor.view.draw;

/**
 * How the doodle pens draw. Size and alpha are slider values from 0 to 100: size picks the stroke
 * width between its minimum and maximum (and the item size between theirs), alpha the opacity. The
 * touch tolerance is how far (in pixels) a finger must move to add a point to a stroke; the item
 * spacing is the gap between stamped items as a share of the item size.
 */
public class PenConfig {

    private float touchTolerance;
    private float itemSpacing;
    private int color = 0xFFFFFFFF;
    private int alpha = 100;
    private int size;
    private int minStrokeWidth;
    private int maxStrokeWidth;
    private int minItemSize;
    private int maxItemSize;

    public float getTouchTolerance() {
        return touchTolerance;
    }

    public void setTouchTolerance(float touchTolerance) {
        this.touchTolerance = touchTolerance;
    }

    public float getItemSpacing() {
        return itemSpacing;
    }

    public void setItemSpacing(float itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setMinStrokeWidth(int minStrokeWidth) {
        this.minStrokeWidth = minStrokeWidth;
    }

    public void setMaxStrokeWidth(int maxStrokeWidth) {
        this.maxStrokeWidth = maxStrokeWidth;
    }

    public void setMinItemSize(int minItemSize) {
        this.minItemSize = minItemSize;
    }

    public void setMaxItemSize(int maxItemSize) {
        this.maxItemSize = maxItemSize;
    }

    /**
     * The stroke width in pixels for the current size, e.g. size 20 of 2 to 30 gives 7.
     */
    public int getStrokeWidth() {
        return minStrokeWidth + (maxStrokeWidth - minStrokeWidth) * size / 100;
    }

    public int getItemSize() {
        return minItemSize + (maxItemSize - minItemSize) * size / 100;
    }

    /**
     * The colour with the alpha applied over its own.
     */
    public int getPaintColor() {
        int a = (color >>> 24) * alpha / 100;
        return (a << 24) | (color & 0xFFFFFF);
    }
}

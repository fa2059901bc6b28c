package com.prisario.photoeditor.view.freestyle.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The freestyle canvas's layouts for a number of photos: a loose grid (the default) and a pile
 * around the middle.
 */
public class FreestyleLayoutHelper {

    /**
     * Small tilts given to the items in turn, so the grid looks laid by hand.
     */
    private static final float[] TILTS = {-6, 5, -3, 7, -5, 4, -7, 3};

    private static FreestyleLayoutHelper instance;

    public static FreestyleLayoutHelper get() {
        if (instance == null) {
            instance = new FreestyleLayoutHelper();
        }
        return instance;
    }

    /**
     * count items in a grid of ceil(sqrt(count)) columns; a short last row is centred. Each item
     * takes 85% of its cell, and one item alone 80% of the canvas, untilted.
     */
    public FreestyleLayout getDefaultLayout(int count) {
        FreestyleLayout layout = new FreestyleLayout();
        if (count <= 1) {
            layout.addLocation(new FreestyleLayout.Location(0.5f, 0.5f, 0.8f, 0));
            return layout;
        }
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil(count / (float) columns);
        float scale = 0.85f / Math.max(columns, rows);
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            int column = i % columns;
            int inRow = row == rows - 1 ? count - row * columns : columns;
            float offset = (columns - inRow) / 2f;
            layout.addLocation(new FreestyleLayout.Location((column + offset + 0.5f) / columns, (row + 0.5f) / rows,
                    scale, TILTS[i % TILTS.length]));
        }
        return layout;
    }

    /**
     * Items stacked over the middle, each a little further along the diagonal and turned the
     * other way from the one below.
     */
    public FreestyleLayout getPileLayout(int count) {
        FreestyleLayout layout = new FreestyleLayout();
        float step = count > 1 ? 0.3f / (count - 1) : 0;
        for (int i = 0; i < count; i++) {
            float position = 0.35f + step * i;
            layout.addLocation(new FreestyleLayout.Location(position, position, 0.55f, i % 2 == 0 ? -8 : 8));
        }
        return layout;
    }

    /**
     * The layouts offered for count items, the default first.
     */
    public List<FreestyleLayout> getLayouts(int count) {
        List<FreestyleLayout> layouts = new ArrayList<>();
        layouts.add(getDefaultLayout(count));
        layouts.add(getPileLayout(count));
        return layouts;
    }
}

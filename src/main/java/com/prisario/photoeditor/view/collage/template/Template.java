package com.prisario.photoeditor.view.collage.template;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage layout: one cell per photo, each a rectangle in fractions (0 to 1) of the collage's
 * width and height.
 */
public class Template implements Parcelable {

    private final List<RectF> cells;

    public Template(List<RectF> cells) {
        this.cells = cells;
    }

    protected Template(Parcel in) {
        float[] values = in.createFloatArray();
        cells = new ArrayList<>();
        for (int i = 0; i + 3 < values.length; i += 4) {
            cells.add(new RectF(values[i], values[i + 1], values[i + 2], values[i + 3]));
        }
    }

    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            return new Template(in);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    /**
     * The number of photos the template takes.
     */
    public int getAmount() {
        return cells.size();
    }

    public List<RectF> getCells() {
        return cells;
    }

    /**
     * The grid templates for amount photos: for each column count from the squarest grid out,
     * rows of that many cells (a short last row is stretched across), then, where it differs, the
     * same turned by a quarter (columns of cells).
     */
    public static List<Template> getTemplates(int amount) {
        List<Template> templates = new ArrayList<>();
        int squarest = (int) Math.ceil(Math.sqrt(amount));
        for (int i = 0; i < amount; i++) {
            int columns = (squarest + i - 1) % amount + 1;
            templates.add(grid(amount, columns, false));
            // One column turned is one row (columns == amount), so only grids in between are turned.
            if (columns > 1 && columns < amount && columns * columns != amount) {
                templates.add(grid(amount, columns, true));
            }
        }
        return templates;
    }

    /**
     * The first of getTemplates: the squarest grid.
     */
    public static Template getDefault(int amount) {
        return getTemplates(amount).get(0);
    }

    private static Template grid(int amount, int columns, boolean turned) {
        int rows = (amount + columns - 1) / columns;
        List<RectF> cells = new ArrayList<>();
        for (int i = 0; i < amount; i++) {
            int row = i / columns;
            int inRow = row == rows - 1 ? amount - row * columns : columns;
            int column = i % columns;
            float left = column / (float) inRow;
            float right = (column + 1) / (float) inRow;
            float top = row / (float) rows;
            float bottom = (row + 1) / (float) rows;
            cells.add(turned ? new RectF(top, left, bottom, right) : new RectF(left, top, right, bottom));
        }
        return new Template(cells);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        float[] values = new float[cells.size() * 4];
        for (int i = 0; i < cells.size(); i++) {
            RectF cell = cells.get(i);
            values[i * 4] = cell.left;
            values[i * 4 + 1] = cell.top;
            values[i * 4 + 2] = cell.right;
            values[i * 4 + 3] = cell.bottom;
        }
        dest.writeFloatArray(values);
    }
}

package com.prisario.photoeditor.view.cutout.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A shape to cut a picture with, drawn in a 1 by 1 box and stretched to any rectangle.
 */
public class CutoutShape {

    private final Path unitPath;

    public CutoutShape(Path unitPath) {
        this.unitPath = unitPath;
    }

    /**
     * The shape filling bounds.
     */
    public Path getPath(RectF bounds) {
        Matrix matrix = new Matrix();
        matrix.setScale(bounds.width(), bounds.height());
        matrix.postTranslate(bounds.left, bounds.top);
        Path path = new Path();
        unitPath.transform(matrix, path);
        return path;
    }
}

package com.prisario.gallery.module.slide.custom.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that flips in around the y axis
 *
 */
public class AccelerateFlipAnimation extends Animation {

    private final Camera camera = new Camera();
    private int halfWidth;
    private int halfHeight;

    /**
     * At t=0 the view sits a full width deep, turned 90° edge-on around a pivot at its right edge.
     * By t=1 it faces front at depth 0 with the pivot at its centre. For width 1080, pivot x moves
     * from 1080 to 540.
     */
    @Override
    protected void applyTransformation(float interpolatedTime,
                                       Transformation transformation) {
        Matrix matrix = transformation.getMatrix();

        // saving camera
        camera.save();

        // depth translation
        camera.translate(0, 0, halfWidth * 2 * (1 - interpolatedTime));

        // rotation of the camera in y
        camera.rotateY(90 - interpolatedTime * 90);

        // copying the camera transform into the matrix
        camera.getMatrix(matrix);

        // restoring state of camera
        camera.restore();

        matrix.preTranslate(-(halfWidth * (2 - interpolatedTime)), -halfHeight);

        // re-positioning
        matrix.postTranslate(halfWidth * (2 - interpolatedTime), halfHeight);
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        halfWidth = width / 2;
        // Pivot y is half the width, not half the height.
        halfHeight = halfWidth;

        // Set here, so it replaces any interpolator assigned before the animation starts.
        setInterpolator(new AccelerateInterpolator());
    }

}

package com.prisario.gallery.module.slide.custom.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * An animation that flips out around the y axis
 * 
 */
public class DecelerateFlipAnimation extends Animation {

	private final Camera camera = new Camera();
	private int halfWidth;
	private int halfHeight;

	/**
	 * Starts flat (360° looks the same as 0°) at depth 0 with the pivot at the centre. Ends turned
	 * to 270°, edge-on, a full width deep, with the pivot at the left edge. For width 1080, pivot
	 * x moves from 540 to 0.
	 */
	@Override
	protected void applyTransformation(float interpolatedTime,
                                       Transformation transformation) {
		Matrix matrix = transformation.getMatrix();

		// saving camera
		camera.save();

		// depth translation
		camera.translate(0, 0, halfWidth * 2 * interpolatedTime);

		// rotation of the camera in y
		camera.rotateY(360 - 90 * interpolatedTime);

		// copying the camera transform into the matrix
		camera.getMatrix(matrix);

		// restoring state of camera
		camera.restore();

		matrix.preTranslate(-(halfWidth * (1 - interpolatedTime)), -halfHeight);

		// re-positioning
		matrix.postTranslate(halfWidth * (1 - interpolatedTime), halfHeight);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		halfWidth = width / 2;
		// Pivot y is half the width, not half the height.
		halfHeight = halfWidth;

		setInterpolator(new DecelerateInterpolator());
	}

}

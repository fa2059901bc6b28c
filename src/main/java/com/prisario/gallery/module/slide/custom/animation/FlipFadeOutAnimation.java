/*
 * Turns a view about the vertical axis from 360 to 180 degrees, the reverse half of
 * FlipFadeInAnimation, and shows it only during the first half of the turn.
 */
package com.prisario.gallery.module.slide.custom.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that Flips out the -y-deg axis
 * 
 */
public class FlipFadeOutAnimation extends Animation {

	private final Camera camera = new Camera();
	private int halfWidth;
	private int halfHeight;

	@Override
	protected void applyTransformation(float interpolatedTime,
                                       Transformation transformation) {
		Matrix matrix = transformation.getMatrix();
		// Mudar ponto de vista da câmara...
		camera.save();
		camera.setLocation(0, 0, -16);
		// At interpolatedTime 0.5 the angle is 270 degrees, edge on; after that the view is hidden
		// so its mirrored side never shows.
		camera.rotateY(360 - interpolatedTime * 180);
		camera.getMatrix(matrix);
		camera.restore();

		// Moving to the pivot before the camera matrix and back after it makes the rotation happen
		// about that pivot rather than the top-left corner.
		matrix.preTranslate(-halfWidth, -halfHeight);
		matrix.postTranslate(halfWidth, halfHeight);
		if (interpolatedTime > 0.5f)
			transformation.setAlpha(0);
		else
			transformation.setAlpha(1);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		halfWidth = width / 2;
		halfHeight = halfWidth;
	}
}

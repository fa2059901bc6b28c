/*
 * Turns a view about the vertical axis from 180 to 0 degrees around a pivot half its width in from
 * the left, keeping it invisible until the turn is half done.
 */
package com.prisario.gallery.module.slide.custom.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that Flips in the y-deg axis
 * 
 */
public class FlipFadeInAnimation extends Animation {

	private final Camera camera = new Camera();
	private int halfWidth;
	private int halfHeight;

	@Override
	protected void applyTransformation(float interpolatedTime,
                                       Transformation transformation) {
		Matrix matrix = transformation.getMatrix();

		// Mudar ponto de vista da câmara...
		camera.save();
		// The camera is placed at depth -16 before rotating to set how strong the perspective
		// looks; save and restore keep this out of later frames.
		camera.setLocation(0, 0, -16);
		camera.rotateY(180 - interpolatedTime * 180);
		camera.getMatrix(matrix);
		camera.restore();

		matrix.preTranslate(-halfWidth, -halfHeight);
		matrix.postTranslate(halfWidth, halfHeight);
		// At 0.5 the angle is 90 degrees, edge on, so hiding the first half keeps the mirrored
		// side from showing.
		if (interpolatedTime < 0.5f)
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

/*
 * play shrinks a view to 60% on both axes at once, then starts one spring per axis that pulls the
 * scale back to 1. High bounce and low stiffness make it overshoot and settle slowly, and one
 * shared instance serves all callers.
 */
package com.prisario.gallery.module.springanimation;

import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

/**
 * The bounce of a tapped button (the favourite heart): the view shrinks at once and springs back
 * to its size.
 */
public class SpringAnimator {

    private static final SpringAnimator INSTANCE = new SpringAnimator();

    public static SpringAnimator getInstance() {
        return INSTANCE;
    }

    public void play(View view) {
        view.setScaleX(0.6f);
        view.setScaleY(0.6f);
        spring(view, DynamicAnimation.SCALE_X).start();
        spring(view, DynamicAnimation.SCALE_Y).start();
    }

    private static SpringAnimation spring(View view, DynamicAnimation.ViewProperty property) {
        // A fresh spring is built on each call, with 1f, full size, as its resting point.
        SpringAnimation animation = new SpringAnimation(view, property, 1f);
        animation.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_HIGH_BOUNCY)
                .setStiffness(SpringForce.STIFFNESS_LOW);
        return animation;
    }
}

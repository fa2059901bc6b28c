/*
 * Spins each page about its centre by 180 degrees per page of offset, shrinking it to 0.7 midway
 * and hiding it past 90 degrees.
 */
package com.prisario.gallery.module.slide.viewpager;

import android.view.View;

public class FlipPageTransformer extends BasePageTransformer {
    @Override
    protected void applyTransform(View page, float position) {
        float rotation = 180 * position;
        page.setAlpha(rotation > 90 || rotation < -90 ? 0 : 1);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        float scale;
        // Scale falls linearly from 1 at position 0 to 0.7 at ±0.5 and returns to 1 at ±1; -0.25
        // gives 0.85.
        if (position < 0) {
            if (position > -0.5) {
                scale = 1f - 0.3f * position / -0.5f;
            } else {
                scale = 0.7f + 0.3f * (position + 0.5f) / -0.5f;
            }
        } else {
            if (position > 0.5) {
                scale = 0.7f + 0.3f * (position - 0.5f) / 0.5f;
            } else {
                scale = 1f - 0.3f * position / 0.5f;
            }
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setRotationY(rotation);
    }
}

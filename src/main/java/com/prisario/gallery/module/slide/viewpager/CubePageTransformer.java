/*
 * Keeps the pager's scroll and rotates each page up to 90 degrees about the edge it shares with
 * its neighbour; position -0.5 gives -45 degrees about the right edge.
 */
package com.prisario.gallery.module.slide.viewpager;

import android.view.View;

public class CubePageTransformer extends BasePageTransformer {
    @Override
    public boolean isTranslationFixed() {
        return true;
    }

    @Override
    protected void applyTransform(View page, float position) {
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90f * position);
    }
}

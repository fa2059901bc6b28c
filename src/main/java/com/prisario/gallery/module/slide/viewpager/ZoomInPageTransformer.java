/*
 * The outgoing page grows and fades as it leaves, while the incoming page fades in and the base
 * translation holds it in place.
 */
package com.prisario.gallery.module.slide.viewpager;

import android.view.View;

public class ZoomInPageTransformer extends BasePageTransformer {
    @Override
    protected void applyTransform(View page, float position) {
        final int pageWidth = page.getWidth();
        final int pageHeight = page.getHeight();
        page.setPivotX(pageWidth / 2f);
        page.setPivotY(pageHeight / 2f);
        if (position < 0) {
            // Position -0.4 gives scale 1.2 and alpha 0.6.
            float scaleFactor = 1f - 0.5f * position;
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setAlpha(position + 1);
        } else {
            page.setAlpha(1 - position);
        }

    }
}

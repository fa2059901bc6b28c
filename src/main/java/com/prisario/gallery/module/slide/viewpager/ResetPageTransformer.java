/*
 * Undoes the base class's scroll cancellation and fade, leaving pages at full alpha and normal
 * scale so the pager shows a plain sideways slide.
 */
package com.prisario.gallery.module.slide.viewpager;

import android.view.View;

public class ResetPageTransformer extends BasePageTransformer {

    @Override
    protected void applyTransform(View page, float position) {
        final int pageWidth = page.getWidth();
        final int pageHeight = page.getHeight();
        page.setAlpha(1);
        page.setPivotX(pageWidth / 2f);
        page.setPivotY(pageHeight / 2f);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setTranslationX(0);
    }

}

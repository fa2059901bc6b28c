/*
 * The outgoing page, at positions -1 to 0, fades and slides left at twice the scroll speed; the
 * incoming page, at 0 to 1, grows from its centre as it fades in.
 */
package com.prisario.gallery.module.slide.viewpager;

import android.view.View;

public class ZoomFadePageTransformer extends BasePageTransformer {
    @Override
    protected void applyTransform(View page, float position) {
        if (position > -1 && position < 0) {
            page.setAlpha(1 + position);
            page.setTranslationX(page.getWidth() * position);
        } else if (position > 0 && position < 1) {
            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);

            page.setScaleX(1 - position);
            page.setScaleY(1 - position);
            // floor(position) is 0 in this range, so alpha equals scale; position 0.25 gives 0.75
            // for both.
            page.setAlpha((float) (1 - position + Math.floor(position)));
        }
    }
}

package com.prisario.gallery.view.cardview;

import android.graphics.drawable.Drawable;

/**
 * What a card view lets its delegate change: background, minimum size and shadow padding.
 */
interface CardViewCallback {

    void setMinimumSize(int minWidth, int minHeight);

    void setCardBackground(Drawable drawable);

    Drawable getCardBackground();

    boolean getUseCompatPadding();

    void setShadowPadding(int left, int top, int right, int bottom);
}

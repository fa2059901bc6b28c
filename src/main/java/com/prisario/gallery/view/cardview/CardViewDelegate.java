package com.prisario.gallery.view.cardview;

/**
 * Builds the background of a card and reports the size it needs.
 */
interface CardViewDelegate {

    /** Installs the painter that every card drawable uses. */
    void setupPainter();

    void initCard(CardViewCallback callback, int backgroundColor, float radius, float shadowSize, float maxShadowSize, int shadowStartColor, int shadowEndColor);

    float getMinWidth(CardViewCallback callback);

    float getMinHeight(CardViewCallback callback);
}

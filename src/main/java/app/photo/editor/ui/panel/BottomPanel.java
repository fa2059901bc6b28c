package app.photo.editor.ui.panel;

import android.view.View;

/**
 * A panel that an editor slides up from the bottom (or shows above the canvas when scrollable).
 */
public interface BottomPanel {

    /**
     * True when the panel has handled the back press itself and stays open.
     */
    boolean canClose();

    View getRootView();

    /**
     * Height of the panel in pixels.
     */
    int getHeight();

    /**
     * True when the canvas is shrunk to make room for the panel.
     */
    boolean isFixedHeight();

    /**
     * True when the panel goes in the top container instead of the bottom one.
     */
    boolean isScrollable();

    void show();

    void hide();
}

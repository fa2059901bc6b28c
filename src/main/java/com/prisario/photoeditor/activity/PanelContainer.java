package com.prisario.photoeditor.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.photo.editor.ui.panel.BottomPanel;

/**
 * Shows one bottom panel at a time in an editor's panel container: the panel's view at its height,
 * told show when shown and hide when taken down.
 */
class PanelContainer {

    private final FrameLayout container;
    private BottomPanel panel;

    PanelContainer(FrameLayout container) {
        this.container = container;
        // Touches on a panel do not reach the canvas below.
        container.setClickable(true);
    }

    void show(BottomPanel panel) {
        if (this.panel != panel) {
            if (isShowing(this.panel)) {
                this.panel.hide();
            }
            container.removeAllViews();
            this.panel = panel;
            container.addView(panel.getRootView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panel.getHeight()));
        }
        container.setVisibility(View.VISIBLE);
        panel.show();
    }

    void hide() {
        if (isShowing(panel)) {
            container.setVisibility(View.GONE);
            panel.hide();
        }
    }

    boolean isShowing(BottomPanel panel) {
        return panel != null && panel == this.panel && container.getVisibility() == View.VISIBLE;
    }

    /**
     * Back goes to the shown panel first; one that does not keep it is closed. False when no panel
     * is shown.
     */
    boolean handleBackPressed() {
        if (!isShowing(panel)) {
            return false;
        }
        if (!panel.canClose()) {
            hide();
        }
        return true;
    }
}

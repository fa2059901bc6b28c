/*
 * Adapts a BasePanel page to a BottomPanel of fixed height, showing the page's own view. Showing
 * refreshes the page before onShow. Back goes to the page's onBackPressed, and PanelContainer
 * closes the panel only when that returns false.
 */
package com.prisario.photoeditor.activity;

import android.view.View;

import com.prisario.photoeditor.base.BasePanel;

import app.photo.editor.ui.panel.BottomPanel;

/**
 * A single panel page shown as a bottom panel of the given height.
 */
class PagePanel implements BottomPanel {

    private final BasePanel page;
    private final int height;

    PagePanel(BasePanel page, int height) {
        this.page = page;
        this.height = height;
    }

    @Override
    public boolean canClose() {
        return page.onBackPressed();
    }

    @Override
    public View getRootView() {
        return page.getPanelView();
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public void show() {
        page.refresh();
        page.onShow();
    }

    @Override
    public void hide() {
    }
}

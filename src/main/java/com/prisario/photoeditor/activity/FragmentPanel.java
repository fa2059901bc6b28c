/*
 * Wraps a fragment as a BottomPanel by creating its own FrameLayout root with a generated id,
 * which is the container the fragment is committed into when show runs. Its height is fixed as
 * given. Because canClose is always false, a back press closes the panel at once, and hide leaves
 * the fragment attached.
 */
package com.prisario.photoeditor.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.photo.editor.ui.panel.BottomPanel;

/**
 * A fragment (such as the frame list) shown as a bottom panel of the given height; it is added the
 * first time the panel shows.
 */
class FragmentPanel implements BottomPanel {

    private final FragmentActivity activity;
    private final Fragment fragment;
    private final FrameLayout rootView;
    private final int height;

    FragmentPanel(FragmentActivity activity, Fragment fragment, int height) {
        this.activity = activity;
        this.fragment = fragment;
        this.height = height;
        rootView = new FrameLayout(activity);
        rootView.setId(View.generateViewId());
    }

    @Override
    public boolean canClose() {
        return false;
    }

    @Override
    public View getRootView() {
        return rootView;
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
        if (!fragment.isAdded()) {
            // The commit runs immediately, so the root view must already be in the hierarchy;
            // PanelContainer.show adds it before calling show.
            activity.getSupportFragmentManager().beginTransaction().add(rootView.getId(), fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void hide() {
    }
}

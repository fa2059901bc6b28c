package com.prisario.photoeditor.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of a tabbed editor panel. The subclass inflates rootView; the host adds it to a
 * container with onAttach and takes it off with onDetach.
 */
public class BasePanel {

    protected Activity activity;
    protected View rootView;

    public BasePanel(Activity activity) {
        this.activity = activity;
    }

    public void onAttach(ViewGroup parent) {
        parent.addView(rootView);
    }

    public void onDetach() {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    public View getPanelView() {
        return rootView;
    }

    /**
     * Brings the page up to date with the editor's state.
     */
    public void refresh() {
    }

    /**
     * Called on every page each time the panel holding it is shown.
     */
    public void onShow() {
    }

    /**
     * True when the page has consumed the back press.
     */
    public boolean onBackPressed() {
        return false;
    }
}

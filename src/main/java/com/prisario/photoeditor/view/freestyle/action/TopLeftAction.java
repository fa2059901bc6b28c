package com.prisario.photoeditor.view.freestyle.action;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.freestyle.FreeStyleView;

/**
 * The top-left control removes the selected item when the finger is lifted.
 */
public class TopLeftAction implements ControlAction {

    @Override
    public void onTouchDown(FreeStyleView view, MotionEvent event) {
    }

    @Override
    public void onTouchMove(FreeStyleView view, MotionEvent event) {
    }

    @Override
    public void onTouchUp(FreeStyleView view, MotionEvent event) {
        view.removeItem(view.getSelectedItem());
    }
}

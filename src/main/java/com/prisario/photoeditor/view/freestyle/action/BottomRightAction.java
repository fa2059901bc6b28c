package com.prisario.photoeditor.view.freestyle.action;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.freestyle.FreeStyleView;

/**
 * The bottom-right control scales and rotates the selected item about its centre as it is dragged.
 */
public class BottomRightAction implements ControlAction {

    @Override
    public void onTouchDown(FreeStyleView view, MotionEvent event) {
        view.resetSelectedScale();
    }

    @Override
    public void onTouchMove(FreeStyleView view, MotionEvent event) {
        view.scaleWithTouch(event);
    }

    @Override
    public void onTouchUp(FreeStyleView view, MotionEvent event) {
        if (view.getListener() != null && view.getSelectedItem() != null) {
            view.getListener().onItemTransformEnd(view.getSelectedItem());
        }
    }
}

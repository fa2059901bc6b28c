package com.prisario.photoeditor.view.freestyle.action;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.freestyle.FreeStyleView;

/**
 * What a corner control of the selected item does with the gesture that started on it.
 */
public interface ControlAction {

    void onTouchDown(FreeStyleView view, MotionEvent event);

    void onTouchMove(FreeStyleView view, MotionEvent event);

    void onTouchUp(FreeStyleView view, MotionEvent event);
}

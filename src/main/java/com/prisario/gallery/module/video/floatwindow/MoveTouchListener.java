/*
 * Moves a WindowManager view by rewriting its layout params from a snapshot taken at touch-down.
 * Each move recomputes the window position from that snapshot and the finger's total travel,
 * rather than adding up per-event deltas. The moved flag links the three actions: it is cleared on
 * down, set on move once past the slop, and read on up to tell a drag from a click.
 */
package com.prisario.gallery.module.video.floatwindow;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Drags a window added to the WindowManager: once a touch moves past the touch slop, the window
 * follows the finger. A touch that doesn't move is a click on the touched view.
 */
public class MoveTouchListener implements View.OnTouchListener {

    private final WindowManager windowManager;
    private final View window;
    private final WindowManager.LayoutParams params;
    private final int touchSlop;
    /**
     * Raw screen coordinates are used because the window itself moves; view-relative coordinates
     * would shift under the finger while dragging.
     */
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean moved;

    public MoveTouchListener(WindowManager windowManager, View window, WindowManager.LayoutParams params) {
        this.windowManager = windowManager;
        this.window = window;
        this.params = params;
        touchSlop = ViewConfiguration.get(window.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once set, moved stays set until the next down. With a slop of 8, dx 10 starts
                // the drag, and a later dx of 3 still places the window at downX + 3.
                if (!moved && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    moved = true;
                }
                if (moved) {
                    params.x = downX + (int) dx;
                    params.y = downY + (int) dy;
                    windowManager.updateViewLayout(window, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    v.performClick();
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this listener
        // after ACTION_DOWN.
        return true;
    }
}

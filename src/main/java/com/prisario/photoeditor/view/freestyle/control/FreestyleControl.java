/*
 * Holds a handle's centre as set by setLocation, draws its icon in a square two radii wide about
 * that centre, tests touches against a circle of the same radius, and passes each touch phase
 * unchanged to its ControlAction. Until setLocation is first called the centre is at 0,0, so the
 * owner places the handle before drawing or hit-testing it.
 */
package com.prisario.photoeditor.view.freestyle.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.lb.library.DensityUtil;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.action.ControlAction;

/**
 * A round handle drawn at one of the selected item's bound positions (0-3 edge midpoints, 4-7
 * corners); a gesture that starts on it is handed to its action.
 */
public class FreestyleControl {

    private final Drawable icon;
    private final int position;
    private final ControlAction action;
    /**
     * Converted from 14 dp to pixels once, in the constructor; it sets both the icon's half-size
     * and the reach of a touch.
     */
    private final int radius;
    private float x;
    private float y;

    public FreestyleControl(Context context, int iconRes, int position, ControlAction action) {
        this.icon = ContextCompat.getDrawable(context, iconRes);
        this.position = position;
        this.action = action;
        this.radius = DensityUtil.dp2px(context, 14);
    }

    public ControlAction getAction() {
        return action;
    }

    public int getPosition() {
        return position;
    }

    public void setLocation(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The hit area is the circle inside the drawn square: with a radius of 28 px, a touch 20 px
     * right and 20 px down is 28.28 px away and misses.
     */
    public boolean contains(float px, float py) {
        return Math.hypot(px - x, py - y) <= radius;
    }

    public void draw(Canvas canvas) {
        icon.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        icon.draw(canvas);
    }

    public void onTouchDown(FreeStyleView view, MotionEvent event) {
        action.onTouchDown(view, event);
    }

    public void onTouchMove(FreeStyleView view, MotionEvent event) {
        action.onTouchMove(view, event);
    }

    public void onTouchUp(FreeStyleView view, MotionEvent event) {
        action.onTouchUp(view, event);
    }
}

package com.prisario.photoeditor.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells an activity when the soft keyboard opens or closes, from the height its window loses.
 */
public class KeyboardUtils {

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private static final Map<Activity, ViewTreeObserver.OnGlobalLayoutListener> LISTENERS = new HashMap<>();

    /**
     * The listener gets the keyboard's height on each change. An activity has one listener; a new
     * one replaces the old.
     */
    public static void addListener(Activity activity, final KeyboardListener listener) {
        removeListener(activity);
        final View root = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getHeight() - visible.bottom;
                // Less than a sixth of the screen is a navigation bar, not a keyboard.
                boolean nowShown = height > root.getHeight() / 6;
                if (nowShown != shown) {
                    shown = nowShown;
                    if (nowShown) {
                        listener.onKeyboardShown(height);
                    } else {
                        listener.onKeyboardHidden(height);
                    }
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        LISTENERS.put(activity, layoutListener);
    }

    public static void removeListener(Activity activity) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = LISTENERS.remove(activity);
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}

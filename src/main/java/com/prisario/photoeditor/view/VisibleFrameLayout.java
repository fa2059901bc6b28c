/*
 * The framework calls onVisibilityChanged for this view and for each ancestor whose visibility
 * changes, and the override passes that value on. The value is the new visibility of the view that
 * changed, which may be an ancestor, not this layout's own. Changes before a listener is set are
 * not reported.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells its listener when it becomes shown or hidden, by its own visibility or
 * an ancestor's.
 */
public class VisibleFrameLayout extends FrameLayout {

    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    private VisibilityListener visibilityListener;

    public VisibleFrameLayout(Context context) {
        super(context);
    }

    public VisibleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }
}

package com.prisario.photoeditor.view.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs, one per child. A tap on child i is passed to the listener, which decides whether
 * to switch and then calls setCurrent; the current tab's child is the selected one.
 */
public class NavigationLayout extends LinearLayout {

    private NavigationListener listener;
    private int current;

    public NavigationLayout(Context context) {
        super(context);
    }

    public NavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.switchTab(position);
                    }
                }
            });
        }
        setCurrent(current);
    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}

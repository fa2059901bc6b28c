/*
 * Keeps one child of a LinearLayout selected through View.setSelected and sends taps and long
 * presses to a single listener. onViewAdded gives each child a click handler and a long-click
 * handler. A click selects the child through setSelectedPosition and then calls onItemSelected.
 * selectedPosition starts at -1, so no child is selected until a tap or a call.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of items of which one is selected (View.setSelected). A tap selects the item and tells the
 * listener; setSelectedPosition selects without telling it.
 */
public class SingleSelectGroup extends LinearLayout {

    private OnSingleSelectListener listener;
    /**
     * Any position is stored, but only an index from 0 to childCount-1 marks a child; -1 or 5 with
     * three children clears them all.
     */
    private int selectedPosition = -1;

    public SingleSelectGroup(Context context) {
        super(context);
    }

    public SingleSelectGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleSelectListener(OnSingleSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> {
            // The index is looked up at tap time, so it stays right after earlier children are
            // added or removed.
            int position = indexOfChild(v);
            setSelectedPosition(position);
            if (listener != null) {
                listener.onItemSelected(this, v, position);
            }
        });
        // Without a listener the long press returns false and is not consumed.
        child.setOnLongClickListener(v -> listener != null && listener.onItemLongClick(this, v, indexOfChild(v)));
    }

    public interface OnSingleSelectListener {
        void onItemSelected(ViewGroup parent, View itemView, int position);

        boolean onItemLongClick(ViewGroup parent, View itemView, int position);
    }
}

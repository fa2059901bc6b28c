/*
 * A text view that acts as a drop-down: its text is the selected entry of a string array, and a
 * tap opens a modal ListPopupWindow anchored below it. Picking an entry dismisses the popup and
 * selects the entry before the popup's click is passed to the listener, so the listener already
 * sees the new selection through getSelectedPosition.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A drop-down choice shown as its selected item's text: a tap lists the items, and picking one
 * selects it and reports the click.
 */
public class CustomSpinner extends AppCompatTextView {

    /**
     * Empty until setItemArray runs, so until then a tap opens nothing and every position shows an
     * empty text.
     */
    private String[] items = new String[0];
    private int selectedPosition;
    private AdapterView.OnItemClickListener itemClickListener;

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showList());
    }

    public void setItemArray(int arrayRes) {
        items = getResources().getStringArray(arrayRes);
        // Each new array moves the selection back to its first item.
        setSelectedPosition(0);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // An out-of-range position, such as -1 or 3 with two items, is still stored and returned
        // but shows an empty text.
        setText(position >= 0 && position < items.length ? items[position] : "");
    }

    private void showList() {
        if (items.length == 0) {
            return;
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            setSelectedPosition(position);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(parent, view, position, id);
            }
        });
        popup.show();
    }
}

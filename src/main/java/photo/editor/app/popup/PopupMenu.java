/*
 * Wraps a PopupWindow holding two text entries, size first and opacity second. Which entry is
 * marked is set from outside through setSelectedText. A tap on either entry always closes the
 * window, and it calls the listener only when the tapped entry is not marked. show places the
 * window just above its anchor.
 */
package photo.editor.app.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import photo.view.hd.gallery.R;

/**
 * The doodle slider's mode menu: "size" and "opacity" above the anchor, the current mode marked.
 * Picking the other mode tells the listener, which switches the slider over.
 */
public class PopupMenu {

    public interface PopupMenuListener {
        void onItemClick();
    }

    private final PopupWindow window;
    private final TextView[] items;
    private final PopupMenuListener listener;

    public PopupMenu(Activity activity, PopupMenuListener listener) {
        this.listener = listener;
        // Inflated with no parent; the PopupWindow below gives it the window it lives in.
        View content = activity.getLayoutInflater().inflate(R.layout.popup_pen_mode, null);
        items = new TextView[]{content.findViewById(R.id.popupPenSize), content.findViewById(R.id.popupPenOpacity)};
        // Wrap-content size; true makes the window focusable, so it takes input while it is shown.
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background; together with setOutsideTouchable it lets a touch outside the
        // window dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        for (final TextView item : items) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    // Tapping the entry already marked only closes the menu.
                    if (!item.isSelected()) {
                        PopupMenu.this.listener.onItemClick();
                    }
                }
            });
        }
    }

    /**
     * Marks the entry showing text as the current mode.
     */
    public void setSelectedText(String text) {
        for (TextView item : items) {
            // Compares the visible text, so a text that matches neither entry leaves both
            // unmarked.
            item.setSelected(item.getText().toString().equals(text));
        }
    }

    public void show(View anchor) {
        View content = window.getContentView();
        // Measured here because the content has not been laid out yet, and its height is needed
        // for the offset below.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown puts the window's top at the anchor's bottom; moving up by both heights
        // puts its bottom at the anchor's top, so an anchor of 48 px and content of 120 px give an
        // offset of -168.
        window.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight());
    }
}

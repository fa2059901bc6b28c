/*
 * Reorders the canvas's photo list in place for the selected photo, with the end of the list as
 * the top of the stack. show() enables the four buttons only while the canvas has a selection.
 * Each click moves the item by removing it and inserting it again, then redraws.
 */
package lib.app.editor.ui.freestyle;

import android.view.View;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleItem;

import java.util.List;

import photo.view.hd.gallery.R;

/**
 * Moves the selected photo in the stacking order: to the top, up one, down one, to the bottom.
 * The buttons are enabled only while a photo is selected.
 */
public class ArrangePanel extends BaseFreestylePanel implements View.OnClickListener {

    private final FreeStyleView freeStyleView;
    private final View page;

    public ArrangePanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity, R.string.editor_arrange);
        this.freeStyleView = freeStyleView;
        page = activity.getLayoutInflater().inflate(R.layout.editor_arrange_page, null);
        page.findViewById(R.id.arrangeTop).setOnClickListener(this);
        page.findViewById(R.id.arrangeUp).setOnClickListener(this);
        page.findViewById(R.id.arrangeDown).setOnClickListener(this);
        page.findViewById(R.id.arrangeBottom).setOnClickListener(this);
        addPage(R.string.editor_arrange, page);
    }

    @Override
    public void show() {
        // Read on each show, so the buttons match whatever was selected while the panel was
        // hidden.
        boolean enabled = freeStyleView.getSelectedItem() != null;
        page.findViewById(R.id.arrangeTop).setEnabled(enabled);
        page.findViewById(R.id.arrangeUp).setEnabled(enabled);
        page.findViewById(R.id.arrangeDown).setEnabled(enabled);
        page.findViewById(R.id.arrangeBottom).setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        FreestyleItem item = freeStyleView.getSelectedItem();
        List<FreestyleItem> items = freeStyleView.getItems();
        // With no selection, or a selection no longer in the list, indexOf gives -1 and the click
        // does nothing.
        int index = items.indexOf(item);
        if (index < 0) {
            return;
        }
        int id = v.getId();
        int target;
        if (id == R.id.arrangeTop) {
            target = items.size() - 1;
        } else if (id == R.id.arrangeUp) {
            // Clamped so an item already on top stays put: with 4 items and index 3, min(3, 4) is
            // 3.
            target = Math.min(items.size() - 1, index + 1);
        } else if (id == R.id.arrangeDown) {
            target = Math.max(0, index - 1);
        } else {
            target = 0;
        }
        // The remove comes first, so target indexes the shortened list; top's size - 1 then equals
        // that list's length, and add appends.
        items.remove(index);
        items.add(target, item);
        freeStyleView.invalidate();
    }
}

/*
 * Turns button clicks into actions on the canvas's selected photo. Editing and cropping hand its
 * path to other screens with request codes, while rotate, flip and delete go to the FreeStyleView.
 * Each click reads the selection first; when there is none, the panel closes instead.
 */
package lib.app.editor.ui.freestyle;

import android.view.View;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.utils.ImageIntents;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleItem;

import photo.view.hd.gallery.R;

/**
 * Tools for the selected photo: edit (request 66) and crop (request 65) in the photo editor,
 * a quarter turn, mirror left-right and up-down, delete. Closing the panel drops the selection.
 */
public class ItemPanel extends BaseFreestylePanel implements View.OnClickListener {

    private final FreeStyleView freeStyleView;

    public ItemPanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity, R.string.editor_photo);
        this.freeStyleView = freeStyleView;
        View page = activity.getLayoutInflater().inflate(R.layout.editor_item_page, null);
        page.findViewById(R.id.itemEdit).setOnClickListener(this);
        page.findViewById(R.id.itemCrop).setOnClickListener(this);
        page.findViewById(R.id.itemRotate).setOnClickListener(this);
        page.findViewById(R.id.itemFlipHorizontal).setOnClickListener(this);
        page.findViewById(R.id.itemFlipVertical).setOnClickListener(this);
        page.findViewById(R.id.itemDelete).setOnClickListener(this);
        addPage(R.string.editor_photo, page);
    }

    @Override
    public void hide() {
        // The selection lives in the view, so clearing it here also affects other panels;
        // ArrangePanel, for one, then shows its buttons disabled.
        freeStyleView.setSelectedItem(null);
    }

    @Override
    public void onClick(View v) {
        FreestyleItem item = freeStyleView.getSelectedItem();
        if (item == null) {
            // With no selected photo the buttons have nothing to act on, so the click closes the
            // panel.
            activity.closePanel();
            return;
        }
        int id = v.getId();
        if (id == R.id.itemEdit) {
            ImageIntents.openPhotoEditor(activity, item.getPath(), 66);
        } else if (id == R.id.itemCrop) {
            ImageIntents.openPhotoAdjuster(activity, item.getPath(), 65);
        } else if (id == R.id.itemRotate) {
            // A quarter turn, 90 degrees, per click.
            freeStyleView.rotateItem(item, 90);
        } else if (id == R.id.itemFlipHorizontal) {
            // Axis 0 is the left-right mirror and 1 the up-down one, matching the button ids.
            freeStyleView.flipItem(item, 0);
        } else if (id == R.id.itemFlipVertical) {
            freeStyleView.flipItem(item, 1);
        } else if (id == R.id.itemDelete) {
            freeStyleView.removeItem(item);
        }
    }
}

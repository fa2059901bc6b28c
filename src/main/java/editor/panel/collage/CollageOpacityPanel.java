/*
 * Bottom panel that rotates, flips and sets the angle of the collage item that is selected when it
 * opens. show locks the collage against swapping, menus and selection so the edited item stays
 * selected, and loads its angle into the cursor seek bar; hide unlocks the collage, clears the
 * selection and resets the bar to 0. Every button and user drag acts on
 * collageView.getSelectedItem() and closes the panel when nothing is selected.
 */
package editor.panel.collage;

import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.collage.CollageItem;
import com.prisario.photoeditor.view.collage.CollageView;
import com.lb.library.DensityUtil;

import photo.editor.core.R;
import app.photo.editor.ui.panel.BottomPanel;

public class CollageOpacityPanel implements BottomPanel, View.OnClickListener, CursorSeekBar.OnProgressChangeListener {
    private View rootView;
    private CollageActivity activity;
    private CursorSeekBar cursorSeekBar;
    private CollageView collageView;

    public CollageOpacityPanel(CollageActivity activity, CollageView collageView) {
        this.activity = activity;
        this.collageView = collageView;
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_collage_opacity, null);
        rootView.findViewById(R.id.opacity_reset).setOnClickListener(this);
        rootView.findViewById(R.id.opacity_close).setOnClickListener(this);
        cursorSeekBar = rootView.findViewById(R.id.opacity_seek_bar);
        cursorSeekBar.setOnProgressChangeListener(this);
        ViewUtils.setupItemWithListener((LinearLayout) rootView.findViewById(R.id.btn_rotate), R.drawable.ic_rotate, R.string.rotate, this);
        ViewUtils.setupItemWithListener((LinearLayout) rootView.findViewById(R.id.btn_flip_horizontal), R.drawable.ic_flip_horizontal, R.string.flip_horizontal, this);
        ViewUtils.setupItemWithListener((LinearLayout) rootView.findViewById(R.id.btn_flip_vertical), R.drawable.ic_flip_vertical, R.string.flip_vertical, this);
    }

    @Override
    public boolean canClose() {
        // Returning false lets CollagePanelAnimator.isAnimating start hiding this panel instead of
        // returning without hiding it.
        return false;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public int getHeight() {
        // Fixed height of 180 dp; with isScrollable false and isFixedHeight true, the animator
        // places it in the bottom container and shrinks the collage while it shows.
        return DensityUtil.dp2px(activity, 180.0F);
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }

    @Override
    public void hide() {
        collageView.setSwapEnabled(true);
        collageView.setMenuEnabled(true);
        collageView.setSelectEnabled(true);
        collageView.invalidate();
        collageView.clearSelection();
        collageView.refreshMenu();
        cursorSeekBar.setProgress(0, false);
    }

    @Override
    public void show() {
        collageView.setSwapEnabled(false);
        collageView.setMenuEnabled(false);
        collageView.setSelectEnabled(false);
        collageView.invalidate();
        // With nothing selected the bar keeps whatever value it had.
        if (collageView.getSelectedItem() != null) {
            cursorSeekBar.setProgress(collageView.getSelectedItem().getAngle(), false);
        }
    }

    @Override
    public void onClick(View v) {
        CollageItem item = collageView.getSelectedItem();
        // Any click while no item is selected just closes the panel.
        if (item == null) {
            activity.closeBottomPanel();
            return;
        }
        int id = v.getId();
        if (id == R.id.opacity_reset) {
            // Reset undoes the item's transform and moves the bar back to 0 to match.
            item.resetTransform();
            collageView.invalidate();
            cursorSeekBar.setProgress(0, true);
        } else if (id == R.id.opacity_close) {
            activity.closeBottomPanel();
        } else if (id == R.id.btn_rotate) {
            item.rotate();
            collageView.invalidate();
        } else if (id == R.id.btn_flip_horizontal) {
            item.flipHorizontal();
            collageView.invalidate();
        } else if (id == R.id.btn_flip_vertical) {
            item.flipVertical();
            collageView.invalidate();
        }
    }

    @Override
    public void onStartTracking(CursorSeekBar cursorSeekBar) {

    }

    @Override
    public void onProgressChanged(CursorSeekBar cursorSeekBar, float progress, boolean fromUser) {
        // Only user drags change the angle; a drag with no selected item closes the panel instead.
        if (fromUser) {
            if (collageView.getSelectedItem() != null) {
                collageView.getSelectedItem().setAngle(progress);
                collageView.invalidate();
            } else {
                activity.closeBottomPanel();
            }
        }
    }

    @Override
    public void onStopTracking(CursorSeekBar cursorSeekBar) {

    }
}

/*
 * Offers a scrollable row of tools that act on the photo currently selected in StitchView. Tapping
 * a tool either changes that photo in place and reloads it, opens another panel or activity, or
 * removes the photo. Every action first needs a selected photo; without one, any tap just closes
 * the panel. Only the close and delete actions fall through to close the panel. show() hides the
 * delete tool when one photo remains, and scrolls the row back to its start.
 */
package app.stitch.panel;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.ImageIntents;
import com.prisario.photoeditor.utils.RtlUtils;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lb.library.DensityUtil;

import photo.view.hd.gallery.R;

import app.photo.editor.ui.panel.BottomPanel;

public class StitchToolPanel implements BottomPanel, View.OnClickListener {
    private StitchActivity activity;
    private View panelView;
    /**
     * Used only by show() to reset the scroll position.
     */
    private HorizontalScrollView scrollView;
    private LinearLayout toolContainer;
    private StitchView stitchView;

    public StitchToolPanel(StitchActivity activity, StitchView stitchView) {
        this.activity = activity;
        this.stitchView = stitchView;
        panelView = activity.getLayoutInflater().inflate(R.layout.stitchToolPanel, null);
        panelView.findViewById(R.id.toolPanelClose).setOnClickListener(this);
        scrollView = panelView.findViewById(R.id.toolScrollView);
        toolContainer = panelView.findViewById(R.id.toolContainer);
        // Each of the ten tool rows gets an icon, a label and this panel as its click listener.
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(R.id.toolPanelTabFirst), R.drawable.toolPanelTabFirstIcon, R.string.toolPanelTabFirst, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(R.id.toolPanelTabSecond), R.drawable.toolPanelTabSecondIcon, R.string.toolPanelTabSecond, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(R.id.toolSinglePanel), R.drawable.toolSinglePanelIcon, R.string.toolSinglePanel, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(R.id.toolEditPhoto), R.drawable.toolEditPhotoIcon, R.string.toolEditPhoto, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(R.id.toolRotate), R.drawable.toolRotateIcon, R.string.toolRotate, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(R.id.toolAdjustPhoto), R.drawable.toolAdjustPhotoIcon, R.string.toolAdjustPhoto, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(R.id.toolFlipVertical), R.drawable.toolFlipVerticalIcon, R.string.toolFlipVertical, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(R.id.toolFlipHorizontal), R.drawable.toolFlipHorizontalIcon, R.string.toolFlipHorizontal, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(R.id.toolAddPhoto), R.drawable.toolAddPhotoIcon, R.string.toolAddPhoto, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(R.id.toolDeletePhoto), R.drawable.toolDeletePhotoIcon, R.string.toolDeletePhoto, this);
    }

    @Override
    public boolean canClose() {
        return false;
    }

    @Override
    public View getRootView() {
        return panelView;
    }

    @Override
    public int getHeight() {
        // A 72dp height that, unlike the glitch panel's, is not marked fixed.
        return DensityUtil.dp2px(activity, 72.0F);
    }

    @Override
    public boolean isFixedHeight() {
        return false;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    /**
     * Nothing to undo; the selection is cleared only by the close button.
     */
    @Override
    public void hide() {
    }

    @Override
    public void onClick(View v) {
        // Each branch below uses the selected photo, so with none selected the tap only closes the
        // panel.
        StitchPhoto currentPhoto = stitchView.getCurrentPhoto();
        if (currentPhoto == null) {
            activity.closeBottomPanel();
            return;
        }

        int id = v.getId();
        // Clears the selection, then reaches closeBottomPanel() below.
        if (id == R.id.toolPanelClose) {
            stitchView.setCurrentPhotoNull();
        } else if (id == R.id.toolPanelTabFirst) {
            // Panel switches return early and leave the next panel to the activity.
            activity.showTabbedPanel(0);
            return;
        } else if (id == R.id.toolPanelTabSecond) {
            activity.showTabbedPanel(1);
            return;
        } else if (id == R.id.toolSinglePanel) {
            activity.showSinglePanel();
            return;
        } else if (id == R.id.toolEditPhoto) {
            // Both editors get the photo's real path, and the panel stays open.
            ImageIntents.openPhotoEditor(activity, currentPhoto.getRealPath(), 66);
            return;
        } else if (id == R.id.toolAdjustPhoto) {
            ImageIntents.openPhotoAdjuster(activity, currentPhoto.getRealPath(), 65);
            return;
        } else if (id == R.id.toolRotate) {
            // Rotation reloads the photo with both flags true, while the flips below reload with
            // both false.
            currentPhoto.rotate(activity);
            stitchView.loadPhoto(currentPhoto, true, true);
            return;
        } else if (id == R.id.toolFlipVertical) {
            currentPhoto.vFlip(activity);
            stitchView.loadPhoto(currentPhoto, false, false);
            return;
        } else if (id == R.id.toolFlipHorizontal) {
            currentPhoto.hFlip(activity);
            stitchView.loadPhoto(currentPhoto, false, false);
            return;
        } else if (id == R.id.toolAddPhoto) {
            // The picker is limited to one photo in mode 6; the panel stays open.
            PhotoSelectParams params = new PhotoSelectParams();
            params.setMaxCount(1);
            params.setMode(6);
            params.setListener(new PhotoSelectListener());
            PhotoSelectActivity.openActivity(activity, 50, params);
            return;
        } else if (id == R.id.toolDeletePhoto) {
            // Deleting needs at least two photos. With only one, the tap returns and the panel
            // stays open, a case show() already hides.
            if (stitchView.getPhotos().size() > 1)
                stitchView.deletePhoto(currentPhoto);
            else
                return;
        } else {
            return;
        }

        // Reached only after the close button or a successful delete.
        activity.closeBottomPanel();
    }

    @Override
    public void show() {
        // Same more-than-one rule as the delete branch in onClick().
        panelView.findViewById(R.id.toolDeletePhoto).setVisibility(stitchView.getPhotos().size() > 1 ? View.VISIBLE : View.GONE);
        // Width is 0 before the first layout pass, so no scroll target exists yet.
        if (toolContainer.getWidth() == 0)
            return;
        // In RTL the row starts at its right end, so x is the container width; in LTR it is 0.
        scrollView.smoothScrollTo(RtlUtils.isRtl() ? toolContainer.getWidth() : 0, 0);
    }
}

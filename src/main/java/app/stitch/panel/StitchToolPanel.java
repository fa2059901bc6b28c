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

import app.res.ResourceIds;
import app.res.ResourceIds2;
import app.res.ResourceIdsOne;
import app.res.StringIds;

import app.photo.editor.ui.panel.BottomPanel;

/**
 * Bottom row of actions on the currently selected stitch photo. Most actions hand off and return,
 * leaving the activity to decide which panel shows.
 */
public class StitchToolPanel implements BottomPanel, View.OnClickListener {
    private StitchActivity activity;
    private View panelView;
    private HorizontalScrollView scrollView;
    private LinearLayout toolContainer;
    private StitchView stitchView;

    public StitchToolPanel(StitchActivity activity, StitchView stitchView) {
        this.activity = activity;
        this.stitchView = stitchView;
        panelView = activity.getLayoutInflater().inflate(ResourceIdsOne.stitchToolPanel, null);
        panelView.findViewById(ResourceIds2.toolPanelClose).setOnClickListener(this);
        scrollView = panelView.findViewById(ResourceIds2.toolScrollView);
        toolContainer = panelView.findViewById(ResourceIds2.toolContainer);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(ResourceIds2.toolPanelTabFirst), ResourceIds.toolPanelTabFirstIcon, StringIds.toolPanelTabFirst, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(ResourceIds2.toolPanelTabSecond), ResourceIds.toolPanelTabSecondIcon, StringIds.toolPanelTabSecond, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(ResourceIds2.toolSinglePanel), ResourceIds.toolSinglePanelIcon, StringIds.toolSinglePanel, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(ResourceIds2.toolEditPhoto), ResourceIds.toolEditPhotoIcon, StringIds.toolEditPhoto, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(ResourceIds2.toolRotate), ResourceIds.toolRotateIcon, StringIds.toolRotate, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(ResourceIds2.toolAdjustPhoto), ResourceIds.toolAdjustPhotoIcon, StringIds.toolAdjustPhoto, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(ResourceIds2.toolFlipVertical), ResourceIds.toolFlipVerticalIcon, StringIds.toolFlipVertical, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(ResourceIds2.toolFlipHorizontal), ResourceIds.toolFlipHorizontalIcon, StringIds.toolFlipHorizontal, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(ResourceIds2.toolAddPhoto), ResourceIds.toolAddPhotoIcon, StringIds.toolAddPhoto, this);
        ViewUtils.setupItemWithListener((LinearLayout) panelView.findViewById(ResourceIds2.toolDeletePhoto), ResourceIds.toolDeletePhotoIcon, StringIds.toolDeletePhoto, this);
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

    @Override
    public void hide() {
    }

    @Override
    public void onClick(View v) {
        // Every action needs a selected photo. Without one, any tap just closes the panel.
        StitchPhoto currentPhoto = stitchView.getCurrentPhoto();
        if (currentPhoto == null) {
            activity.closeBottomPanel();
            return;
        }

        int id = v.getId();
        if (id == ResourceIds2.toolPanelClose) {
            // Close clears the selection, then falls through to close the panel.
            stitchView.setCurrentPhotoNull();
        } else if (id == ResourceIds2.toolPanelTabFirst) {
            activity.showTabbedPanel(0);
            return;
        } else if (id == ResourceIds2.toolPanelTabSecond) {
            activity.showTabbedPanel(1);
            return;
        } else if (id == ResourceIds2.toolSinglePanel) {
            activity.showSinglePanel();
            return;
        } else if (id == ResourceIds2.toolEditPhoto) {
            ImageIntents.openPhotoEditor(activity, currentPhoto.getRealPath(), 66);
            return;
        } else if (id == ResourceIds2.toolAdjustPhoto) {
            ImageIntents.openPhotoAdjuster(activity, currentPhoto.getRealPath(), 65);
            return;
        } else if (id == ResourceIds2.toolRotate) {
            // Rotate and the flips change the photo first and then reload it into the view; the
            // panel stays open so they can be repeated.
            currentPhoto.rotate(activity);
            stitchView.loadPhoto(currentPhoto, true, true);
            return;
        } else if (id == ResourceIds2.toolFlipVertical) {
            currentPhoto.vFlip(activity);
            stitchView.loadPhoto(currentPhoto, false, false);
            return;
        } else if (id == ResourceIds2.toolFlipHorizontal) {
            currentPhoto.hFlip(activity);
            stitchView.loadPhoto(currentPhoto, false, false);
            return;
        } else if (id == ResourceIds2.toolAddPhoto) {
            PhotoSelectParams params = new PhotoSelectParams();
            // Only one photo is picked per add. The result comes back to the activity under
            // request 50.
            params.setMaxCount(1);
            params.setSelectType(6);
            params.setListener(new PhotoSelectListener());
            PhotoSelectActivity.openForResult(activity, 50, params);
            return;
        } else if (id == ResourceIds2.toolDeletePhoto) {
            // The last remaining photo cannot be deleted; the tap is ignored and the panel stays
            // open.
            if (stitchView.getPhotos().size() > 1)
                stitchView.deletePhoto(currentPhoto);
            else
                return;
        } else {
            // Clicks from views not listed here do nothing.
            return;
        }

        // Reached only after close or a successful delete.
        activity.closeBottomPanel();
    }

    @Override
    public void show() {
        // The delete item is hidden when only one photo is left, matching the guard in onClick.
        panelView.findViewById(ResourceIds2.toolDeletePhoto).setVisibility(stitchView.getPhotos().size() > 1 ? View.VISIBLE : View.GONE);
        // Width is 0 before the first layout pass, and there is nothing to scroll yet.
        if (toolContainer.getWidth() == 0)
            return;
        // Scrolls back to the start of the row. In right-to-left layouts the start is at the right
        // end, hence the full width.
        scrollView.smoothScrollTo(RtlUtils.isRtl() ? toolContainer.getWidth() : 0, 0);
    }
}

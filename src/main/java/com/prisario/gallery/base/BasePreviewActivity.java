/*
 * An activity base that overlays a full-screen PreviewLayout on the subclass layout and routes the
 * three showPreview variants to it while isPreviewEnabled is true. A visible preview of up to 1000
 * images is saved with the instance state. initViews restores it, or hides the overlay when
 * nothing was saved.
 */
package com.prisario.gallery.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import app.gallery.album.SelectionManager;

import java.util.List;

public abstract class BasePreviewActivity extends BaseImageActivity {

    public PreviewLayout previewLayout;

    @Override
    protected void setAllSelected(boolean selected) {
    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected void initSubViews() {
    }

    @Override
    protected View createContentView() {
        // The preview is added second, so it draws over the normal content. previewLayout is
        // assigned only here, so the show methods do nothing before the content view exists.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(getLayoutInflater().inflate(getLayoutId(), null));
        frameLayout.addView(previewLayout = new PreviewLayout(this));
        return frameLayout;
    }

    public boolean isPreviewEnabled() {
        return true;
    }

    public void showPreview(List<ImageEntity> list, int position, GroupEntity album) {
        if (isPreviewEnabled() && previewLayout != null) {
            previewLayout.showInGroup(this, list, position, album);
        }
    }

    public void showPreviewFromFolder(List<ImageEntity> list, int position, SelectionManager selectManager) {
        if (isPreviewEnabled() && previewLayout != null) {
            previewLayout.showSelectable(this, list, position, selectManager);
        }
    }

    public void showPreviewList(List<ImageEntity> list, GroupEntity album) {
        if (isPreviewEnabled() && previewLayout != null) {
            previewLayout.showStart(this, list, album);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the request code on, so the preview can continue an action that was waiting for
        // storage permission.
        if (previewLayout != null)
            previewLayout.onStoragePermissionResult(requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved only while the preview is visible and holds at most 1000 images. The three keys
        // must match the ones read in initViews.
        if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE && previewLayout.getEntities().size() <= 1000) {
            outState.putParcelableArrayList("out_state_preview_images", previewLayout.getEntities());
            outState.putParcelable("out_state_preview_album", previewLayout.getGroup());
            outState.putInt("out_state_preview_position", previewLayout.getCurrentPosition());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        super.initViews(view, bundle);
        List arrayList = null;
        if (bundle != null) {
            arrayList = bundle.getParcelableArrayList("out_state_preview_images");
        }
        // A missing or empty saved list means no preview was open, so the overlay starts hidden.
        if (arrayList == null || arrayList.isEmpty()) {
            previewLayout.setVisibility(View.GONE);
        } else {
            // bundle is non-null here, because arrayList is only filled when a bundle exists.
            previewLayout.showInGroup(this, arrayList, bundle.getInt("out_state_preview_position"), (GroupEntity) bundle.getParcelable("out_state_preview_album"));
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }
}

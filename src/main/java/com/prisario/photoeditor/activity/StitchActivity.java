/*
 * initViews turns each picked Photo into a StitchPhoto by file path and hands the list to
 * StitchView, which calls onPhotoSelected as the selection changes. One tool panel and one glitch
 * panel are built up front and shown through PanelContainer, and the menu is hidden while either
 * is up. Edits made in other screens come back through onActivityResult, where they append to or
 * replace photos in the view's list. Saving clears the selection, draws the view into a bitmap and
 * passes it to EditorSaver, whose callback starts sharing.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.editor.EditorPaths;
import com.prisario.photoeditor.manager.params.SaveParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.utils.ScreenUtils;
import com.prisario.photoeditor.view.stitch.StitchView;

import java.util.ArrayList;
import java.util.List;

import app.callback.OnFinishCallback;
import app.photo.editor.ui.panel.BottomPanel;
import app.stitch.panel.GlitchPanel;
import app.stitch.panel.StitchToolPanel;
import photo.view.hd.gallery.R;

/**
 * The long picture: the photos stacked top to bottom. Tapping a photo opens the tool panel for it
 * (edit, adjust, turn, flip, add, delete, glitch effect); the effect button applies a glitch effect
 * to the whole stitch. Save writes the whole stack at the save width.
 */
public class StitchActivity extends BaseEditorActivity implements View.OnClickListener, StitchView.OnPhotoSelectListener {

    private StitchParams params;
    private StitchView stitchView;
    private View menuLayout;
    private PanelContainer panels;
    private StitchToolPanel toolPanel;
    private GlitchPanel glitchPanel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stitch;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(SaveParams.EXTRA_PARAMS);
        // An empty list still opens the screen; only a missing list closes it.
        if (params == null || params.getPhotos() == null) {
            finish();
            return;
        }
        findViewById(R.id.stitchBack).setOnClickListener(this);
        findViewById(R.id.stitchSave).setOnClickListener(this);
        findViewById(R.id.stitchEffect).setOnClickListener(this);
        menuLayout = findViewById(R.id.stitchMenu);
        stitchView = findViewById(R.id.stitchView);
        stitchView.setListener(this);
        List<StitchPhoto> photos = new ArrayList<>();
        for (Photo photo : params.getPhotos()) {
            photos.add(new StitchPhoto(photo.getData()));
        }
        stitchView.setPhotos(photos);
        // Both panels are created once and reused for every photo, and both work on stitchView
        // directly.
        panels = new PanelContainer((FrameLayout) findViewById(R.id.stitchPanelContainer));
        toolPanel = new StitchToolPanel(this, stitchView);
        glitchPanel = new GlitchPanel(this, stitchView);
    }

    @Override
    public void onPhotoSelected(StitchPhoto photo) {
        // A null selection closes the panel and brings the menu back.
        if (photo == null) {
            closeBottomPanel();
        } else {
            showPanel(toolPanel);
        }
    }

    private void showPanel(BottomPanel panel) {
        menuLayout.setVisibility(View.GONE);
        panels.show(panel);
    }

    public void closeBottomPanel() {
        panels.hide();
        menuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The glitch effects, for the selected photo or (none selected) the whole stitch.
     */
    public void showSinglePanel() {
        showPanel(glitchPanel);
    }

    /**
     * The effect tabs of the tool panel; the glitch effects are the stitch's only effects.
     */
    public void showTabbedPanel(int index) {
        // The index is not used; every tab request opens the glitch panel.
        showPanel(glitchPanel);
    }

    /**
     * Only restores the menu; the panel container is left as it is.
     */
    public void onGlitchPanelHidden() {
        menuLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isEdited() {
        // Reports the stitch as edited in every case, even straight after opening.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.stitchBack) {
            onBackPressed();
        } else if (id == R.id.stitchSave) {
            save();
        } else if (id == R.id.stitchEffect) {
            // Clearing the selection first makes the glitch panel act on the whole stitch rather
            // than on one photo.
            stitchView.setCurrentPhotoNull();
            showSinglePanel();
        }
    }

    @Override
    public void onBackPressed() {
        if (panels.handleBackPressed()) {
            // The menu returns only when the container's back handling left neither panel showing.
            if (!panels.isShowing(toolPanel) && !panels.isShowing(glitchPanel)) {
                menuLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        confirmExit(true, new OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
    }

    /**
     * Renders the whole stack, without the selection mark, scaled to the save width.
     */
    private void save() {
        // A view that has not been laid out has no size to scale from, so nothing is saved.
        if (!EditorSaver.hasSpace(this) || stitchView.getWidth() == 0 || stitchView.getHeight() == 0) {
            return;
        }
        stitchView.setCurrentPhotoNull();
        int width = ScreenUtils.getInstance().getSaveWidth();
        // Example: a save width of 1080 and a view 540 wide and 3000 tall give a scale of 2.0 and
        // a 1080 by 6000 bitmap. The scaled canvas lets the view draw in its own pixel
        // coordinates.
        float scale = (float) width / stitchView.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, Math.round(stitchView.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        stitchView.draw(canvas);
        // The save type is derived from the source photos, and the saved paths go straight on to
        // sharing.
        EditorSaver.save(this, bitmap, params, EditorPaths.getSaveType(params.getPhotos()), new EditorSaver.SavedListener() {
            @Override
            public void onSaved(List<String> paths) {
                EditorSaver.share(StitchActivity.this, params, paths);
            }
        });
    }

    /**
     * 50: a photo to add at the end; 66 and 65: the edited or adjusted file of the selected photo,
     * which takes its place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Appends the returned photo to the end of the stack.
        if (requestCode == 50) {
            Photo photo = data.getParcelableExtra("key_selected_photo");
            if (photo != null) {
                stitchView.addPhoto(new StitchPhoto(photo.getData()));
            }
        } else if (requestCode == 66 || requestCode == 65) {
            // Code 66 carries its file under MOSAIC_PATH, code 65 under CROP_PATH.
            String path = data.getStringExtra(requestCode == 66 ? "MOSAIC_PATH" : "CROP_PATH");
            StitchPhoto current = stitchView.getCurrentPhoto();
            if (path == null || current == null) {
                return;
            }
            List<StitchPhoto> photos = stitchView.getPhotos();
            StitchPhoto replacement = new StitchPhoto(path);
            // The replacement takes the current photo's slot in the list the view returns, so the
            // stack keeps its order. The selection is then cleared and the new file loaded.
            photos.set(photos.indexOf(current), replacement);
            stitchView.setCurrentPhotoNull();
            stitchView.loadPhoto(replacement, true, true);
            closeBottomPanel();
        }
    }
}

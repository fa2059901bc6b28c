/*
 * The grid collage editor. It reads CollageParams from the intent, chooses a template for the
 * number of photos, decodes the photos on a worker and hands them to the CollageView. Each menu
 * button opens a bottom panel, created on first use, through CollagePanelAnimator. While a panel
 * is shown the menu row is hidden, and onBackPressed uses that to close the panel first. Selecting
 * a cell opens the opacity panel. Save renders the collage's parent view at the save width and
 * passes the bitmap to EditorSaver, then on to sharing.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lb.library.DensityUtil;
import com.lb.library.thread.ThreadPool;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.editor.EditorPaths;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.SaveParams;
import com.prisario.photoeditor.utils.ScreenUtils;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.collage.CollageItem;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.draw.DrawBlankView;
import com.prisario.photoeditor.view.editor.frame.FrameUtil;

import java.util.ArrayList;
import java.util.List;

import app.callback.OnFinishCallback;
import app.doodle.FrameEditorHost;
import app.frame.ui.FrameListFragment;
import app.photo.editor.ui.panel.BottomPanel;
import editor.panel.collage.CollageAdjustPanel;
import editor.panel.collage.CollageColorPanel;
import editor.panel.collage.CollageOpacityPanel;
import editor.panel.collage.CollagePanelAnimator;
import editor.panel.collage.CollageTabPanel;
import freestyle.panel.DoodlePanel;
import app.core.gallery.data.event.EventBus;
import app.modules.editor.event.edit.FrameSelectEvent;
import photo.view.hd.gallery.R;

/**
 * The grid collage: the photos in the cells of a template over a background, with the collage
 * panels (background, adjust, colour, the selected cell's turn and flip, doodle, frame) sliding up
 * from the bottom. Save writes the collage with its background, doodle and frame.
 */
public class CollageActivity extends BaseEditorActivity implements View.OnClickListener, FrameEditorHost,
        CollageView.CollageListener, ColorPickerView.ColorPickerListener {

    /**
     * Must hold at least one photo: otherwise initViews finishes the activity before any view is
     * set up, and every other field stays null.
     */
    protected CollageParams params;
    protected CollageParentView parentView;
    protected CollageView collageView;
    private View collageArea;
    private ImageView frameView;
    private View menuLayout;
    private ColorPickerView colorPicker;
    private FrameBean.Frame frame;
    private CollagePanelAnimator panelAnimator;
    private CollageTabPanel tabPanel;
    private CollageAdjustPanel adjustPanel;
    private CollageOpacityPanel opacityPanel;
    private CollageColorPanel colorPanel;
    private BottomPanel colorBottomPanel;
    private BottomPanel framePanel;
    private DoodlePanel doodlePanel;
    /**
     * Set while hidePanel runs, so that a nested closeBottomPanel call does not hide the panel a
     * second time.
     */
    private boolean closingPanel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collage;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(SaveParams.EXTRA_PARAMS);
        if (params == null || params.getPhotos() == null || params.getPhotos().isEmpty()) {
            finish();
            return;
        }
        findViewById(R.id.collageBack).setOnClickListener(this);
        findViewById(R.id.collageSave).setOnClickListener(this);
        findViewById(R.id.collageMenuBackground).setOnClickListener(this);
        findViewById(R.id.collageMenuAdjust).setOnClickListener(this);
        findViewById(R.id.collageMenuColor).setOnClickListener(this);
        findViewById(R.id.collageMenuDoodle).setOnClickListener(this);
        findViewById(R.id.collageMenuFrame).setOnClickListener(this);
        menuLayout = findViewById(R.id.collageMenu);
        collageArea = findViewById(R.id.collageArea);
        parentView = findViewById(R.id.collageParent);
        collageView = findViewById(R.id.collageView);
        collageView.setListener(this);
        frameView = findViewById(R.id.collageFrame);
        EditorSupport.fitSquare(collageArea, parentView);
        colorPicker = findViewById(R.id.collageColorPicker);
        colorPicker.setListener(this);
        // The template follows the number of photos passed in, not the number that decode. Photos
        // that fail to decode are dropped in loadPhotos, so fewer photos than the template's cells
        // can reach setPhotos.
        collageView.setTemplate(Template.getDefault(params.getPhotos().size()));
        panelAnimator = new CollagePanelAnimator(this);
        loadPhotos();
    }

    /**
     * The photos are decoded on a worker and laid into the cells on the UI thread.
     */
    private void loadPhotos() {
        setLoading(true);
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                final List<CollagePhoto> photos = new ArrayList<>();
                final List<Bitmap> bitmaps = new ArrayList<>();
                for (Photo photo : params.getPhotos()) {
                    // A null decode is skipped, and a photo and its bitmap are added together, so
                    // the two lists stay aligned by index.
                    Bitmap bitmap = EditorSupport.decode(photo.getData(), 1080);
                    if (bitmap != null) {
                        photos.add(new CollagePhoto(photo.getData()));
                        bitmaps.add(bitmap);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading overlay set before the worker starts is cleared here, on the
                        // UI thread, and the views are touched only from that thread.
                        setLoading(false);
                        collageView.setPhotos(photos, bitmaps);
                    }
                });
            }
        });
    }

    /**
     * The paths of the collage's photos.
     */
    public List<String> getImagePaths() {
        // Built from the params, so the list includes photos that failed to decode.
        List<String> paths = new ArrayList<>();
        for (Photo photo : params.getPhotos()) {
            paths.add(photo.getData());
        }
        return paths;
    }

    private void showPanel(BottomPanel panel) {
        dismissPopups();
        // The colour picker is closed and the menu row is hidden while a panel shows;
        // onBackPressed and closeBottomPanel depend on that visibility.
        menuLayout.setVisibility(View.INVISIBLE);
        panelAnimator.showPanel(panel);
    }

    public void closeBottomPanel() {
        // The panel's hide clears the selection, which calls back here while the panel still shows.
        if (!closingPanel) {
            // A nested call made during hidePanel skips the hide but still brings the menu row
            // back.
            closingPanel = true;
            panelAnimator.hidePanel();
            closingPanel = false;
        }
        menuLayout.setVisibility(View.VISIBLE);
    }

    public void dismissPopups() {
        if (colorPicker.getVisibility() == View.VISIBLE) {
            hideColorPicker();
        }
    }

    /**
     * Makes room above a fixed-height panel (in the top container when scrollable) so that the
     * whole collage stays in sight.
     */
    public void shrinkCollage(boolean scrollable) {
        View container = findViewById(scrollable ? R.id.top_panel_container : R.id.bottom_panel_container);
        // The bottom padding is the panel container's layout height minus the menu height, never
        // below 0. For example, a 600 px panel over a 150 px menu gives 450 px. The container's
        // height is read from its layout params, not from its measured size.
        collageArea.setPadding(0, 0, 0, Math.max(0, container.getLayoutParams().height - menuLayout.getHeight()));
    }

    public void restoreCollage() {
        // Undoes shrinkCollage by removing all padding.
        collageArea.setPadding(0, 0, 0, 0);
    }

    /**
     * Picks the collage colour from the collage itself; the colour goes to the colour panel.
     */
    public void openColorPicker() {
        // A fresh bitmap at the view's current pixel size is rendered every time the picker opens,
        // so it shows the current collage.
        colorPicker.setSourceBitmap(render(1f));
        colorPicker.setVisibility(View.VISIBLE);
        colorPicker.startPick();
    }

    @Override
    public void onColorPicked(int color) {
        // If the colour panel has never been opened, the picked colour is dropped.
        if (colorPanel != null) {
            colorPanel.setSize(color);
        }
    }

    @Override
    public void hideColorPicker() {
        colorPicker.setVisibility(View.GONE);
    }

    /**
     * The selected cell's menu is the turn and flip panel.
     */
    @Override
    public void onSelectionChanged(CollageItem item, boolean showMenu) {
        // Selecting with a menu opens the opacity panel, created once. A selection without a menu
        // closes the panel only if the opacity panel is the one shown, and leaves any other panel
        // open.
        if (showMenu) {
            if (opacityPanel == null) {
                opacityPanel = new CollageOpacityPanel(this, collageView);
            }
            showPanel(opacityPanel);
        } else if (panelAnimator.isPanelShown(opacityPanel)) {
            closeBottomPanel();
        }
    }

    @Override
    public FrameBean.Frame getSelectedFrame() {
        return frame;
    }

    @Override
    public void selectFrame(FrameBean.Frame frame) {
        this.frame = frame;
        // A null frame removes the drawable. The event is posted in either case.
        frameView.setImageDrawable(frame == null ? null : FrameUtil.getFrameDrawable(this, frame));
        // The frame lists move their mark to the applied frame.
        EventBus.getInstance().post(new FrameSelectEvent());
    }

    @Override
    protected boolean isEdited() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.collageBack) {
            onBackPressed();
        } else if (id == R.id.collageSave) {
            save();
        } else if (id == R.id.collageMenuBackground) {
            // Each panel is created on its first tap and the same instance is reused on later
            // taps.
            if (tabPanel == null) {
                tabPanel = new CollageTabPanel(this, parentView);
            }
            showPanel(tabPanel);
        } else if (id == R.id.collageMenuAdjust) {
            if (adjustPanel == null) {
                adjustPanel = new CollageAdjustPanel(this, collageView);
            }
            showPanel(adjustPanel);
        } else if (id == R.id.collageMenuColor) {
            if (colorPanel == null) {
                colorPanel = new CollageColorPanel(this, collageView);
                // The colour panel is wrapped in a 120 dp PagePanel. colorPanel is also kept on
                // its own because onColorPicked writes to it.
                colorBottomPanel = new PagePanel(colorPanel, DensityUtil.dp2px(this, 120));
            }
            showPanel(colorBottomPanel);
        } else if (id == R.id.collageMenuDoodle) {
            showDoodlePanel();
        } else if (id == R.id.collageMenuFrame) {
            if (framePanel == null) {
                // The frame list is loaded once, when the panel is created, and shown in a 200 dp
                // panel.
                framePanel = new FragmentPanel(this, FrameListFragment.newInstance(EditorSupport.loadFrames(this)),
                        DensityUtil.dp2px(this, 200));
            }
            showPanel(framePanel);
        }
    }

    private void showDoodlePanel() {
        if (doodlePanel == null) {
            // The doodle panel draws on the layout's collageDrawView, which sits inside
            // parentView, so saving and render include the doodle.
            doodlePanel = new DoodlePanel(this, (DrawBlankView) findViewById(R.id.collageDrawView));
        }
        showPanel(doodlePanel);
    }

    @Override
    public void closePanel() {
        // FrameEditorHost's close request takes the same path as the other panels.
        closeBottomPanel();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: the colour picker first; then, during an animation, nothing
        // (except that the menu returns if a panel is hiding); then an open panel is closed; only
        // after that is the exit confirmed.
        if (colorPicker.getVisibility() == View.VISIBLE) {
            hideColorPicker();
            return;
        }
        if (panelAnimator.isAnimating()) {
            if (panelAnimator.isHiding()) {
                menuLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (menuLayout.getVisibility() != View.VISIBLE) {
            closeBottomPanel();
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
     * The collage as shown (background, cells, doodle, frame) without the selection, at scale.
     */
    protected Bitmap render(float scale) {
        // Each side is rounded and kept at 1 px or more, because createBitmap rejects a size of
        // zero. A 1080 px wide view at scale 2 gives a 2160 px wide bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(parentView.getWidth() * scale)),
                Math.max(1, Math.round(parentView.getHeight() * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is scaled so parentView draws at its own size but fills the larger bitmap.
        canvas.scale(scale, scale);
        parentView.draw(canvas);
        return bitmap;
    }

    protected void save() {
        // Nothing happens when space is short or the view is not laid out; a width of 0 would make
        // the save scale divide by zero.
        if (!EditorSaver.hasSpace(this) || parentView.getWidth() == 0) {
            return;
        }
        // Clearing the selection here is what keeps its highlight out of the saved picture.
        collageView.clearSelection();
        collageView.invalidate();
        // The scale is the save width over the view width: 2160 / 1080 = 2.
        Bitmap bitmap = render((float) ScreenUtils.getInstance().getSaveWidth() / parentView.getWidth());
        EditorSaver.save(this, bitmap, params, EditorPaths.getSaveType(params.getPhotos()), new EditorSaver.SavedListener() {
            @Override
            public void onSaved(List<String> paths) {
                // Called only after a successful save; share goes through the params' share
                // delegate if there is one.
                EditorSaver.share(CollageActivity.this, params, paths);
            }
        });
    }

    /**
     * 51: a picture picked as the collage's background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is used only if the background panel exists, since it is that panel that
        // receives the picked photo's path.
        if (requestCode == 51 && resultCode == RESULT_OK && data != null && tabPanel != null) {
            Photo photo = data.getParcelableExtra("key_selected_photo");
            if (photo != null) {
                tabPanel.applyText(photo.getData());
            }
        }
    }
}

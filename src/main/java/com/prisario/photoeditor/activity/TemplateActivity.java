/*
 * initViews reads the CollageParams and the chosen Template, or a default for the photo count. It
 * sizes the canvas with EditorSupport.fitSquare and starts loadPhotos, which decodes each photo on
 * a ThreadPool worker and hands the results to TemplateViewGroup on the UI thread. The template
 * and doodle panels are built on first use and shown through PanelContainer, with the menu hidden
 * meanwhile. Saving clears the collage's selection and draws canvasLayout, scaled to the save
 * width, into a bitmap for EditorSaver, whose callback starts sharing.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lb.library.thread.ThreadPool;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.editor.EditorPaths;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.SaveParams;
import com.prisario.photoeditor.utils.ScreenUtils;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.draw.DrawBlankView;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.callback.OnFinishCallback;
import app.template.panel.TemplatePanel;
import freestyle.panel.DoodlePanel;
import photo.view.hd.gallery.R;

/**
 * The template collage, reached from the shop: the picked photos in the cells of the chosen
 * template, with the template panel (other templates, spacing and corners) and a doodle over it.
 */
public class TemplateActivity extends BaseEditorActivity implements View.OnClickListener {

    private CollageParams params;
    private TemplateViewGroup templateView;
    private View canvasLayout;
    private View menuLayout;
    private PanelContainer panels;
    private TemplatePanel templatePanel;
    private DoodlePanel doodlePanel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(SaveParams.EXTRA_PARAMS);
        // May be null, in which case the default template for the photo count is used below.
        Template template = getIntent().getParcelableExtra("key_collage_template");
        // Stops before any view work when there is nothing to place; the template is only used
        // after this check.
        if (params == null || params.getPhotos() == null || params.getPhotos().isEmpty()) {
            finish();
            return;
        }
        findViewById(R.id.templateBack).setOnClickListener(this);
        findViewById(R.id.templateSave).setOnClickListener(this);
        findViewById(R.id.templateMenuTemplate).setOnClickListener(this);
        findViewById(R.id.templateMenuDoodle).setOnClickListener(this);
        menuLayout = findViewById(R.id.templateMenu);
        canvasLayout = findViewById(R.id.templateCanvas);
        templateView = findViewById(R.id.templateView);
        // Example: three photos and no template extra give Template.getDefault(3).
        templateView.setTemplate(template != null ? template : Template.getDefault(params.getPhotos().size()));
        EditorSupport.fitSquare(findViewById(R.id.templateArea), canvasLayout);
        panels = new PanelContainer((FrameLayout) findViewById(R.id.templatePanelContainer));
        loadPhotos();
    }

    private void loadPhotos() {
        // The loading state stays on until the decoded photos are handed over on the UI thread.
        setLoading(true);
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                final List<CollagePhoto> photos = new ArrayList<>();
                final List<Bitmap> bitmaps = new ArrayList<>();
                for (Photo photo : params.getPhotos()) {
                    Bitmap bitmap = EditorSupport.decode(photo.getData(), 1080);
                    // Files that fail to decode are left out of both lists together, so photos and
                    // bitmaps stay index-aligned. With four photos and the second failing, three
                    // reach the template.
                    if (bitmap != null) {
                        photos.add(new CollagePhoto(photo.getData()));
                        bitmaps.add(bitmap);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                        templateView.setPhotos(photos, bitmaps);
                    }
                });
            }
        });
    }

    public void closeCurrentPanel() {
        panels.hide();
        menuLayout.setVisibility(View.VISIBLE);
    }

    public void onTemplatePanelHidden() {
        menuLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isEdited() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.templateBack) {
            onBackPressed();
        } else if (id == R.id.templateSave) {
            save();
        } else if (id == R.id.templateMenuTemplate) {
            // Built on the first tap and reused afterwards, so the same panel object is shown each
            // time.
            if (templatePanel == null) {
                templatePanel = new TemplatePanel(this, templateView);
            }
            // INVISIBLE keeps the menu's space in the layout, unlike GONE.
            menuLayout.setVisibility(View.INVISIBLE);
            panels.show(templatePanel);
        } else if (id == R.id.templateMenuDoodle) {
            showDoodlePanel();
        }
    }

    private void showDoodlePanel() {
        if (doodlePanel == null) {
            doodlePanel = new DoodlePanel(this, (DrawBlankView) findViewById(R.id.drawView));
        }
        menuLayout.setVisibility(View.INVISIBLE);
        panels.show(doodlePanel);
    }

    @Override
    public void closePanel() {
        closeCurrentPanel();
    }

    @Override
    public void onBackPressed() {
        // A back press that the panel container consumes goes no further; only otherwise is the
        // user asked before finishing.
        if (panels.handleBackPressed()) {
            return;
        }
        confirmExit(true, new OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
    }

    private void save() {
        // Needs a laid-out canvas, since its width is the divisor of the scale.
        if (!EditorSaver.hasSpace(this) || canvasLayout.getWidth() == 0) {
            return;
        }
        // Clears the cell selection so it is not drawn into the saved image.
        templateView.getCollageView().clearSelection();
        // Example: a save width of 1080 and a 720 by 720 canvas give a scale of 1.5 and a 1080 by
        // 1080 bitmap. Both sides are rounded after scaling.
        float scale = (float) ScreenUtils.getInstance().getSaveWidth() / canvasLayout.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(Math.round(canvasLayout.getWidth() * scale),
                Math.round(canvasLayout.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        canvasLayout.draw(canvas);
        EditorSaver.save(this, bitmap, params, EditorPaths.getSaveType(params.getPhotos()), new EditorSaver.SavedListener() {
            @Override
            public void onSaved(List<String> paths) {
                EditorSaver.share(TemplateActivity.this, params, paths);
            }
        });
    }
}

package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lb.library.ToastUtil;
import com.lb.library.thread.ThreadPool;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.EditorManager;
import com.prisario.photoeditor.manager.editor.EditorPaths;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.SaveParams;
import com.prisario.photoeditor.utils.ImageIntents;
import com.prisario.photoeditor.view.editor.frame.FrameUtil;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.callback.OnFinishCallback;
import app.core.editor.model.event.CustomStickerEvent;
import app.doodle.CutoutFragment;
import app.doodle.DoodleFragment;
import app.doodle.FrameEditorHost;
import app.doodle.TemplateSelector;
import app.frame.ui.FrameListFragment;
import app.frame.ui.TemplateFragment;
import app.template.config.ConfigLoader;
import core.lib.app.template.event.TemplateUpdateEvent;
import app.core.gallery.data.event.EventBus;
import app.modules.editor.event.edit.FrameSelectEvent;
import photo.view.hd.gallery.R;

/**
 * The single-photo editor: the photo with its tools (doodle, cutout to a sticker, frame, poster
 * template). The
 * doodle and cutout tools are fragments over the whole screen, outside the back stack: back
 * presses go to the fragment's onBackPressed, and the fragment removes itself when done. Save
 * writes the picture into the params' folder and tells the params' save listener; opened as a
 * tool of another editor (ImageIntents) it returns the saved file instead ("MOSAIC_PATH" for the
 * edit tools, "CROP_PATH" for the adjuster), and the cutout mode returns its sticker under
 * "CUTOUT_PATH".
 */
public class PhotoEditorActivity extends BaseEditorActivity implements View.OnClickListener, FrameEditorHost {

    private static final String TAG_FRAMES = "frames";
    private static final String TAG_TEMPLATES = "templates";

    private EditorParams params;
    private int mode;
    private Bitmap sourceBitmap;
    private Bitmap currentBitmap;
    private FrameBean.Frame frame;
    private TemplateBean.Template template;
    private ImageView imageView;
    private View listPanel;
    private boolean edited;
    /**
     * The file the cutout's sticker was written to, set by StickerCutoutFragment.
     */
    private volatile String cutoutPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_editor;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(SaveParams.EXTRA_PARAMS);
        if (params == null || params.getImagePath() == null) {
            finish();
            return;
        }
        mode = getIntent().getIntExtra(ImageIntents.EXTRA_MODE, 0);
        imageView = findViewById(R.id.editorImage);
        listPanel = findViewById(R.id.editorPanel);
        findViewById(R.id.editorBack).setOnClickListener(this);
        findViewById(R.id.editorSave).setOnClickListener(this);
        findViewById(R.id.editorDoodle).setOnClickListener(this);
        findViewById(R.id.editorCutout).setOnClickListener(this);
        findViewById(R.id.editorFrame).setOnClickListener(this);
        findViewById(R.id.editorTemplate).setOnClickListener(this);
        loadBitmap(params.getImagePath());
    }

    private void loadBitmap(final String path) {
        setLoading(true);
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = EditorSupport.decode(path, 2048);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                        if (bitmap == null) {
                            ToastUtil.show(PhotoEditorActivity.this, R.string.editorLoadFailed);
                            finish();
                            return;
                        }
                        sourceBitmap = bitmap;
                        currentBitmap = bitmap;
                        refreshImage();
                        if (mode == ImageIntents.MODE_CUTOUT) {
                            // In the cutout mode the editor is the cutout: closing it closes the
                            // editor.
                            getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                                @Override
                                public void onFragmentDetached(FragmentManager fm, Fragment f) {
                                    if (f instanceof StickerCutoutFragment && !isFinishing()) {
                                        finish();
                                    }
                                }
                            }, false);
                            showFragment(new StickerCutoutFragment());
                        }
                    }
                });
            }
        });
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /**
     * Takes a tool's result as the picture being edited.
     */
    public void setCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        edited = true;
        refreshImage();
    }

    private void refreshImage() {
        imageView.setImageBitmap(render());
    }

    /**
     * The current picture with the chosen poster template and frame. A poster has the template's
     * proportions: the picture fills it (centre-cropped) under the template's picture (the
     * "preview" file of its unpacked folder).
     */
    private Bitmap render() {
        if (frame == null && template == null) {
            return currentBitmap;
        }
        Bitmap bitmap;
        if (template == null || template.getWidth() <= 0 || template.getHeight() <= 0) {
            bitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            int width = currentBitmap.getWidth();
            int height = Math.max(1, width * template.getHeight() / template.getWidth());
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            float scale = Math.max(width / (float) currentBitmap.getWidth(), height / (float) currentBitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - currentBitmap.getWidth() * scale) / 2f, (height - currentBitmap.getHeight() * scale) / 2f);
            canvas.drawBitmap(currentBitmap, matrix, null);
            Bitmap poster = EditorSupport.decode(template.getUnzipPath() + "/preview", Math.max(width, height));
            if (poster != null) {
                canvas.drawBitmap(poster, null, new Rect(0, 0, width, height), null);
            }
        }
        if (frame != null) {
            Drawable drawable = FrameUtil.getFrameDrawable(this, frame);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    void selectTemplate(TemplateBean.Template template) {
        this.template = template;
        edited = true;
        refreshImage();
    }

    @Override
    public FrameBean.Frame getSelectedFrame() {
        return frame;
    }

    @Override
    public void selectFrame(FrameBean.Frame frame) {
        this.frame = frame;
        edited = true;
        refreshImage();
        // The frame lists move their mark to the applied frame.
        EventBus.getInstance().post(new FrameSelectEvent());
    }

    @Override
    protected boolean isEdited() {
        return edited;
    }

    private void showFragment(Fragment fragment) {
        listPanel.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.editorFragmentContainer, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Shows list (the frames or the poster templates) below the photo; the list shown already is
     * hidden again.
     */
    private void togglePanel(String tag) {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.editorPanel);
        if (listPanel.getVisibility() == View.VISIBLE && shown != null && tag.equals(shown.getTag())) {
            listPanel.setVisibility(View.GONE);
            return;
        }
        listPanel.setVisibility(View.VISIBLE);
        Fragment list;
        if (TAG_TEMPLATES.equals(tag)) {
            // The template list applies its choice to the poster fragment, which must be there
            // before the list attaches.
            if (getSupportFragmentManager().findFragmentById(R.id.editorFragment) == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.editorFragment, new PosterFragment())
                        .commitNowAllowingStateLoss();
            }
            list = TemplateFragment.newInstance(loadTemplates());
            ConfigLoader.fetchTemplateConfig();
        } else {
            list = FrameListFragment.newInstance(EditorSupport.loadFrames(this));
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.editorPanel, list, tag).commitAllowingStateLoss();
    }

    private ArrayList<TemplateBean.Template> loadTemplates() {
        ArrayList<TemplateBean.Template> templates = new ArrayList<>();
        TemplateBean bean = ConfigLoader.loadTemplateConfig(this);
        if (bean != null && bean.getTemplates() != null) {
            templates.addAll(bean.getTemplates());
        }
        return templates;
    }

    /**
     * A newer template config came from the server: the template list, if there is one, shows it.
     */
    @Subscribe
    public void onTemplateUpdate(TemplateUpdateEvent event) {
        if (getSupportFragmentManager().findFragmentByTag(TAG_TEMPLATES) != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.editorPanel, TemplateFragment.newInstance(loadTemplates()),
                    TAG_TEMPLATES).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editorBack) {
            onBackPressed();
        } else if (currentBitmap == null) {
            return;
        } else if (id == R.id.editorSave) {
            save();
        } else if (id == R.id.editorDoodle) {
            showFragment(new DoodleFragment());
        } else if (id == R.id.editorCutout) {
            showFragment(new StickerCutoutFragment());
        } else if (id == R.id.editorFrame) {
            togglePanel(TAG_FRAMES);
        } else if (id == R.id.editorTemplate) {
            togglePanel(TAG_TEMPLATES);
        }
    }

    /**
     * An open tool gets the back press first; one that lets it pass is closed (in the cutout mode
     * the editor closes with it).
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.editorFragmentContainer);
        if (fragment != null) {
            if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
                return;
            }
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            return;
        }
        if (listPanel.getVisibility() == View.VISIBLE) {
            listPanel.setVisibility(View.GONE);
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
        if (!EditorSaver.hasSpace(this)) {
            return;
        }
        Photo photo = new Photo();
        photo.setData(params.getImagePath());
        String type = EditorPaths.getSaveType(Collections.singletonList(photo));
        EditorSaver.save(this, render(), params, type, new EditorSaver.SavedListener() {
            @Override
            public void onSaved(List<String> paths) {
                onPhotoSaved(paths);
            }
        });
    }

    /**
     * The host app hears of the new picture; a tool of another editor returns it, the editor
     * itself goes on to sharing.
     */
    private void onPhotoSaved(List<String> paths) {
        edited = false;
        if (EditorManager.getDataSource() != null) {
            Photo photo = new Photo();
            photo.setData(paths.get(0));
            EditorManager.getDataSource().onPhotoChanged(photo);
        }
        if (mode == ImageIntents.MODE_EDIT || mode == ImageIntents.MODE_ADJUST) {
            Intent intent = new Intent();
            intent.putExtra(mode == ImageIntents.MODE_EDIT ? "MOSAIC_PATH" : "CROP_PATH", paths.get(0));
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        EditorSaver.share(this, params, paths);
    }

    /**
     * In the cutout mode the saved sticker is the result; otherwise the cutout closes back to the
     * editor.
     */
    @Subscribe
    public void onCustomSticker(CustomStickerEvent event) {
        if (mode == ImageIntents.MODE_CUTOUT && cutoutPath != null) {
            Intent intent = new Intent();
            intent.putExtra("CUTOUT_PATH", cutoutPath);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.editorFragmentContainer);
            if (fragment instanceof StickerCutoutFragment) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Holds the poster template chosen in the template list (which finds it at editorFragment) and
     * has the editor draw the picture into it.
     */
    public static class PosterFragment extends Fragment implements TemplateSelector {

        @Override
        public TemplateBean.Template getSelectedTemplate() {
            return ((PhotoEditorActivity) getActivity()).template;
        }

        @Override
        public void selectTemplate(TemplateBean.Template template) {
            ((PhotoEditorActivity) getActivity()).selectTemplate(template);
        }
    }

    /**
     * The cutout tool, telling the editor where it writes the sticker.
     */
    public static class StickerCutoutFragment extends CutoutFragment {

        @Override
        protected String createSavePath() {
            String path = super.createSavePath();
            ((PhotoEditorActivity) getActivity()).cutoutPath = path;
            return path;
        }
    }
}

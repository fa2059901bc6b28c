package app.widget.editor.cutout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lb.library.ToastUtil;
import com.lb.library.thread.ThreadPool;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.editor.EditorPaths;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.save.ImageSaveCallback;
import com.prisario.photoeditor.manager.save.ImageSaver;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import photo.view.hd.gallery.R;

/**
 * Puts a cut-out object on another photo: an overlay over the cutout screen shows the object as a
 * sticker (moved, scaled and turned by touch) over a background photo the user picks (the picker
 * answers the fragment's request 49 through setPhoto). Save writes the picture into the Pictures
 * folder as a PNG; close or back leaves the overlay.
 */
public class CutoutEditor implements View.OnClickListener {

    public static final int REQUEST_PHOTO = 49;

    private final Activity activity;
    private final Fragment fragment;
    private View overlay;
    private ImageView backgroundView;
    private StickerView stickerView;
    private View canvasLayout;

    public CutoutEditor(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public boolean isEditing() {
        return overlay != null && overlay.getParent() != null;
    }

    public void open(final Bitmap bitmap) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        overlay = activity.getLayoutInflater().inflate(R.layout.cutout_editor, content, false);
        // The overlay takes every touch so nothing reaches the cutout screen under it.
        overlay.setOnTouchListener((v, event) -> true);
        overlay.findViewById(R.id.cutoutEditorClose).setOnClickListener(this);
        overlay.findViewById(R.id.cutoutEditorPhoto).setOnClickListener(this);
        overlay.findViewById(R.id.cutoutEditorSave).setOnClickListener(this);
        canvasLayout = overlay.findViewById(R.id.cutoutEditorCanvas);
        backgroundView = overlay.findViewById(R.id.cutoutEditorBackground);
        stickerView = overlay.findViewById(R.id.cutoutEditorStickers);
        content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The sticker is placed once the layer has its size.
        stickerView.post(() -> stickerView.addSticker(new BitmapSticker(activity, bitmap)));
    }

    /**
     * Shows the photo at path behind the object.
     */
    public void setPhoto(String path) {
        if (backgroundView != null) {
            ImageLoader.loadImage(activity, path, backgroundView);
        }
    }

    public void exit() {
        if (isEditing()) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cutoutEditorClose) {
            exit();
        } else if (id == R.id.cutoutEditorPhoto) {
            PhotoSelectParams params = new PhotoSelectParams();
            params.setMaxCount(1);
            params.setMode(6);
            params.setListener(new PhotoSelectListener());
            Intent intent = new Intent().setClassName(activity, "com.prisario.photoeditor.activity.PhotoSelectActivity");
            intent.putExtra(PhotoSelectParams.EXTRA_PARAMS, params);
            fragment.startActivityForResult(intent, REQUEST_PHOTO);
        } else if (id == R.id.cutoutEditorSave) {
            save();
        }
    }

    /**
     * Draws the background and the object as shown (without the sticker frame) and saves them.
     */
    private void save() {
        stickerView.setCurrentSticker(null);
        final Bitmap bitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        canvasLayout.draw(new Canvas(bitmap));
        ThreadPool.get().execute(() -> ImageSaver.save(activity, bitmap, null, EditorPaths.SAVE_TYPES[2], new ImageSaveCallback() {
            @Override
            public void onSaveFinished(boolean success, String path) {
                activity.runOnUiThread(() -> ToastUtil.show(activity, success ? R.string.cutoutEditorSaved : R.string.cutoutEditorSaveFailed));
            }
        }));
    }
}

package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;

import com.lb.library.ToastUtil;
import com.lb.library.thread.ThreadPool;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.SaveParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.ImageSaveCallback;
import com.prisario.photoeditor.manager.save.ImageSaver;
import com.prisario.photoeditor.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * How the editors save, as FreestyleActivity does: the rendered picture is written on a worker
 * into the params' folder, then on the UI thread the params' save listener is told, and the share
 * screen opens (or the params' share delegate decides about it).
 */
class EditorSaver {

    interface SavedListener {
        void onSaved(List<String> paths);
    }

    /**
     * Saving needs more than 50 MB free; otherwise the user is told and false returned.
     */
    static boolean hasSpace(BaseEditorActivity activity) {
        if (StorageUtil.getAvailableSpace() <= 50000000L) {
            ToastUtil.show(activity, R.string.storageNotEnough);
            return false;
        }
        return true;
    }

    /**
     * Draws one of the pictures to save (on the worker).
     */
    interface Renderer {
        Bitmap render(int index);
    }

    /**
     * Saves bitmap as type; the loading overlay shows meanwhile. listener runs after the save
     * listener, on success only.
     */
    static void save(BaseEditorActivity activity, final Bitmap bitmap, SaveParams params, String type,
                     SavedListener listener) {
        save(activity, 1, new Renderer() {
            @Override
            public Bitmap render(int index) {
                return bitmap;
            }
        }, params, type, listener);
    }

    /**
     * Saves count pictures, drawn one after another by renderer, as type. Saving stops at the
     * first failure.
     */
    static void save(final BaseEditorActivity activity, final int count, final Renderer renderer,
                     final SaveParams params, final String type, final SavedListener listener) {
        activity.setLoading(true);
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    final String[] saved = new String[1];
                    ImageSaver.save(activity, renderer.render(i), params.getSaveDir(), type, new ImageSaveCallback() {
                        @Override
                        public void onSaveFinished(boolean success, String path) {
                            saved[0] = success ? path : null;
                        }
                    });
                    if (saved[0] == null) {
                        paths.clear();
                        break;
                    }
                    paths.add(saved[0]);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setLoading(false);
                        if (paths.isEmpty()) {
                            ToastUtil.show(activity, R.string.saveFailed);
                            return;
                        }
                        if (params.getSaveCallback() != null) {
                            params.getSaveCallback().onPhotoSaved(paths);
                        }
                        listener.onSaved(paths);
                    }
                });
            }
        });
    }

    /**
     * Opens the share screen on paths, or hands that to the params' share delegate.
     */
    static void share(final BaseEditorActivity activity, final SaveParams params, final List<String> paths) {
        Runnable shareTask = new Runnable() {
            @Override
            public void run() {
                ShareParams shareParams = new ShareParams();
                shareParams.setPaths(paths);
                shareParams.setShareConfig(params.getShareConfig());
                ShareActivity.open(activity, shareParams);
            }
        };
        IGoShareDelegate shareDelegate = params.getShareDelegate();
        if (shareDelegate != null) {
            shareDelegate.onShare(activity, shareTask);
        } else {
            shareTask.run();
        }
    }
}

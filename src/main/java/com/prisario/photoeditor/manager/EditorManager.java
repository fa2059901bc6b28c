package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.editor.EditorListener;
import com.prisario.photoeditor.manager.params.EditorParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the photo editor for the host app, and the list of open editors that follow
 * photo changes.
 */
public class EditorManager {

    private static final EditorManager INSTANCE = new EditorManager();

    private static Parcelable shareConfig;
    private static PhotoDataSource dataSource;

    private final List<EditorListener> listeners = new ArrayList<>();

    /**
     * Called once at start: shareConfig (may be null) goes to the share screens, dataSource
     * feeds the photo picker.
     */
    public static void init(Context context, Parcelable shareConfig, PhotoDataSource dataSource) {
        EditorManager.shareConfig = shareConfig;
        EditorManager.dataSource = dataSource;
    }

    public static EditorManager getInstance() {
        return INSTANCE;
    }

    public static Parcelable getShareConfig() {
        return shareConfig;
    }

    public static PhotoDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Opens the single-photo editor on params' picture; its result comes back under requestCode.
     */
    public static void openEditor(Activity activity, int requestCode, EditorParams params) {
        Intent intent = new Intent().setClassName(activity, "com.prisario.photoeditor.activity.PhotoEditorActivity");
        intent.putExtra(EditorParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    public void register(EditorListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(EditorListener listener) {
        listeners.remove(listener);
    }

    public void notifyPhotoReplaced(Photo photo) {
        for (EditorListener listener : new ArrayList<>(listeners)) {
            listener.onPhotoReplaced(photo);
        }
    }

    public void notifyDataChanged() {
        for (EditorListener listener : new ArrayList<>(listeners)) {
            listener.onDataChanged();
        }
    }
}

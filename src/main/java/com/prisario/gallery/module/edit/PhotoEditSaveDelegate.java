/*
 * Receives the photo editor's save and share callbacks, and is written to and rebuilt from a
 * Parcel that holds only its path field. After a save, the first output path goes into the
 * EditSession singleton, a PhotoSavedEvent is posted, and a toast is shown whose text depends on
 * whether the stored path is accessible. Sharing only finishes the activity.
 */
package com.prisario.gallery.module.edit;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.lb.library.AppHolder;
import com.lb.library.ToastUtil;

import app.core.gallery.data.event.EventBus;
import app.base.gallery.model.event.PhotoSavedEvent;
import app.common.FolderUtil;

import java.util.List;

import photo.view.hd.gallery.R;

public class PhotoEditSaveDelegate implements IGoShareDelegate, IPhotoSaveListener {

    /**
     * Reads fields in the same order writeToParcel writes them, which is just path.
     */
    protected PhotoEditSaveDelegate(Parcel in) {
        path = in.readString();
    }

    public PhotoEditSaveDelegate(String path) {
        this.path = path;
    }

    public static final Parcelable.Creator<PhotoEditSaveDelegate> CREATOR = new Parcelable.Creator<PhotoEditSaveDelegate>() {
        @Override
        public PhotoEditSaveDelegate createFromParcel(Parcel in) {
            return new PhotoEditSaveDelegate(in);
        }

        @Override
        public PhotoEditSaveDelegate[] newArray(int size) {
            return new PhotoEditSaveDelegate[size];
        }
    };

    public String path;

    @Override
    public void onShare(Activity activity, Runnable finishCallback) {
        // Only finishes the activity; any exception from finish is printed and swallowed.
        try {
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPhotoSaved(List<String> paths) {
        // A null or empty result stops here, so there is no session update, no event and no toast.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // With several outputs, only the first is kept.
        String outPath = paths.get(0);
        EditSession.getInstance().setPath(outPath);
        EventBus.getInstance().post(new PhotoSavedEvent());

        // The check uses the path given at construction, not outPath. When that path is not
        // accessible, the toast names outPath, filled into the p_save_path string.
        if (FolderUtil.isAccessible(path)) {
            ToastUtil.show(AppHolder.getInstance().getContext(), R.string.save_successfully);
        } else {
            ToastUtil.show(AppHolder.getInstance().getContext(),
                    AppHolder.getInstance().getContext().getString(R.string.p_save_path, outPath));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}

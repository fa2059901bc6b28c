package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.EditorManager;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

/**
 * What every editor is told about saving: the folder to save into (null for the default one),
 * who is told of the saved files, and who decides about the share screen.
 */
public abstract class SaveParams implements Parcelable {

    /**
     * The intent extra that carries the params to an editor.
     */
    public static final String EXTRA_PARAMS = "key_editor_params";

    private String savePath;
    private IPhotoSaveListener saveCallback;
    private IGoShareDelegate shareDelegate;

    protected SaveParams() {
    }

    protected SaveParams(Parcel in) {
        savePath = in.readString();
        saveCallback = in.readParcelable(SaveParams.class.getClassLoader());
        shareDelegate = in.readParcelable(SaveParams.class.getClassLoader());
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getSaveDir() {
        return savePath;
    }

    public void setListener(IPhotoSaveListener saveCallback) {
        this.saveCallback = saveCallback;
    }

    public IPhotoSaveListener getSaveCallback() {
        return saveCallback;
    }

    public void setResultCallback(IGoShareDelegate shareDelegate) {
        this.shareDelegate = shareDelegate;
    }

    public IGoShareDelegate getShareDelegate() {
        return shareDelegate;
    }

    /**
     * The share settings the host app gave EditorManager.init.
     */
    public Parcelable getShareConfig() {
        return EditorManager.getShareConfig();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(savePath);
        dest.writeParcelable(saveCallback, flags);
        dest.writeParcelable(shareDelegate, flags);
    }
}

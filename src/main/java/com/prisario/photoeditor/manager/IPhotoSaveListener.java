package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import java.util.List;

/**
 * Told by an editor, through its launch params, which files it has saved.
 */
public interface IPhotoSaveListener extends Parcelable {

    void onPhotoSaved(List<String> paths);
}

package com.prisario.photoeditor.manager.editor;

import com.prisario.photoeditor.entity.Photo;

/**
 * An open editor that follows changes made to its photos elsewhere; register with
 * EditorManager.getInstance().register.
 */
public interface EditorListener {

    void onPhotoReplaced(Photo photo);

    void onDataChanged();
}

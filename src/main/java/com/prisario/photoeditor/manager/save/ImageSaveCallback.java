package com.prisario.photoeditor.manager.save;

public interface ImageSaveCallback {

    /**
     * path is the saved file, or null when saving failed.
     */
    void onSaveFinished(boolean success, String path);
}

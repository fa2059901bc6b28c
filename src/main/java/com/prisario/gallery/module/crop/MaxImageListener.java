package com.prisario.gallery.module.crop;

/**
 * Told when MaxImageView has shown the image, or could not read it.
 */
public interface MaxImageListener {

    void onLoaded();

    void onFailed();
}

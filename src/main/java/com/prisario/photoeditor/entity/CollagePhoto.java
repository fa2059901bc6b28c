package com.prisario.photoeditor.entity;

import app.core.editor.ui.filter.collage.CollageFilter;

/**
 * A photo in a collage cell, with the adjustments made to it alone.
 */
public class CollagePhoto {

    private final String path;
    private CollageFilter adjustFilter;

    public CollagePhoto(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public CollageFilter getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(CollageFilter adjustFilter) {
        this.adjustFilter = adjustFilter;
    }
}

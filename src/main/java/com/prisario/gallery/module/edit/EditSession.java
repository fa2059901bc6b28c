/*
 * Holds one shared, lazily created instance that carries an output path and an image entity
 * between callers. PhotoEditSaveDelegate writes the path after a save, and both values stay null
 * until something sets them.
 */
package com.prisario.gallery.module.edit;

import com.prisario.gallery.entity.ImageEntity;

public class EditSession {

    private static EditSession instance;
    private String path;
    private ImageEntity entity;

    private EditSession() {
    }

    public static EditSession getInstance() {
        if (instance == null) {
            instance = new EditSession();
        }
        return instance;
    }

    public String getPath() {
        return path;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setEntity(ImageEntity entity) {
        this.entity = entity;
    }
}

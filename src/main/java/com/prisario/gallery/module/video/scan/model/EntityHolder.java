/*
 * Wraps a single ImageEntity, fixed at construction in a final field.
 */
package com.prisario.gallery.module.video.scan.model;

import com.prisario.gallery.entity.ImageEntity;

public class EntityHolder {

    private final ImageEntity entity;

    public EntityHolder(ImageEntity entity) {
        this.entity = entity;
    }
}

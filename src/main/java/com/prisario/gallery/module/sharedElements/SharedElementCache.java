/*
 * Stores an ImageEntity in a static map under the single key "share_item", so each put replaces
 * the previous entity.
 */
package com.prisario.gallery.module.sharedElements;

import com.prisario.gallery.entity.ImageEntity;

import java.util.HashMap;
import java.util.Map;

public class SharedElementCache {
    private static final Map<String, ImageEntity> sharedEntities = new HashMap<>();

    public static void putSharedEntity(ImageEntity entity) {
        sharedEntities.put("share_item", entity);
    }
}

/*
 * Immutable pairing of a video entity with its parsed subtitle track; SubtitleFinder posts it on
 * the event bus, with a null track when none was found.
 */
package com.prisario.gallery.module.video.scan.model;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.SubtitleTrack;

public class SubtitleMatch {

    private final ImageEntity entity;
    private final SubtitleTrack subtitle;

    public SubtitleMatch(ImageEntity entity, SubtitleTrack subtitle) {
        this.entity = entity;
        this.subtitle = subtitle;
    }

    public SubtitleTrack getSubtitle() {
        return subtitle;
    }

    public ImageEntity getEntity() {
        return entity;
    }
}

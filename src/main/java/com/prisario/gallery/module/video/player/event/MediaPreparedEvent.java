package com.prisario.gallery.module.video.player.event;

/**
 * Posted when the player starts or ends preparing a video.
 */
public class MediaPreparedEvent {

    private final boolean preparing;

    private MediaPreparedEvent(boolean preparing) {
        this.preparing = preparing;
    }

    public static MediaPreparedEvent create(boolean preparing) {
        return new MediaPreparedEvent(preparing);
    }

    public boolean isPreparing() {
        return preparing;
    }
}

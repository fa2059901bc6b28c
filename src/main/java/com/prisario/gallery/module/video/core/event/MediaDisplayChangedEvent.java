package com.prisario.gallery.module.video.core.event;

import com.prisario.gallery.module.video.core.display.PlayerDisplay;

/**
 * Posted when the player moves to a display of another type.
 */
public class MediaDisplayChangedEvent {

    private final PlayerDisplay display;

    private MediaDisplayChangedEvent(PlayerDisplay display) {
        this.display = display;
    }

    public static MediaDisplayChangedEvent create(PlayerDisplay display) {
        return new MediaDisplayChangedEvent(display);
    }

    public PlayerDisplay getDisplay() {
        return display;
    }
}

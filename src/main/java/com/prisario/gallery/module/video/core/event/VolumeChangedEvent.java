/*
 * Immutable event holding one volume level; it can only be built through create() because the
 * constructor is private.
 */
package com.prisario.gallery.module.video.core.event;

/**
 * Posted when the volume changes.
 */
public class VolumeChangedEvent {

    private final int volume;

    private VolumeChangedEvent(int volume) {
        this.volume = volume;
    }

    public static VolumeChangedEvent create(int volume) {
        return new VolumeChangedEvent(volume);
    }

    public int getVolume() {
        return volume;
    }
}

/*
 * An immutable message holding the new playback speed as a float, fixed when built; only create
 * makes one, as the constructor is private.
 */
package com.prisario.gallery.module.video.player.event;

/**
 * Posted when the playback speed changes.
 */
public class SpeedChangedEvent {

    private final float speed;

    private SpeedChangedEvent(float speed) {
        this.speed = speed;
    }

    public static SpeedChangedEvent create(float speed) {
        return new SpeedChangedEvent(speed);
    }

    public float getSpeed() {
        return speed;
    }
}

/*
 * An immutable message carrying one int playback position, set once at construction; the private
 * constructor leaves create as the only way to build it.
 */
package com.prisario.gallery.module.video.player.event;

/**
 * Posted with the playback position.
 */
public class VideoProgressEvent {

    private final int position;

    private VideoProgressEvent(int position) {
        this.position = position;
    }

    public static VideoProgressEvent create(int position) {
        return new VideoProgressEvent(position);
    }

    public int getPosition() {
        return position;
    }
}

/*
 * An immutable message carrying one flag, true while playback runs; the private constructor leaves
 * create as the only way to build it.
 */
package com.prisario.gallery.module.video.player.event;

/**
 * Posted when playback starts or pauses.
 */
public class PlayStateChangedEvent {

    private final boolean playing;

    private PlayStateChangedEvent(boolean playing) {
        this.playing = playing;
    }

    public static PlayStateChangedEvent create(boolean playing) {
        return new PlayStateChangedEvent(playing);
    }

    public boolean isPlaying() {
        return playing;
    }
}

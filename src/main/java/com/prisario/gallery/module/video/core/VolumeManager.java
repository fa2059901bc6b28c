/*
 * Reads and sets the music stream's volume through the system AudioManager. One instance is
 * created lazily from the application context. Changes pass flags 0, so no system volume panel is
 * shown.
 */
package com.prisario.gallery.module.video.core;

import android.content.Context;
import android.media.AudioManager;

import com.lb.library.AppHolder;

/**
 * The music stream's volume, in the device's own steps (commonly 0..15).
 */
public class VolumeManager {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile VolumeManager instance;

    private final AudioManager audioManager;

    private VolumeManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static VolumeManager getInstance() {
        if (instance == null) {
            synchronized (VolumeManager.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding on to an activity.
                    instance = new VolumeManager(AppHolder.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Values outside 0..max are clamped.
     */
    public void setVolume(int volume) {
        // For example, with a max of 15, a request of 20 sets 15 and -3 sets 0.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, getMaxVolume())), 0);
    }

    public void setMuted(boolean muted) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
    }
}

package com.prisario.gallery.module.video.core.display;

import android.view.Surface;

/**
 * Makes the displays that VideoPlayerManager.setDisplay takes.
 */
public class PlayerSurfaceFactory {

    /**
     * No screen shows the video.
     */
    public static PlayerDisplay createDetached() {
        return new PlayerDisplay(0, null);
    }

    /**
     * The full-screen player activity, with its TextureView's surface or null before it exists.
     */
    public static PlayerDisplay createForSurface(Surface surface) {
        return new PlayerDisplay(1, surface);
    }

    /**
     * The floating window, with its TextureView's surface or null before it exists.
     */
    public static PlayerDisplay createFromSurface(Surface surface) {
        return new PlayerDisplay(2, surface);
    }
}

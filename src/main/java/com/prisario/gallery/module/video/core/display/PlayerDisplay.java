package com.prisario.gallery.module.video.core.display;

import android.view.Surface;

/**
 * Where the shared player renders. Type 0 is detached (no screen shows the video), 1 is the
 * full-screen player activity and 2 is the floating window. The surface is null until the screen's
 * texture exists.
 */
public class PlayerDisplay {

    private final int type;
    private final Surface surface;

    PlayerDisplay(int type, Surface surface) {
        this.type = type;
        this.surface = surface;
    }

    public int getType() {
        return type;
    }

    public Surface getSurface() {
        return surface;
    }
}

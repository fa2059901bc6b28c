// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.os.Build;

public class SdkUtil {

    /**
     * Android 6.0 (API 23) or newer, the first version with the platform's own fingerprint
     * settings.
     */
    public static boolean isModernSdk() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * MediaPlayer can change the playback speed (setPlaybackParams, API 23).
     */
    public static boolean isSpeedSupported() {
        return Build.VERSION.SDK_INT >= 23;
    }
}

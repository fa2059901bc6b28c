package com.prisario.gallery.module.video.cut;

/**
 * Hears from a VideoCutTask on the main thread.
 */
public interface VideoCutCallback {

    /**
     * The share of the range written so far, 0..1.
     */
    void onCutProgress(float progress);

    /**
     * The path of the new video, or null when the cut failed.
     */
    void onCutFinished(String path);
}

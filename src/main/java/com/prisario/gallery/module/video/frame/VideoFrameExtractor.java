package com.prisario.gallery.module.video.frame;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.cut.VideoCutRangeView;
import com.lb.library.thread.ThreadPool;

/**
 * Reads the thumbnails of a cut strip with MediaMetadataRetriever on a background thread: one per
 * cell of the strip, from the middle of each cell's share of the video, scaled to the strip's
 * height. Each is handed to the listener on the main thread as soon as it is read.
 */
public class VideoFrameExtractor {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameListener listener;
    private volatile boolean released;

    public void setFrameListener(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * Starts once the strip is laid out, so its size is known.
     */
    public void extract(VideoCutRangeView rangeView, ImageEntity video) {
        rangeView.post(() -> {
            int count = rangeView.getFrameCount();
            int size = rangeView.getHeight();
            ThreadPool.get().execute(() -> readFrames(video, count, size));
        });
    }

    /**
     * Stops the reading; frames not yet handed over are dropped.
     */
    public void release() {
        released = true;
    }

    private void readFrames(ImageEntity video, int count, int size) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            for (int i = 0; i < count && !released; i++) {
                long timeUs = video.getDuration() * 1000 * (2 * i + 1) / (2 * count);
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    Bitmap thumbnail = Bitmap.createScaledBitmap(frame, Math.max(1, frame.getWidth() * size / frame.getHeight()), size, true);
                    int index = i;
                    handler.post(() -> {
                        if (!released && listener != null) {
                            listener.onFrameExtracted(index, video, thumbnail);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // The file can't be read: the strip stays empty.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing more to free.
            }
        }
    }

    public interface FrameListener {
        void onFrameExtracted(int index, ImageEntity video, Bitmap bitmap);
    }
}

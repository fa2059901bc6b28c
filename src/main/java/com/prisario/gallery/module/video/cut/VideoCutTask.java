package com.prisario.gallery.module.video.cut;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.thread.ThreadPool;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Copies the part of a video between two times into a new MP4 file without re-encoding
 * (MediaExtractor to MediaMuxer). The copy starts at the key frame at or before the start time, so
 * it may begin a little earlier. It runs on a background thread and reports on the main thread;
 * one cut runs at a time. A cut that copies nothing fails; a cancelled cut reports nothing and
 * leaves no file.
 */
public class VideoCutTask {

    private static volatile boolean running;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public static boolean isRunning() {
        return running;
    }

    /**
     * Cuts [startMs, endMs] of the video into outPath.
     */
    public void execute(ImageEntity video, String outPath, long startMs, long endMs, VideoCutCallback callback) {
        running = true;
        ThreadPool.get().execute(() -> {
            boolean success = cut(video.getPath(), outPath, startMs * 1000, endMs * 1000, callback);
            if (!success) {
                new File(outPath).delete();
            }
            running = false;
            if (!cancelled) {
                handler.post(() -> callback.onCutFinished(success ? outPath : null));
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    private boolean cut(String source, String outPath, long startUs, long endUs, VideoCutCallback callback) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(source);
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] muxerTracks = new int[extractor.getTrackCount()];
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < muxerTracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                muxerTracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    muxerTracks[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                    if (mime.startsWith("video/") && format.containsKey("rotation-degrees")) {
                        muxer.setOrientationHint(format.getInteger("rotation-degrees"));
                    }
                }
            }
            muxer.start();
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = extractor.getSampleTime();
            float reported = 0;
            int written = 0;
            while (!cancelled) {
                int track = extractor.getSampleTrackIndex();
                long timeUs = extractor.getSampleTime();
                if (track < 0 || timeUs > endUs) {
                    break;
                }
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0) {
                    break;
                }
                // Samples from before the first key frame's time can't be placed in the copy.
                if (timeUs >= firstUs) {
                    info.offset = 0;
                    info.presentationTimeUs = timeUs - firstUs;
                    info.flags = extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC;
                    muxer.writeSampleData(muxerTracks[track], buffer, info);
                    written++;
                    float progress = endUs > firstUs ? (float) (timeUs - firstUs) / (endUs - firstUs) : 1;
                    if (progress - reported >= 0.01f) {
                        reported = progress;
                        handler.post(() -> callback.onCutProgress(progress));
                    }
                }
                if (!extractor.advance()) {
                    break;
                }
            }
            muxer.stop();
            // Nothing in the range (or no audio or video at all) is a failed cut.
            return !cancelled && written > 0;
        } catch (Exception e) {
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                    // Already failed; the file is deleted.
                }
            }
        }
    }
}

package com.prisario.gallery.module.video.play.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.overlay.BrightnessOverlay;
import com.prisario.gallery.module.video.overlay.PlayerOverlay;
import com.prisario.gallery.module.video.overlay.SubtitleOverlay;
import com.prisario.gallery.module.video.overlay.VideoCaptureOverlay;
import com.prisario.gallery.module.video.overlay.VideoSeekOverlay;
import com.prisario.gallery.module.video.overlay.VideoSpeedOverlay;
import com.prisario.gallery.module.video.overlay.VolumeOverlay;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.lb.library.MainHandler;
import com.lb.library.ToastUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the player screen's controls: the gestures of the SurfaceOverlayView, the callbacks of the
 * VideoOverlayView and the overlays (brightness, volume, seek preview, frame capture, speed,
 * subtitle settings). While locked, only a tap (showing the lock button) and the volume keys work.
 */
public class PlayerControlListener implements SurfaceOverlayView.OnGestureListener {

    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 3f;

    private final VideoPlayActivity activity;
    private final VideoOverlayView overlayView;
    private final SurfaceOverlayView surfaceView;
    private final BrightnessOverlay brightnessOverlay;
    private final VolumeOverlay volumeOverlay;
    private final VideoSeekOverlay seekOverlay;
    private final VideoCaptureOverlay captureOverlay;
    private final VideoSpeedOverlay speedOverlay;
    private final SubtitleOverlay subtitleOverlay;
    private final List<PlayerOverlay> overlays;
    private final ExecutorService frameExecutor = Executors.newSingleThreadExecutor();
    private MediaMetadataRetriever retriever;
    private String retrieverPath;
    private volatile int framePosition;
    private boolean locked;

    public PlayerControlListener(VideoPlayActivity activity, VideoOverlayView overlayView, SurfaceOverlayView surfaceView) {
        this.activity = activity;
        this.overlayView = overlayView;
        this.surfaceView = surfaceView;
        brightnessOverlay = new BrightnessOverlay(activity);
        volumeOverlay = new VolumeOverlay(activity);
        seekOverlay = new VideoSeekOverlay(activity);
        captureOverlay = new VideoCaptureOverlay(activity);
        speedOverlay = new VideoSpeedOverlay(activity);
        subtitleOverlay = new SubtitleOverlay(activity);
        overlays = Arrays.asList(brightnessOverlay, volumeOverlay, seekOverlay, captureOverlay, speedOverlay, subtitleOverlay);
    }

    public void init() {
        overlayView.setListener(this);
        surfaceView.setOnGestureListener(this);
        for (PlayerOverlay overlay : overlays) {
            overlay.onResume();
        }
    }

    /**
     * Orientation modes: 0 follows the sensor, 1 portrait, 2 landscape.
     */
    public void applyOrientation(Activity activity, int mode) {
        activity.setRequestedOrientation(mode == 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : mode == 2 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * The aspect mode changed; with showTip (the user chose it) its name is shown.
     */
    public void onRotationChanged(int rotation, boolean showTip) {
        overlayView.setScaleMode(rotation, showTip);
    }

    /**
     * Back first shows the lock button while locked, then closes an open panel; false lets the
     * screen handle it.
     */
    public boolean handleBack() {
        if (locked) {
            overlayView.showOverlay(true);
            return true;
        }
        for (PlayerOverlay overlay : Arrays.asList(captureOverlay, speedOverlay, subtitleOverlay)) {
            if (overlay.isShowing()) {
                overlay.hide();
                return true;
            }
        }
        return false;
    }

    public void adjustVolume(boolean up) {
        volumeOverlay.adjustVolume(up);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (PlayerOverlay overlay : overlays) {
            overlay.onConfigChanged(newConfig);
        }
    }

    /**
     * The overlays stop listening; they go with the activity's views (hiding them here would let
     * the capture panel resume playback).
     */
    public void release() {
        for (PlayerOverlay overlay : overlays) {
            overlay.onPause();
        }
        frameExecutor.execute(() -> {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // Nothing more to free.
                }
                retriever = null;
            }
        });
        frameExecutor.shutdown();
    }

    /**
     * The seek bar is pressed (true) or let go (false): the seek preview shows meanwhile.
     */
    public void setSeeking(boolean seeking) {
        if (seeking) {
            seekOverlay.show();
        } else {
            seekOverlay.hide();
        }
    }

    /**
     * Shows the position the user is seeking to and, once it is read, the video's frame there.
     */
    public void previewSeek(ImageEntity entity, int position) {
        seekOverlay.updateProgress(entity, position);
        framePosition = position;
        frameExecutor.execute(() -> {
            if (framePosition != position) {
                return;
            }
            try {
                if (!entity.getPath().equals(retrieverPath)) {
                    if (retriever != null) {
                        retriever.release();
                    }
                    retrieverPath = null;
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(entity.getPath());
                    retrieverPath = entity.getPath();
                }
                Bitmap frame = retriever.getFrameAtTime(position * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                MainHandler.getInstance().post(() -> seekOverlay.showFrame(frame));
            } catch (Exception e) {
                // The file can't be read: the preview keeps its loading picture.
            }
        });
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * With showOverlay the controls (or, while locked, the lock button) show at once.
     */
    public void setLocked(boolean locked, boolean showOverlay) {
        this.locked = locked;
        overlayView.setLocked(locked);
        if (showOverlay) {
            overlayView.showOverlay(true);
        }
    }

    /**
     * Shows the frame now on screen.
     */
    public void captureFrame(ImageEntity entity) {
        captureOverlay.showCapture(activity.getTextureView().getBitmap());
    }

    public void showSpeedDialog() {
        overlayView.hide(true);
        speedOverlay.show();
    }

    public void showSubtitleDialog() {
        overlayView.hide(true);
        subtitleOverlay.show();
    }

    public void showLoopModeTip(String tip) {
        ToastUtil.show(activity, tip);
    }

    public void showScaleModeTip(String tip) {
        ToastUtil.show(activity, tip);
    }

    @Override
    public void onSingleTap() {
        overlayView.toggleOverlay();
    }

    @Override
    public void onDoubleTap() {
        if (!locked) {
            VideoPlayerManager.getInstance().togglePlay();
        }
    }

    @Override
    public void onSeekStart() {
        if (!locked) {
            setSeeking(true);
        }
    }

    @Override
    public void onSeek(int position) {
        if (!locked) {
            previewSeek(VideoPlayerManager.getInstance().getCurrentVideo(), position);
        }
    }

    @Override
    public void onSeekEnd(int position) {
        if (!locked) {
            VideoPlayerManager.getInstance().seekTo(position);
            setSeeking(false);
        }
    }

    @Override
    public void onBrightnessDelta(float delta) {
        if (!locked) {
            brightnessOverlay.onBrightnessDelta(delta);
        }
    }

    @Override
    public void onVolumeStep(boolean up) {
        if (!locked) {
            volumeOverlay.adjustVolume(up);
        }
    }

    @Override
    public void onAdjustEnd() {
        brightnessOverlay.hide();
    }

    /**
     * Zooms from the stored scale while pinching, within 0.5..3; the end result is stored.
     */
    @Override
    public void onScale(float scale) {
        if (!locked) {
            activity.applyScale(clampScale(activity.getScale() * scale));
        }
    }

    @Override
    public void onScaleEnd(float scale) {
        if (!locked) {
            activity.setScale(clampScale(activity.getScale() * scale));
            activity.applyScale(activity.getScale());
        }
    }

    private static float clampScale(float scale) {
        return Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
    }
}

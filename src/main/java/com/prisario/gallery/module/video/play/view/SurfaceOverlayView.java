/*
 * Each touch goes first to the ScaleGestureDetector and, unless a pinch is under way, to the
 * GestureDetector for taps. The view then runs its own drag state in mode: startDrag picks the
 * mode once, onDrag turns each move into listener calls, and endDrag closes the gesture. Seek
 * reports absolute positions measured from the touch-down. Brightness and volume use the distance
 * since the previous event.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.player.VideoPlayerManager;

/**
 * The gesture surface over the video. A tap and a double tap are passed on. A one-finger drag
 * decides its kind once it passes the touch slop: sideways it seeks (the view's width spans the
 * whole video, starting from the position at the touch), up and down on the left half it changes
 * the brightness (the view's height spans the whole range) and on the right half the volume (the
 * height spans 15 steps). Two fingers pinch the zoom.
 */
public class SurfaceOverlayView extends View {

    /**
     * One mode holds per gesture; it is reset to MODE_NONE at down, up and cancel.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_SEEK = 1;
    private static final int MODE_BRIGHTNESS = 2;
    private static final int MODE_VOLUME = 3;
    private static final int MODE_SCALE = 4;

    private final int touchSlop;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnGestureListener listener;
    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    /**
     * The Y of the previous event, for the incremental brightness and volume drags.
     */
    private float lastY;
    /**
     * The player position when the seek began; seekPosition is the last value reported, which
     * endDrag passes to onSeekEnd.
     */
    private int startPosition;
    private int seekPosition;
    /**
     * Up travel not yet turned into a whole volume step, negative for down travel.
     */
    private float volumeDistance;
    /**
     * The product of the pinch's scale factors since onScaleBegin.
     */
    private float scale;

    public SurfaceOverlayView(Context context) {
        this(context, null);
    }

    public SurfaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // A one-finger seek or adjust still open is closed first, so its onSeekEnd or
                // onAdjustEnd still fires before the mode becomes MODE_SCALE.
                endDrag();
                mode = MODE_SCALE;
                scale = 1f;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale *= detector.getScaleFactor();
                if (listener != null) {
                    listener.onScale(scale);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.onScaleEnd(scale);
                }
            }
        });
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event. The tap detector is skipped while pinching, so no
        // tap callbacks fire during a pinch.
        scaleDetector.onTouchEvent(event);
        if (mode != MODE_SCALE) {
            gestureDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_NONE;
                downX = event.getX();
                downY = event.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a one-finger move can choose a mode. Once chosen, the mode stays even if a
                // second finger lands, unless a pinch begins.
                if (mode == MODE_NONE && event.getPointerCount() == 1) {
                    startDrag(event);
                }
                onDrag(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                mode = MODE_NONE;
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        // No mode is chosen until one axis passes the slop; until then onDrag does nothing.
        if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
            return;
        }
        // Equal travel on both axes counts as vertical.
        if (Math.abs(dx) > Math.abs(dy)) {
            mode = MODE_SEEK;
            startPosition = VideoPlayerManager.getInstance().getCurrentPosition();
            seekPosition = startPosition;
            if (listener != null) {
                listener.onSeekStart();
            }
        } else {
            mode = downX < getWidth() / 2f ? MODE_BRIGHTNESS : MODE_VOLUME;
            volumeDistance = 0;
        }
    }

    private void onDrag(MotionEvent event) {
        if (listener == null) {
            return;
        }
        if (mode == MODE_SEEK) {
            ImageEntity video = VideoPlayerManager.getInstance().getCurrentVideo();
            long duration = video == null ? 0 : video.getDuration();
            // Width 1000, duration 60000, start 10000 and a 250 px move right give 10000 + 15000 =
            // 25000 ms. The result is clamped to 0..duration, so with no current video it is
            // always 0.
            long position = startPosition + (long) ((event.getX() - downX) / getWidth() * duration);
            seekPosition = (int) Math.max(0, Math.min(position, duration));
            listener.onSeek(seekPosition);
        } else if (mode == MODE_BRIGHTNESS) {
            // Moving up a quarter of the height gives +0.25; moving down gives a negative delta.
            listener.onBrightnessDelta((lastY - event.getY()) / getHeight());
        } else if (mode == MODE_VOLUME) {
            // With a height of 1500, a step is 100 px. A 250 px drag up fires two steps up and
            // keeps 50 toward the next one.
            float step = getHeight() / 15f;
            volumeDistance += lastY - event.getY();
            while (volumeDistance >= step) {
                volumeDistance -= step;
                listener.onVolumeStep(true);
            }
            while (volumeDistance <= -step) {
                volumeDistance += step;
                listener.onVolumeStep(false);
            }
        }
        // Updated for every mode, so the next brightness or volume delta is measured from this
        // event.
        lastY = event.getY();
    }

    private void endDrag() {
        // A tap or a pinch leaves the mode at MODE_NONE or MODE_SCALE, so nothing is reported
        // here; a pinch ends through onScaleEnd.
        if (mode == MODE_SEEK && listener != null) {
            listener.onSeekEnd(seekPosition);
        } else if ((mode == MODE_BRIGHTNESS || mode == MODE_VOLUME) && listener != null) {
            listener.onAdjustEnd();
        }
    }

    /**
     * Seek calls come in order: onSeekStart, then any number of onSeek, then onSeekEnd with the
     * last onSeek value.
     */
    public interface OnGestureListener {
        void onSingleTap();

        void onDoubleTap();

        void onSeekStart();

        /**
         * The position in milliseconds the drag points at, within 0..duration.
         */
        void onSeek(int position);

        void onSeekEnd(int position);

        /**
         * A change of brightness as a fraction of the whole range, positive upwards.
         */
        void onBrightnessDelta(float delta);

        void onVolumeStep(boolean up);

        /**
         * The end of a brightness or volume drag.
         */
        void onAdjustEnd();

        /**
         * The zoom factor since the pinch began.
         */
        void onScale(float scale);

        void onScaleEnd(float scale);
    }
}

/*
 * Drives the overlay view with synthetic drags and checks which gesture callbacks it fires.
 * Sideways drags become seek positions scaled to the playing video's length. Up or down drags
 * change brightness on the left half and step volume on the right half. setUp plays a 60 000 ms
 * file through the player manager singleton before building the view, and tearDown stops the
 * singleton so playback does not carry into other tests.
 */
package com.prisario.gallery.module.video.play.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.lb.library.AppHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurfaceOverlayViewTest {

    /**
     * Sums brightness deltas, counts volume steps as +1 up and −1 down, and keeps every seek
     * position in order; seekEnd stays −1 until a seek ends.
     */
    static class Recorder implements SurfaceOverlayView.OnGestureListener {
        final List<Integer> seeks = new ArrayList<>();
        int seekEnd = -1;
        float brightness;
        int volume;

        @Override public void onSingleTap() { }
        @Override public void onDoubleTap() { }
        @Override public void onSeekStart() { }
        @Override public void onSeek(int position) { seeks.add(position); }
        @Override public void onSeekEnd(int position) { seekEnd = position; }
        @Override public void onBrightnessDelta(float delta) { brightness += delta; }
        @Override public void onVolumeStep(boolean up) { volume += up ? 1 : -1; }
        @Override public void onAdjustEnd() { }
        @Override public void onScale(float scale) { }
        @Override public void onScaleEnd(float scale) { }
    }

    private SurfaceOverlayView view;
    private Recorder recorder;

    @Before
    public void setUp() {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/movie.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ImageEntity video = new ImageEntity();
        video.setPath("/sdcard/movie.mp4");
        video.setDuration(60000);
        VideoPlayerManager.getInstance().play(Collections.singletonList(video), video, 0);
        view = new SurfaceOverlayView(RuntimeEnvironment.getApplication());
        // These 1000 by 600 px bounds are the width and height that the drag distances below are
        // measured against.
        view.layout(0, 0, 1000, 600);
        recorder = new Recorder();
        view.setOnGestureListener(recorder);
    }

    @After
    public void tearDown() {
        VideoPlayerManager.getInstance().stop();
    }

    /**
     * Sends a down at the start point, four moves at quarter steps 10 ms apart, and an up at 200
     * ms; the fourth move already reaches the end point, so the up adds no distance.
     */
    private void drag(float x1, float y1, float x2, float y2) {
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) {
            view.onTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void sidewaysDragSeeksAcrossTheWholeVideoWithinItsBounds() {
        // 500 px of the 1000 px width is half of 60 000 ms, giving 30 000; the 20 px vertical
        // drift is far smaller than the sideways travel, so the drag counts as a seek.
        drag(100, 300, 600, 320);
        assertEquals(30000, (int) recorder.seeks.get(recorder.seeks.size() - 1));
        assertEquals(30000, recorder.seekEnd);

        // A 500 px drag left would end below zero, so the end position is held at 0.
        drag(500, 300, 0, 300);
        assertEquals(0, recorder.seekEnd);
        // Counted from 0, 900 px is nine tenths of 60 000 ms, which is 54 000.
        drag(100, 300, 1000, 300);
        assertEquals(54000, recorder.seekEnd);
    }

    @Test
    public void upAndDownDragsSetBrightnessOnTheLeftAndVolumeOnTheRight() {
        // x = 200 is in the left half; 300 px up of the 600 px height adds 0.5 brightness, and the
        // 10 px sideways drift is ignored.
        drag(200, 500, 210, 200);
        assertEquals(0.5f, recorder.brightness, 0.001f);
        assertEquals(0, recorder.volume);

        // The height spans 15 volume steps: 400 of 600 px is 10 steps up, then 4 down.
        drag(800, 500, 800, 100);
        drag(800, 100, 800, 260);
        assertEquals(6, recorder.volume);
        assertEquals(0.5f, recorder.brightness, 0.001f);

        // A move within the touch slop is no drag.
        drag(800, 300, 802, 302);
        assertEquals(6, recorder.volume);
        assertTrue(recorder.seeks.isEmpty());
    }
}

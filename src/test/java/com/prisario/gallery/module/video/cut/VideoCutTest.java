package com.prisario.gallery.module.video.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.prisario.gallery.entity.ImageEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoCutTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static class Result implements VideoCutCallback {
        final List<Float> progress = new ArrayList<>();
        String path = "not finished";

        @Override
        public void onCutProgress(float value) {
            progress.add(value);
        }

        @Override
        public void onCutFinished(String value) {
            path = value;
        }
    }

    private static void drag(VideoCutRangeView view, float from, float to) {
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, to, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, to, 50, 0));
    }

    @Test
    public void theRangeKeepsItsMinimumLengthAndTheCursorStaysInside() {
        VideoCutRangeView view = new VideoCutRangeView(RuntimeEnvironment.getApplication());
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
        view.layout(0, 0, 1000, 100);
        float[] last = new float[3];
        view.setRangeChangeListener(new VideoCutRangeView.RangeChangeListener() {
            @Override
            public void onRangeChanged(VideoCutRangeView v, boolean isDragging, float start, float end) {
                last[0] = start;
                last[1] = end;
            }

            @Override
            public void onCursorChanged(VideoCutRangeView v, boolean isDragging, float ratio) {
                last[2] = ratio;
            }
        });
        // 1000 ms of a 20 s video.
        view.setMinRangeRatio(1000f / 20000);

        drag(view, 2, 990);
        assertEquals(0.95f, view.getStartRatio(), 0.0001f);
        assertEquals(0.95f, last[0], 0.0001f);

        drag(view, 998, 0);
        assertEquals(1f, view.getEndRatio(), 0.0001f);

        drag(view, 500, 500);
        assertEquals(0.95f, last[2], 0.0001f);
    }

    private Result cut(String source, File out) throws InterruptedException {
        ImageEntity video = new ImageEntity();
        video.setPath(source);
        Result result = new Result();
        new VideoCutTask().execute(video, out.getPath(), 0, 3000, result);
        for (int i = 0; i < 1000 && "not finished".equals(result.path); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(VideoCutTask.isRunning());
        return result;
    }

    @Test
    public void aCutWritesTheNewFileAndAFailedOneLeavesNone() throws Exception {
        File source = folder.newFile("clip.mp4");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getPath()),
                MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[4096]);
        File out = new File(folder.getRoot(), "clip_cut.mp4");
        assertEquals(out.getPath(), cut(source.getPath(), out).path);
        assertTrue(out.length() > 0);

        File failed = new File(folder.getRoot(), "missing_cut.mp4");
        Result result = cut(new File(folder.getRoot(), "missing.mp4").getPath(), failed);
        assertNull(result.path);
        assertFalse(failed.exists());
    }
}

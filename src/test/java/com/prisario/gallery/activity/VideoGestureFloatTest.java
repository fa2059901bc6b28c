/*
 * Robolectric tests that drive the video player screen through raw touch gestures on its surface
 * overlay and through its floating-window button. Each test opens the screen with
 * VideoPlayJobsTest.play, which writes 3-second videos, sets up a media provider and hands the
 * list to the shared VideoPlayerManager singleton. That singleton and the provider outlive a
 * single test, so tearDown shuts the provider and stops playback. Gestures are built as
 * MotionEvents, dispatched to the view, and followed by a main-looper idle so posted work runs
 * before the asserts. The float test finds the floating window among the views held by the shadow
 * window manager.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.prisario.gallery.module.video.floatwindow.FloatWindowView;
import com.prisario.gallery.module.video.play.view.SurfaceOverlayView;
import com.prisario.gallery.module.video.player.VideoPlayerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import photo.view.hd.gallery.R;

/**
 * The player screen's gestures on its SurfaceOverlayView, and play in the floating window.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoGestureFloatTest {

    @After
    public void tearDown() {
        // provider is the static field set by the latest play call; shutting it and stopping the
        // singleton player keeps one test's media store and playback out of the next.
        VideoPlayJobsTest.provider.shutdown();
        VideoPlayerManager.getInstance().stop();
    }

    /** Touches the view with the pointers at the given x, y pairs (two pointers from the second). */
    private static void touch(View view, int action, float... xy) {
        // Each pointer takes an x and a y, so four floats make two pointers; an odd trailing value
        // is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Ids follow the array index, so the second finger of a pinch keeps id 1 across its
            // DOWN, MOVE and UP events and can be tracked by it.
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are the same, so no gesture here depends on time passing
        // between events.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
        // Idling runs what the overlay posts on release, such as the seek, before the caller reads
        // the player.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dragsSeekAndSetVolumeAndBrightnessAndAPinchZooms() throws Exception {
        VideoPlayActivity activity = VideoPlayJobsTest.play("a.mp4");
        VideoPlayerManager player = VideoPlayerManager.getInstance();
        // The screen opens playing and this click pauses it, so the position changes only through
        // the drags below.
        activity.findViewById(R.id.video_overlay_play).performClick();
        SurfaceOverlayView surface = activity.findViewById(R.id.surface_overlay_view);
        float w = surface.getWidth();
        float h = surface.getHeight();
        int start = player.getCurrentPosition();

        // Sideways: the width spans the 3 s video; a quarter of it moves 750 ms on release.
        drag(surface, w / 4, h / 2, w / 2, h / 2);
        // A drag from w/4 to w/2 covers a quarter of the width; with the width mapped to the 3000
        // ms duration that is 3000 / 4 = 750 ms.
        assertEquals(start + 750, player.getCurrentPosition());
        // While locked a drag does nothing.
        activity.findViewById(R.id.video_overlay_unlocked).performClick();
        drag(surface, w / 4, h / 2, w / 2, h / 2);
        assertEquals(start + 750, player.getCurrentPosition());
        // Unlocking again so the volume, brightness and pinch gestures below take effect.
        activity.findViewById(R.id.video_overlay_locked).performClick();

        // Up the right half: the height spans 15 volume steps.
        drag(surface, w * 3 / 4, h * 0.9f, w * 3 / 4, h * 0.9f - h / 15 * 3.5f);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 7, set by play; 3.5 steps up gives 10.5, and the asserted 10 shows
        // the half step does not round up.
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Up and then down the left half: the height spans the whole brightness range.
        drag(surface, w / 4, h * 0.9f, w / 4, h * 0.3f);
        // The drag rises from 0.9h to 0.3h, 0.6 of the height; the 0.011 tolerance allows for
        // rounding of the window attribute.
        assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.011f);
        drag(surface, w / 4, h * 0.3f, w / 4, h * 0.5f);
        // Moving down 0.2 of the height lowers the brightness by 0.2, from 0.6 to 0.4.
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.011f);

        // Two fingers spreading from 120x240 apart to 200x400 zoom the video 5/3 times.
        touch(surface, MotionEvent.ACTION_DOWN, 110, 135);
        // The pointer index 1 is packed into the bits above ACTION_POINTER_INDEX_SHIFT, so this
        // event reports the second finger going down.
        touch(surface, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 135, 210, 335);
        // This move spaces the fingers 120x240 apart, and the scale is measured from here: 200 /
        // 100 from the pointer-down spacing would give 2, not the asserted 5/3.
        touch(surface, MotionEvent.ACTION_MOVE, 100, 115, 220, 355);
        // The fingers are now 200x400 apart: 200 / 120 = 400 / 240 = 5/3.
        touch(surface, MotionEvent.ACTION_MOVE, 60, 35, 260, 435);
        // The second finger lifts first, then the last one leaves with ACTION_UP.
        touch(surface, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 35, 260, 435);
        touch(surface, MotionEvent.ACTION_UP, 60, 35);
        assertEquals(5f / 3, activity.getScale(), 0.01f);
        View texture = activity.getTextureView();
        // The texture view's height follows the scale: its parent's height times 5/3, within one
        // pixel.
        assertEquals(((View) texture.getParent()).getHeight() * 5f / 3, texture.getLayoutParams().height, 1f);
    }

    private static List<View> windows() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The floating window is added through the window manager, so it appears in this list;
        // callers take the last entry as the newest window.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    @Test
    public void theFloatButtonAsksForTheOverlayPermissionThenPlaysInTheFloatingWindow() throws Exception {
        VideoPlayActivity activity = VideoPlayJobsTest.play("a.mp4", "b.mp4");
        VideoPlayerManager player = VideoPlayerManager.getInstance();
        // Without overlay permission the button opens the system settings page for a result,
        // pointed at this app's package.
        activity.findViewById(R.id.video_overlay_float).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertEquals("package:" + activity.getPackageName(), request.getDataString());
        // getType() is 1 while the player screen holds the display; later it reads 2 once the
        // window holds it and 0 after closing.
        assertEquals(1, player.getDisplay().getType());

        // Back from the settings page with the permission given, playback moves to the window.
        ShadowSettings.setCanDrawOverlays(true);
        // The result is delivered by hand, and onRestart is called as a return from settings would
        // call it; the half-second idle lets the posted move to the window run.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        activity.onRestart();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(2, player.getDisplay().getType());
        // Once the window takes the display, the player screen finishes itself.
        assertTrue(activity.isFinishing());
        FloatWindowView window = (FloatWindowView) windows().get(windows().size() - 1);
        assertTrue(player.isPlaying());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a second of window playback the position has moved at least 900 ms; the lower
        // bound leaves room for timing.
        assertTrue(player.getCurrentPosition() >= 900);

        // Full screen opens the player screen again, which takes the display from the window.
        window.findViewById(R.id.float_full).performClick();
        // The window starts the screen from the application context, so the intent is read from
        // the application's shadow and the activity is built from it by hand.
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(VideoPlayActivity.class, full).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, player.getDisplay().getType());
        // Taking the display back removes the floating window from the window manager.
        assertFalse(windows().contains(window));
        assertTrue(player.isPlaying());

        // With the permission the button moves playback to a new window at once; closing it stops.
        activity.findViewById(R.id.video_overlay_float).performClick();
        assertEquals(2, player.getDisplay().getType());
        window = (FloatWindowView) windows().get(windows().size() - 1);
        assertTrue(player.isPlaying());
        window.findViewById(R.id.float_close).performClick();
        // Closing the window stops playback, leaves getType() at 0 and removes the window.
        assertFalse(player.isPlaying());
        assertEquals(0, player.getDisplay().getType());
        assertFalse(windows().contains(window));
    }
}

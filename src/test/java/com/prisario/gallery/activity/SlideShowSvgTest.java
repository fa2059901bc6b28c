/*
 * Shows pictures in MainActivity's viewer and checks the slideshow and SVG decoding. It uses files
 * written to a Robolectric external storage folder, with entities built by hand rather than read
 * from the media store. Timing is driven by idleFor on the paused main looper, so each idle(n)
 * runs what is due within n seconds. The slideshow checks read the pager's private scroller and
 * transformer by reflection. They also read the visibility of the slide view and the current item
 * of both pagers. The SVG test polls until the page's drawable is a PictureDrawable.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.android.providers.media.MediaProvider;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.FlipPageTransformer;
import com.prisario.gallery.module.slide.viewpager.SpeedScroller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.AppConfig;
import app.common.AppPrefs;
import app.common.BackgroundExecutor;
import photo.view.hd.gallery.R;

/**
 * The viewer over MainActivity: the slideshow that starts itself after the idle time (order,
 * transition, interval, videos skipped, stop on touch), and an SVG page decoded by the app's
 * Glide module.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideShowSvgTest {

    /**
     * host is rebuilt in each setUp, so each test gets a fresh MainActivity.
     */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "slide-storage");
    private MediaProvider provider;
    private MainActivity host;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        new File(STORAGE, "DCIM").mkdirs();
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    /**
     * Writes the bytes to DCIM under the given name and returns an entity with the absolute path,
     * the given media type and the byte count as size.
     */
    private static ImageEntity entity(String name, int mediaType, byte[] data) throws Exception {
        File file = new File(STORAGE, "DCIM/" + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        ImageEntity entity = new ImageEntity();
        entity.setPath(file.getAbsolutePath());
        entity.setMediaType(mediaType);
        entity.setSize(data.length);
        return entity;
    }

    /**
     * A 40 by 30 solid green PNG, handed on as media type 1.
     */
    private static ImageEntity picture(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return entity(name, 1, out.toByteArray());
    }

    /**
     * Looks the field up on ViewPager itself, so private fields of ViewPager can be read from an
     * instance of a subclass.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = ViewPager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * idleFor runs every main-looper task due within the given span; idle(0) runs only what is due
     * now.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000));
    }

    @Test
    public void slideShowStartsWhenIdleAndStopsOnTouch() throws Exception {
        // With autoSlideTime 2 the show is still hidden after 1 s and visible after 2 s; with
        // slideDuration 1 the slide pager moves one page a second later, as the assertions trace.
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.setAutoSlide(true);
        prefs.setSlideMode(1);
        prefs.setSlideAnimType(3);
        prefs.setSlideExcludeVideo(true);
        AppConfig.autoSlideTime = 2;
        AppConfig.slideDuration = 1;
        Settings.System.putInt(host.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        // The video sits at index 1 between pictures, so with videos excluded, slide page 1 is
        // b.png, which is index 2 in the viewer's list.
        List<ImageEntity> list = Arrays.asList(picture("a.png"), entity("v.mp4", 3, new byte[]{1}), picture("b.png"), picture("c.png"));
        host.showPreview(new ArrayList<>(list), 0, null);
        idle(1);
        View slideView = host.findViewById(R.id.preview_slide_view);
        assertEquals(View.GONE, slideView.getVisibility());

        idle(1);
        assertEquals(View.VISIBLE, slideView.getVisibility());
        ViewPager slides = host.findViewById(R.id.preview_slide_pager);
        assertTrue(field(slides, "mScroller") instanceof SpeedScroller);
        assertTrue(field(slides, "mPageTransformer") instanceof FlipPageTransformer);
        assertEquals(0, slides.getCurrentItem());
        idle(1);
        assertEquals(1, slides.getCurrentItem());

        // Once the page has scrolled in, a touch stops the show; the viewer comes back on the
        // picture shown (b, after the skipped video).
        idle(1);
        // The host draws no frames, and the pager reports the page scrolled in when drawn.
        View decor = host.getWindow().getDecorView();
        decor.draw(new android.graphics.Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5, 5) with no meta state, sent straight to the slide view.
        slideView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(1);
        assertEquals(View.GONE, slideView.getVisibility());
        assertEquals(2, ((ViewPager2) host.findViewById(R.id.preview_view_pager)).getCurrentItem());
    }

    @Test
    public void playingBackwardsFromTheFirstPictureEnds() throws Exception {
        // showPreviewList puts the slide view on screen at once, with no idle wait; after four
        // seconds in this mode the end toast is shown and the view is hidden.
        AppPrefs.getInstance().setSlideMode(3);
        host.showPreviewList(new ArrayList<>(Arrays.asList(picture("a.png"), picture("b.png"))), null);
        View slideView = host.findViewById(R.id.preview_slide_view);
        assertEquals(View.VISIBLE, slideView.getVisibility());
        idle(4);
        assertEquals(host.getString(R.string.slide_play_end), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, slideView.getVisibility());
    }

    @Test
    public void anSvgPageDecodesToAPicture() throws Exception {
        // A 20 by 10 red rectangle as an SVG document.
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"20\" height=\"10\"><rect width=\"20\" height=\"10\" fill=\"red\"/></svg>";
        host.showPreview(new ArrayList<>(Arrays.asList(entity("s.svg", 1, svg.getBytes()))), 0, null);
        ImageView page = null;
        // Glide decodes off the main thread, so each round sleeps, drains the looper and looks the
        // page up again, since it may not exist yet; the loop stops at a PictureDrawable or after
        // 100 rounds.
        for (int i = 0; i < 100 && (page == null || !(page.getDrawable() instanceof PictureDrawable)); i++) {
            Thread.sleep(30);
            idle(0);
            shadowOf(Looper.getMainLooper()).idle();
            page = host.findViewById(R.id.preview_gif_view);
        }
        assertTrue(page.getDrawable() instanceof PictureDrawable);
    }
}

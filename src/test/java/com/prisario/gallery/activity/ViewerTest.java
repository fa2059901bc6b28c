/*
 * Drives the gallery's photo viewer end to end under Robolectric. Before each test, setUp builds
 * fake external storage with a Trip album of three PNGs and a Party album of one, backs it with a
 * real media provider and syncs MediaManager. open() then starts the main screen, taps the Trip
 * tile, builds the album screen from the intent it started and taps a grid photo. Tests act on the
 * viewer's PreviewLayout and check files on disk, the viewer's entity list, started intents,
 * toasts and the recorded print job. The helpers more and next read the album and preview fields
 * set by open(), so open() must run first in any test that uses them.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.activity.GalleryTestSupport.deleteTree;
import static com.prisario.gallery.activity.GalleryTestSupport.idleWithFileTasks;
import static com.prisario.gallery.activity.GalleryTestSupport.resetLastClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.providers.media.MediaProvider;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.data.repository.ImageRepository;
import photo.view.hd.gallery.R;
import android.net.Uri;
import app.common.AppPrefs;
import app.data.repository.MediaManager;
import app.hide.db.AlbumManager;
import com.prisario.photoeditor.manager.params.EditorParams;
import java.lang.reflect.Field;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The in-app viewer over an album's grid: paging, bars, drag down, and its actions to their results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViewerTest.Printer.class)
public class ViewerTest {

    /**
     * Root of the fake external storage; setUp deletes it before every test so no files carry
     * over.
     */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "viewer-storage");
    private final File trip = new File(STORAGE, "Pictures/Trip");
    private final File party = new File(STORAGE, "Pictures/Party");
    private MediaProvider provider;
    /**
     * Set by open(); the hide test pauses and resumes it to bring the album back to the front.
     */
    private ActivityController<AlbumImageActivity> controller;
    private AlbumImageActivity album;
    /**
     * The album's viewer overlay, captured by open(); most assertions and helpers read its pages,
     * position and buttons.
     */
    private PreviewLayout preview;

    /** Records the print job the print service is handed. */
    @Implements(android.print.PrintManager.class)
    public static class Printer {
        /**
         * Static so the tests can read the name without a handle to the shadow instance.
         */
        static String job;

        @Implementation
        protected android.print.PrintJob print(String name, android.print.PrintDocumentAdapter adapter, android.print.PrintAttributes attributes) {
            job = name;
            // Only the job name is checked, so no job object is returned.
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        resetLastClick();
        deleteTree(STORAGE);
        // Points external storage and its directory list at the temporary tree, so the app and the
        // media provider both use it.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.addExternalDir(STORAGE.getPath());
        // Registers block counts for the tree so free-space queries on it report room.
        ShadowStatFs.registerStats(STORAGE, 1000000, 1000000, 1000000);
        // Maps the calling uid to this app's package so lookups of the caller's package by uid
        // resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(
                android.os.Binder.getCallingUid(), RuntimeEnvironment.getApplication().getPackageName());
        trip.mkdirs();
        party.mkdirs();
        // The fourth name climbs out of Trip, so Trip gets a.png, b.png and c.png and Party gets
        // d.png; the paging test expects exactly three pages.
        for (String name : new String[]{"a.png", "b.png", "c.png", "../Party/d.png"}) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // Opaque alpha combined with a colour taken from the name's hash gives the PNGs
            // different content.
            bitmap.eraseColor(0xff000000 | name.hashCode());
            try (FileOutputStream out = new FileOutputStream(new File(trip, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Through reflection, clears the static instance field of ImageRepository and the helper
        // field of the AlbumManager singleton, so what they held from an earlier test is built
        // anew against the fresh storage.
        for (Object[] single : new Object[][]{{ImageRepository.class, "instance", null},
                {AlbumManager.class, "helper", AlbumManager.getInstance()}}) {
            Field field = ((Class<?>) single[0]).getDeclaredField((String) single[1]);
            field.setAccessible(true);
            // For the static field the target is null, which Field.set ignores for static fields.
            field.set(single[2], null);
        }
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        sync();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    /** All tab -> album Trip -> tap the first photo: the viewer shows over the album grid. */
    private ImageEntity open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen finish loading albums before the Trip tile is searched for.
        idleWithFileTasks();
        tap(tile(main.getWindow().getDecorView(), "Trip"));
        controller = Robolectric.buildActivity(AlbumImageActivity.class, shadowOf(main).getNextStartedActivity());
        // Window focus is reported so code that reacts to focus runs as it would on a device.
        album = controller.setup().windowFocusChanged(true).get();
        idleWithFileTasks();
        RecyclerView grid = album.findViewById(R.id.recyclerview);
        // Children are tried in order until the overlay becomes visible; those without click
        // listeners are skipped.
        for (int i = 0; i < grid.getChildCount() && album.previewLayout.getVisibility() != View.VISIBLE; i++) {
            if (grid.getChildAt(i).hasOnClickListeners()) {
                tap(grid.getChildAt(i));
            }
        }
        preview = album.previewLayout;
        assertEquals(View.VISIBLE, preview.getVisibility());
        return preview.getEntities().get(preview.getCurrentPosition());
    }

    @Test
    public void pagesTogglesBarsAndDragsDownToClose() throws Exception {
        open();
        assertEquals(3, preview.getEntities().size());
        ViewPager2 pager = preview.findViewById(R.id.preview_view_pager);
        pager.beginFakeDrag();
        // A leftward drag of 60% of the width passes the halfway point, so once a second of idling
        // lets the animation end the pager settles on the next page, position 1.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, preview.getCurrentPosition());

        View top = preview.findViewById(R.id.preview_top_layout);
        // The first image view found in the pager; tapping it toggles the top bar, which first
        // hides and then shows again.
        View page = pager.findViewById(R.id.preview_image_view);
        tap(page);
        assertEquals(View.GONE, top.getVisibility());
        tap(page);
        assertEquals(View.VISIBLE, top.getVisibility());

        View slide = preview.findViewById(R.id.preview_slide_up_layout);
        // Dragging up by half the slide layout's height opens details for the current photo, page
        // 1, while the viewer stays open underneath.
        drag(slide, -slide.getHeight() / 2f);
        DetailPreviewActivity details = Robolectric.buildActivity(DetailPreviewActivity.class, next()).setup().get();
        idleWithFileTasks();
        ArrayList<View> found = new ArrayList<>();
        details.getWindow().getDecorView().findViewsWithText(found, preview.getEntities().get(1).getPath(), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        assertEquals(View.VISIBLE, preview.getVisibility());
        // Dragging down by the same distance closes the overlay.
        drag(slide, slide.getHeight() / 2f);
        assertEquals(View.GONE, preview.getVisibility());
    }

    /**
     * Sends a down, a move by a quarter of dy, a move by all of it and an up at the view's centre,
     * 10 ms apart, then drains background tasks. For a 400 px tall view and dy = -200, y goes 200,
     * 150, 0, 0, so a negative dy drags up.
     */
    private static void drag(View slide, float dy) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = slide.getWidth() / 2f;
        float y = slide.getHeight() / 2f;
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 4, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        idleWithFileTasks();
    }

    @Test
    public void moveFromTheViewerPutsThePhotoInThePickedAlbumAndDropsIt() throws Exception {
        // Only the file name is kept, because the moved photo is expected under the same name in
        // Party.
        String name = new File(open().getPath()).getName();
        more(R.string.move_to);
        tap(tile(Robolectric.buildActivity(MoveToAlbumActivity.class, next()).setup().get().getWindow().getDecorView(), "Party"));
        assertTrue(new File(party, name).exists());
        assertFalse(new File(trip, name).exists());
        assertEquals(2, preview.getEntities().size());
    }

    @Test
    public void hideAsksForAPasswordThenMovesThePhotoIntoTheVault() throws Exception {
        File shown = new File(open().getPath());
        // With no password set, hiding first sends the user to set one and leaves the file where
        // it was.
        tap(preview.findViewById(R.id.preview_encrypt));
        assertEquals(SetPasswordActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(shown.exists());
        // The password is set; back on the album the parked photo is hidden.
        AppPrefs.getInstance().setPassword("1234");
        controller.pause().resume();
        idleWithFileTasks();
        // Cleared once the resume has run; the remaining checks read files and the vault, not the
        // password.
        AppPrefs.getInstance().setPassword(null);
        assertFalse(shown.exists());
        assertEquals(2, preview.getEntities().size());
        // The vault lists one entry: the photo just hidden.
        assertEquals(1, AlbumManager.getInstance().loadImages(false).size());
    }

    @Test
    public void shareEditOpenWithAndPrintHandThePhotoOn() throws Exception {
        ImageEntity shown = open();
        tap(preview.findViewById(R.id.preview_share));
        assertEquals(ShareActivity.class.getName(), next().getComponent().getClassName());

        tap(preview.findViewById(R.id.preview_edit));
        // The params are kept for their save callback, which the test calls later in place of the
        // editor.
        EditorParams params = next().getParcelableExtra(EditorParams.EXTRA_PARAMS);
        assertEquals(shown.getPath(), params.getImagePath());
        assertEquals(trip.getPath(), params.getSaveDir());
        more(R.string.open_with);
        // Open with starts a chooser whose wrapped intent views the photo through a content uri
        // rather than a file path.
        Intent view = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        more(R.string.print);
        assertEquals(new File(shown.getPath()).getName(), Printer.job);

        // The editor saves a larger copy beside the photo and reports it; once MediaManager's worker
        // has loaded it from the media store, the viewer's page shows it.
        File edited = new File(trip, "edited.png");
        try (FileOutputStream out = new FileOutputStream(edited)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        params.getSaveCallback().onPhotoSaved(java.util.Collections.singletonList(edited.getPath()));
        MediaManager.getInstance().reloadData();
        // Reads MediaManager's private executor so the test can wait on it. An empty task
        // submitted after reloadData and waited on with get() holds the test until the worker
        // reaches it, and the idle that follows runs what it posted to the main thread.
        Field worker = MediaManager.class.getDeclaredField("executor");
        worker.setAccessible(true);
        ((java.util.concurrent.ExecutorService) worker.get(MediaManager.getInstance())).submit(() -> { }).get();
        idleWithFileTasks();
        assertEquals(edited.getPath(), preview.getEntities().get(preview.getCurrentPosition()).getPath());
        // ViewPager2's first child is its internal RecyclerView, which gives the holder bound at
        // the current position.
        RecyclerView pages = (RecyclerView) ((ViewPager2) preview.findViewById(R.id.preview_view_pager)).getChildAt(0);
        ScaleImageView page = pages.findViewHolderForAdapterPosition(preview.getCurrentPosition()).itemView.findViewById(R.id.preview_image_view);
        ViewerPagesTest.draw(page);
        // Once drawn, the page reports the edited copy's source width of 80, not the original's
        // 64.
        assertEquals(80, page.getSWidth());
    }

    /** Another app views a uri the media store doesn't know: it shows alone and every action is refused. */
    @Test
    public void anUnknownUriFromAnotherAppShowsAloneAndRefusesTheActions() throws Exception {
        // The media store has no entry for this content uri, so the viewer gets a single page.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://com.example.files/doc/7"), "image/jpeg");
        PhotoPreviewIntentActivity other =
                Robolectric.buildActivity(PhotoPreviewIntentActivity.class, view).setup().get();
        idleWithFileTasks();
        ViewPager2 pager = other.findViewById(R.id.preview_view_pager);
        assertEquals(1, pager.getAdapter().getItemCount());
        tap(other.findViewById(R.id.preview_rotate));
        assertEquals(other.getString(R.string.can_not_operation), ShadowToast.getTextOfLatestToast());
    }

    /** The viewer's "more" button, then the named item of its menu. */
    private void more(int title) throws Exception {
        tap(preview.findViewById(R.id.preview_more));
        // The menu is a popup window, so its item is searched for by title in the latest popup's
        // content view.
        tap(tile(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), album.getString(title)));
    }

    /**
     * Runs MediaManager's private sync through reflection, so the files written in setUp are
     * synced before any screen loads.
     */
    private static void sync() throws Exception {
        java.lang.reflect.Method sync = MediaManager.class.getDeclaredMethod("sync");
        sync.setAccessible(true);
        sync.invoke(MediaManager.getInstance());
    }

    private Intent next() throws Exception {
        // Idles first so any activity start posted by the last tap has happened.
        idleWithFileTasks();
        return shadowOf(album).getNextStartedActivity();
    }

    private static void tap(View view) throws Exception {
        // Advancing the clock a second before every click keeps taps from following one another
        // within a short interval.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idleWithFileTasks();
    }

    /**
     * Takes the first view showing the text (a case-insensitive substring match) and climbs to the
     * nearest ancestor with a click listener, so the whole tile or menu row is tapped. get(0)
     * throws and fails the test if no view shows the text.
     */
    private static View tile(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View tile = found.get(0);
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        return tile;
    }

    /** Lets the background work (and the file-task queue) finish and the main thread run what it posted. */
}

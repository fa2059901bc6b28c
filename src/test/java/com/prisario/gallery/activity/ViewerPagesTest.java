/*
 * Robolectric tests of the media viewer opened over MainActivity, and of unhiding from a private
 * album's viewer. setUp clears the storage folder, writes a 64x48 PNG, a 400x4000 PNG, a two-frame
 * GIF and an mp4 into Pictures/Trip, runs MediaManager's private sync by reflection so the
 * repository lists them, and starts MainActivity. page opens the viewer at a file's index and
 * returns that page's view; tap and tile click through menus and popups, and draw makes the tiled
 * image view settle its scale. After each step idleWithFileTasks lets background and file-task
 * work finish before the asserts.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.android.providers.media.MediaProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.prisario.gallery.view.photoview.PhotoView;
import com.prisario.gallery.view.subscaleview.ScaleImageView;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.SaveParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.AppPrefs;
import app.core.file.util.HiddenPaths;
import app.data.repository.ImageRepository;
import app.data.repository.MediaManager;
import app.hide.db.AlbumManager;
import photo.view.hd.gallery.R;

/**
 * The viewer's pages as a grid opens them over MainActivity: a GIF, a long picture in tiles, zoom,
 * video trim and the collage (grid) choice; and unhide from a private album's viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerPagesTest {

    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "pages-storage");
    /**
     * Every file setUp writes goes into this folder, whose name the repository reports as the
     * bucket.
     */
    private final File trip = new File(STORAGE, "Pictures/Trip");
    private MediaProvider provider;
    private MainActivity host;
    /**
     * Filled once per test from the repository; page uses its order as the pager's index.
     */
    private List<ImageEntity> images;

    @Before
    public void setUp() throws Exception {
        resetLastClick();
        // The folder is emptied first, so each test sees only the files written below.
        deleteTree(STORAGE);
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.addExternalDir(STORAGE.getPath());
        // One million total, free and available blocks for STORAGE, so free-space checks on it
        // find room.
        ShadowStatFs.registerStats(STORAGE, 1000000, 1000000, 1000000);
        // Storage permissions are granted up front, so reading, writing and moving files raise no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        trip.mkdirs();
        picture("a.png", 64, 48);
        // 4000 pixels tall against 400 wide, the page shows it with the tiled view instead of the
        // GIF view.
        picture("long.png", 400, 4000);
        // A GIF of two 1x1 frames, red then blue, looping.
        byte[] frame = {0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0};
        try (FileOutputStream out = new FileOutputStream(new File(trip, "anim.gif"))) {
            out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xFF, 0, 0, 0, 0, (byte) 0xFF});
            out.write(new byte[]{0x21, (byte) 0xFF, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0});
            out.write(frame);
            frame[20] = 0x4C;
            out.write(frame);
            out.write(0x3B);
        }
        // 64 zero bytes under an .mp4 name give the viewer a video page with the trim button.
        try (FileOutputStream out = new FileOutputStream(new File(trip, "clip.mp4"))) {
            out.write(new byte[64]);
        }
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // sync is private, so it is called through reflection; this indexes the files before
        // getAllImages reads them.
        java.lang.reflect.Method sync = MediaManager.class.getDeclaredMethod("sync");
        sync.setAccessible(true);
        sync.invoke(MediaManager.getInstance());
        images = ImageRepository.getInstance().getAllImages();
        // The grid host is started after the repository is filled, so it finds the files at once.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleWithFileTasks();
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    private void picture(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Each picture gets an opaque colour from its name's hash; OR-ing 0xff000000 sets full
        // alpha.
        bitmap.eraseColor(0xff000000 | name.hashCode());
        try (FileOutputStream out = new FileOutputStream(new File(trip, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Opens the viewer on the named file as a grid tap does, and returns its page. */
    private View page(String name) throws Exception {
        // The loop keeps the last path ending with the name; if none matches, index stays -1.
        int index = -1;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getPath().endsWith(name)) {
                index = i;
            }
        }
        host.showPreview(images, index, null);
        idleWithFileTasks();
        ViewPager2 pager = host.findViewById(R.id.preview_view_pager);
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, and the holder is
        // found by the same adapter index.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        return pages.findViewHolderForAdapterPosition(index).itemView;
    }

    @Test
    public void gifAndLongPicturesGetTheirOwnViews() throws Exception {
        View gifPage = page("anim.gif");
        PhotoView gif = gifPage.findViewById(R.id.preview_gif_view);
        assertEquals(View.GONE, gifPage.findViewById(R.id.preview_image_view).getVisibility());
        // The GIF page decodes the file as a GifDrawable with both frames.
        assertEquals(2, ((GifDrawable) gif.getDrawable()).getFrameCount());
        // The viewer is closed before the next one opens over the same host.
        host.previewLayout.close();
        // The long picture is read from its file in tiles at full size, not as a bitmap capped at the screen.
        View longPage = page("long.png");
        ScaleImageView tiled = longPage.findViewById(R.id.preview_image_view);
        assertEquals(View.GONE, longPage.findViewById(R.id.preview_gif_view).getVisibility());
        draw(tiled);
        assertEquals(4000, tiled.getSHeight());
        // The source size is the file's full 400x4000, not a bitmap cut down to the screen.
        assertEquals(400, tiled.getSWidth());
    }

    @Test
    public void aDoubleTapZoomsAndLeavingThePageResetsIt() throws Exception {
        ScaleImageView view = page("long.png").findViewById(R.id.preview_image_view);
        draw(view);
        // The scale that fits the picture to the view, taken after it settles.
        float fitted = view.getScale();
        long t = SystemClock.uptimeMillis();
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // t grows 50 ms per event, and each event's down time is the one before it; down, up,
            // down, up at one point form a double tap.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, a, 160, 200, 0));
        }
        // The zoom animates by the wall clock over half a second.
        Thread.sleep(700);
        draw(view);
        // The double tap zooms the long picture to scale 1, its full pixel size.
        assertEquals(1f, view.getScale(), 0.001f);
        ViewPager2 pager = host.findViewById(R.id.preview_view_pager);
        int at = pager.getCurrentItem();
        // Moves one page away without animation, to 1 when at 0 or to the page before, then back.
        pager.setCurrentItem(at == 0 ? 1 : at - 1, false);
        idleWithFileTasks();
        pager.setCurrentItem(at, false);
        idleWithFileTasks();
        draw(view);
        // Leaving and coming back puts the scale back to the fitted value.
        assertEquals(fitted, view.getScale(), 0.001f);
    }

    @Test
    public void trimOnAVideoPageOpensTheCutterWithTheVideo() throws Exception {
        page("clip.mp4");
        View cut = host.findViewById(R.id.preview_cut);
        // The trim button is shown only on a video page.
        assertEquals(View.VISIBLE, cut.getVisibility());
        tap(cut);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ImageEntity video = intent.getParcelableExtra("video");
        // The cutter is asked for a result with the video entity as a parcelable extra under
        // video.
        assertEquals(new File(trip, "clip.mp4").getPath(), video.getPath());
        VideoCutActivity cutter = Robolectric.buildActivity(VideoCutActivity.class, intent).setup().get();
        idleWithFileTasks();
        // Built from that intent, the cutter stays open once it has the video.
        assertFalse(cutter.isFinishing());
    }

    @Test
    public void collageChoiceGoesOnToTheCollageEditor() throws Exception {
        page("a.png");
        tap(host.findViewById(R.id.preview_more));
        // tile finds the Collage item in the More popup by its label and climbs to the view that
        // takes the click.
        tap(tile(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), host.getString(R.string.collage)));
        // The dialog's grid option starts the collage select screen, which is built from the
        // recorded intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.collage_grid).performClick();
        CollageSelectActivity select = Robolectric.buildActivity(CollageSelectActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idleWithFileTasks();
        // A cell's expand icon previews it; Add, shown in the toolbar above the preview, takes a touch at its place.
        RecyclerView grid = (RecyclerView) ((ViewPager) select.findViewById(R.id.viewpager)).getChildAt(0);
        tap(grid.getChildAt(0).findViewById(R.id.item_expand_view));
        View add = select.findViewById(R.id.btn_add);
        int[] at = new int[2];
        // Add is touched through the decor view at its centre in window coordinates, so the touch
        // reaches whatever view is drawn there.
        add.getLocationInWindow(at);
        // The clock moves a second before the touch, as tap does before its clicks.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            select.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t += 50, action,
                    at[0] + add.getWidth() / 2f, at[1] + add.getHeight() / 2f, 0));
        }
        idleWithFileTasks();
        // The count label must show the p_selected_amount text filled with 2 and 18.
        assertEquals(select.getString(R.string.p_selected_amount, 2, 18),
                ((TextView) select.findViewById(R.id.collage_select_size)).getText().toString());
        tap(select.findViewById(R.id.btn_next));
        Intent editor = shadowOf(select).getNextStartedActivity();
        // Next starts the collage editor with CollageParams whose first photo is a.png, the
        // picture the viewer was on.
        assertEquals("com.prisario.photoeditor.activity.CollageActivity", editor.getComponent().getClassName());
        List<Photo> photos = ((CollageParams) editor.getParcelableExtra(SaveParams.EXTRA_PARAMS)).getPhotos();
        assertEquals(new File(trip, "a.png").getPath(), photos.get(0).getData());
    }

    /** Private album Secret -> tap a photo -> unhide: it goes back to its path and MediaStore, and leaves the viewer. */
    @Test
    public void unhideFromThePrivateAlbumsViewer() throws Exception {
        // A password is set for the private album flow and cleared again right after the unhide.
        AppPrefs.getInstance().setSafeNumberPassword("1234");
        for (String name : new String[]{"x.jpg", "y.jpg"}) {
            ImageEntity entity = new ImageEntity();
            entity.setMediaType(1);
            // Each entity keeps its path under DCIM/Camera and sits at a hidden path made for
            // media type 1.
            entity.setOriginalPath(new File(STORAGE, "DCIM/Camera/" + name).getAbsolutePath());
            entity.setPath(HiddenPaths.createHiddenPath(RuntimeEnvironment.getApplication(), name, 1));
            entity.setHideTime(System.currentTimeMillis());
            entity.setAlbumName("Secret");
            entity.setBucketName("Camera");
            new File(entity.getPath()).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(entity.getPath())) {
                // The file content is just the name; only the file's presence and place are
                // checked.
                out.write(name.getBytes());
            }
            AlbumManager.getInstance().saveEntity(entity);
        }
        // The album is registered under the name the entities carry and the GroupEntity passes to
        // the activity.
        AlbumManager.getInstance().addAlbum("Secret");
        GroupEntity group = new GroupEntity();
        group.setBucketName("Secret");
        AlbumPrivacyActivity album = Robolectric.buildActivity(AlbumPrivacyActivity.class,
                new Intent().putExtra("group_entity", group)).setup().get();
        idleWithFileTasks();
        RecyclerView grid = album.findViewById(R.id.recyclerview);
        // Tapping the first grid cell opens the album's own viewer.
        tap(grid.getChildAt(0));
        PreviewLayout preview = album.previewLayout;
        // The entity on screen, read before the unhide changes the list.
        ImageEntity shown = preview.getEntities().get(preview.getCurrentPosition());
        String hiddenPath = shown.getPath();
        // The tap unhides the shown photo: the hidden file moves back to its original path.
        tap(preview.findViewById(R.id.preview_decode));
        AppPrefs.getInstance().setSafeNumberPassword(null);

        assertFalse(new File(hiddenPath).exists());
        assertTrue(new File(shown.getOriginalPath()).exists());
        try (Cursor cursor = album.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                MediaStore.MediaColumns.DATA + " = ?", new String[]{shown.getOriginalPath()}, null)) {
            // The restored path is in the media store again, as exactly one row.
            assertEquals(1, cursor.getCount());
        }
        assertEquals(1, preview.getEntities().size());
        // The viewer keeps only the other photo, and the private album holds one image.
        assertFalse(shown.getOriginalPath().equals(preview.getEntities().get(0).getOriginalPath()));
        assertEquals(1, AlbumManager.getInstance().loadImages(false).size());
    }

    private static void tap(View view) throws Exception {
        // The clock moves a second before each click, so clicks in a row are spaced in time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idleWithFileTasks();
    }

    private static View tile(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws if no view carries the text.
        View tile = found.get(0);
        // The label is on an inner view; the walk climbs parents up to the first view that has a
        // click listener.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        return tile;
    }

    /** The view settles its scale when drawn, and only once it has its image and size. */
    static void draw(ScaleImageView view) throws Exception {
        // Up to 100 tries of 30 ms, 3 s, each idling the main looper and drawing into a bitmap the
        // view's size, until the view reports ready.
        for (int i = 0; i < 100 && !view.isReady(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        // One more draw after the view is ready settles the scale the caller reads.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Lets the background work (and the file-task queue) finish and the main thread run what it posted. */
}

/*
 * Robolectric tests that drive the gallery through its real screens on a freshly filled emulated
 * storage, then check three things for each result: the file on disk, its ImageRepository entry
 * and its MediaStore row. Every test first builds the main screen with startMain. It then reaches
 * each action by clicking views it finds by text or id, after calling layout so that the lists
 * have rows. File work finishes off the test thread, so the steps are chained with idle, which
 * waits for BackgroundExecutor and runs the main looper, and with waitFor, which repeats idle
 * until a condition holds. setUp rebuilds the storage and clears the reflected static state, so no
 * test depends on another.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.activity.GalleryTestSupport.resetLastClick;
import static com.prisario.gallery.activity.GalleryTestSupport.deleteTree;
import static com.prisario.gallery.activity.GalleryTestSupport.find;
import static com.prisario.gallery.activity.GalleryTestSupport.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;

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
import java.time.Duration;
import java.util.ArrayList;

import app.common.AppConfig;
import app.common.BackgroundExecutor;
import app.core.gallery.menu.MenuItemEntry;
import app.data.repository.ImageRepository;
import app.hide.db.AlbumManager;
import com.prisario.gallery.base.BasePreviewActivity;
import photo.view.hd.gallery.R;

/**
 * Media actions reached from the main screen: copy and move to an album, add pictures to a new
 * album, and a photo's rename, rotate, favourites and delete from its preview.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaActionsTest {

    /**
     * Root of the emulated storage, taken as the parent of the public DCIM folder, so that
     * "DCIM/Camera" and "Pictures/Trip" built on it are the public folders.
     */
    private File storage;

    /**
     * MediaProvider registered under MediaStore.AUTHORITY for each test and shut down in tearDown.
     */
    private MediaProvider provider;

    @Before
    public void setUp() throws Exception {
        storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
        // Removes whatever an earlier test left, such as DCIM/Party after a move, before the
        // fixture files are written again.
        deleteTree(storage);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.addExternalDir(storage.getPath());
        // 1000000 total, free and available blocks, so a delete takes the trash path; the
        // low-space test registers 100, 10, 10 instead.
        ShadowStatFs.registerStats(storage, 1000000, 1000000, 1000000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Maps the calling uid to this app's package, so that a package lookup by that uid finds
        // the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(
                android.os.Binder.getCallingUid(), RuntimeEnvironment.getApplication().getPackageName());
        // Three photos in Camera and two in Trip; put writes each file's name as its content.
        put(new File(storage, "DCIM/Camera"), "IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg");
        put(new File(storage, "Pictures/Trip"), "beach.png", "hill.png");
        // Registered after the files are written.
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        AppConfig.trashTime = 30;
        resetLastClick();
        // ImageRepository's field is static, so the target passed is null.
        reset(ImageRepository.class, "instance", null);
        // AlbumManager's helper is an instance field, so it is cleared on the object that
        // getInstance returns.
        reset(AlbumManager.class, "helper", AlbumManager.getInstance());
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    /** Copy an album's photos to Camera, then move them to a new album made from the picker's header. */
    @Test
    public void copyAndMoveToAlbumFromTheAlbumGrid() throws Exception {
        MainActivity main = startMain();
        // A long click on the Trip tile starts selection with that album chosen, which the copy_to
        // menu item then acts on.
        selectAlbum(main, "Trip");
        main.onMenuItemClick(MenuItemEntry.create(R.string.copy_to), null);
        // Builds the activity that main asked to start, with the very intent it used.
        MoveToAlbumActivity copy = Robolectric.buildActivity(MoveToAlbumActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        // row climbs from the "Camera" text to the list's direct child, so the click reaches the
        // row's own listener.
        row(copy, "Camera").performClick();
        waitFor(copy::isFinishing);
        assertTrue(copy.isFinishing());
        // A copy leaves the source in Trip.
        assertTrue(new File(storage, "Pictures/Trip/beach.png").exists());
        File copied = new File(storage, "DCIM/Camera/beach.png");
        assertTrue(copied.exists());
        assertNotNull(ImageRepository.getInstance().findByPath(copied.getAbsolutePath()));
        assertTrue(inMediaStore(copied));

        // Trip is selected again because the copy ended the earlier selection flow.
        selectAlbum(main, "Trip");
        main.onMenuItemClick(MenuItemEntry.create(R.string.move_to), null);
        MoveToAlbumActivity move = Robolectric.buildActivity(MoveToAlbumActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView list = move.findViewById(R.id.recyclerview);
        layout(list);
        // Child 0 is the picker's header, which asks for a new album name instead of naming an
        // existing album.
        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("Party");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        waitFor(move::isFinishing);
        // The new album is expected under DCIM, and the move removes the source from Trip.
        File moved = new File(storage, "DCIM/Party/hill.png");
        assertTrue(moved.exists());
        assertFalse(new File(storage, "Pictures/Trip/hill.png").exists());
        assertNotNull(ImageRepository.getInstance().findByPath(moved.getAbsolutePath()));
        assertTrue(inMediaStore(moved));
        // onResume is called directly so that main reloads its albums; find throws an
        // AssertionError if no view reads exactly "Party".
        main.onResume();
        idle();
        find(main.getWindow().getDecorView(), "Party");
    }

    /** New album, then the picker: all pictures selected, the confirm dialog switched to move, the files land in the album. */
    @Test
    public void addPicturesToANewAlbum() throws Exception {
        MainActivity main = startMain();
        main.onMenuItemClick(MenuItemEntry.create(R.string.new_album), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("Party");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        AddSelectPictureActivity picker = Robolectric.buildActivity(AddSelectPictureActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        // The whole window is laid out so that the header's check box and the complete button
        // exist before they are clicked.
        layout(picker.getWindow().getDecorView());
        picker.findViewById(R.id.item_header_checked).performClick();
        picker.findViewById(R.id.select_complete).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Switches the confirm dialog from copy to move, so the sources must disappear.
        dialog.findViewById(R.id.delete_source).performClick();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        waitFor(picker::isFinishing);

        // One photo from each source album is checked, e.g. "DCIM/Camera/IMG_1.jpg" gives getName
        // "IMG_1.jpg" and so "DCIM/Party/IMG_1.jpg".
        for (String path : new String[]{"DCIM/Camera/IMG_1.jpg", "Pictures/Trip/beach.png"}) {
            File moved = new File(storage, "DCIM/Party/" + new File(path).getName());
            assertFalse(new File(storage, path).exists());
            assertTrue(moved.exists());
            assertNotNull(ImageRepository.getInstance().findByPath(moved.getAbsolutePath()));
        }
    }

    /** A photo opened from its album: rotate, favourite and back, rename (a taken name refused) and delete to the trash from the preview. */
    @Test
    public void photoActionsFromThePreview() throws Exception {
        // Leaves beach.png as Trip's only photo, so the first tile that openPreview clicks is that
        // photo.
        new File(storage, "Pictures/Trip/hill.png").delete();
        MainActivity main = startMain();
        BasePreviewActivity album = openPreview(main);
        // The preview_unfavorite id is the toggle; this first click adds the photo to favourites.
        click(album, R.id.preview_rotate);
        click(album, R.id.preview_unfavorite);
        idle();
        File photo = new File(storage, "Pictures/Trip/beach.png");
        // One rotate is expected to store an orientation of 90.
        assertEquals(90, ImageRepository.getInstance().findByPath(photo.getAbsolutePath()).getOrientation());
        com.prisario.gallery.entity.GroupEntity favourites = new com.prisario.gallery.entity.GroupEntity(2, "");
        assertEquals(photo.getAbsolutePath(), ImageRepository.getInstance().queryImages(favourites, AppConfig.mediaType).get(0).getPath());
        // Main shows a favourites entry once it holds a photo, and shows none once it is empty
        // again.
        find(main.getWindow().getDecorView(), main.getString(R.string.my_favorite));
        click(album, R.id.preview_unfavorite);
        assertTrue(ImageRepository.getInstance().queryImages(favourites, AppConfig.mediaType).isEmpty());
        ArrayList<View> shown = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(shown, main.getString(R.string.my_favorite), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(shown.isEmpty());

        click(album, R.id.preview_more);
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Rename").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // taken.png is written only after the dialog is open, so the clash is found on confirm;
        // "taken" keeps the photo's ".png" and clashes, while "sunset" becomes sunset.png.
        put(new File(storage, "Pictures/Trip"), "taken.png");
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("taken");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertEquals(album.getString(R.string.name_has_existed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A refused name leaves the dialog open and the file where it was.
        assertTrue(dialog.isShowing() && photo.exists());
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("sunset");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        File renamed = new File(storage, "Pictures/Trip/sunset.png");
        waitFor(renamed::exists);
        assertFalse(photo.exists());
        assertNotNull(ImageRepository.getInstance().findByPath(renamed.getAbsolutePath()));
        assertTrue(inMediaStore(renamed));

        click(album, R.id.preview_delete);
        dialog = ShadowDialog.getLatestDialog();
        // With plenty of space the message is confirm_trash formatted for one photo.
        assertEquals(album.getString(R.string.confirm_trash, 1),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // The trash gaining an entry marks the end of the delete task.
        waitFor(() -> !AlbumManager.getInstance().getTrashImages().isEmpty());
        assertFalse(renamed.exists());
        assertNull(ImageRepository.getInstance().findByPath(renamed.getAbsolutePath()));
    }

    /** With little free space the dialog says the photo goes for good, and it does: no trash entry. */
    @Test
    public void deleteWithLowSpaceIsForGoodAsTheDialogSays() throws Exception {
        MainActivity main = startMain();
        BasePreviewActivity album = openPreview(main);
        // 100 total, 10 free and 10 available blocks, low enough that the dialog offers a
        // permanent delete with confirm_delete.
        ShadowStatFs.registerStats(storage, 100, 10, 10);
        click(album, R.id.preview_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(album.getString(R.string.confirm_delete, 1),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // Trip starts with two files, so one left means the delete has run.
        waitFor(() -> new File(storage, "Pictures/Trip").list().length == 1);
        // An extra idle, so a trash entry would have had time to appear before the check that
        // there is none.
        idle();
        assertTrue(AlbumManager.getInstance().getTrashImages().isEmpty());
    }

    /**
     * Opens Trip from main, then its first photo; the preview is shown inside AlbumImageActivity,
     * which is returned as the preview activity.
     */
    private BasePreviewActivity openPreview(MainActivity main) throws Exception {
        View tile = find(main.getWindow().getDecorView(), "Trip");
        while (!(tile.getParent() instanceof RecyclerView)) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        AlbumImageActivity album = Robolectric.buildActivity(AlbumImageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        // Laid out so that the grid binds rows and findViewById finds the first image.
        layout(album.getWindow().getDecorView());
        View photo = album.findViewById(R.id.item_image_view);
        while (!(photo.getParent() instanceof RecyclerView)) {
            photo = (View) photo.getParent();
        }
        photo.performClick();
        idle();
        // Laid out again so that the preview's buttons are measured before click uses them.
        layout(album.getWindow().getDecorView());
        return album;
    }

    private static void click(android.app.Activity activity, int id) throws Exception {
        // Moves the clock a second on, so ViewUtils does not refuse two clicks in a row as too
        // fast.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        idle();
    }

    private static View row(android.app.Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        layout(list);
        View row = find(list, name);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Exact 1080 by 1920 measure and layout, so a RecyclerView creates and binds its rows before
     * the test looks them up.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private boolean inMediaStore(File file) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), null, MediaStore.MediaColumns.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null)) {
            // True when at least one row has the file's absolute path as its DATA column; a null
            // cursor counts as absent.
            return cursor != null && cursor.moveToFirst();
        }
    }

    private static void selectAlbum(MainActivity main, String name) throws Exception {
        View tile = find(main.getWindow().getDecorView(), name);
        while (!(tile.getParent() instanceof RecyclerView)) {
            tile = (View) tile.getParent();
        }
        // A long click rather than a click, so the album is selected instead of opened.
        tile.performLongClick();
        idle();
    }

    /** The app started as a user starts it, then this class's longer wait for its file work. */
    private MainActivity startMain() throws Exception {
        MainActivity main = GalleryTestSupport.startMain();
        idle();
        return main;
    }

    /**
     * Like Callable but returning boolean; a condition can throw checked exceptions and can be a
     * method reference such as copy::isFinishing.
     */
    private interface Condition {
        boolean met() throws Exception;
    }

    /** Idles until the file task's listener has run. */
    private static void waitFor(Condition condition) throws Exception {
        // At most 100 rounds, each of at least 320 ms of sleep, so a condition that never holds
        // fails after about half a minute.
        for (int i = 0; i < 100 && !condition.met(); i++) {
            idle();
        }
        // Fails the test if the condition still does not hold; the idle after it lets what the
        // listener posted run.
        assertTrue(condition.met());
        idle();
    }

    /** Lets the background work finish and the main thread run what it posted. */
    private static void idle() throws InterruptedException {
        // Four rounds, each an 80 ms sleep, a wait while the executor has running or queued tasks,
        // then a main-looper drain; repeating catches background work started by main-thread
        // callbacks.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(80);
            while (BackgroundExecutor.getExecutor().getActiveCount() > 0 || !BackgroundExecutor.getExecutor().getQueue().isEmpty()) {
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void reset(Class<?> type, String name, Object target) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Field.set ignores the target when the field is static.
        field.set(target, null);
    }
}

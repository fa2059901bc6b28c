/*
 * Exercises album actions the way a user reaches them: MainActivity's menu handler, the dialogs it
 * opens and the activities it starts. The results are then checked on disk, in ImageRepository or
 * in the visible views. Each test starts from a storage that setUp wipes and fills with three
 * camera files and two Trip pictures, with a new MediaProvider that tearDown shuts down.
 * Robolectric does not launch started activities, so tests build them from the recorded intent. To
 * act on an album, a test finds its title view by text and climbs to the RecyclerView's direct
 * child, which is the list item itself.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.activity.GalleryTestSupport.deleteTree;
import static com.prisario.gallery.activity.GalleryTestSupport.find;
import static com.prisario.gallery.activity.GalleryTestSupport.idle;
import static com.prisario.gallery.activity.GalleryTestSupport.put;
import static com.prisario.gallery.activity.GalleryTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.android.providers.media.MediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.core.gallery.menu.MenuItemEntry;
import photo.view.hd.gallery.R;

/**
 * Album jobs of the main screen, reached as the user reaches them: the main screen's menus and
 * the dialogs and activities they open, on media the test puts in the storage.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

    /**
     * The storage root, which is the parent of the public DCIM folder and is rebuilt for each
     * test.
     */
    private File storage;

    /**
     * Kept so that tearDown can shut down the provider that setUp registered.
     */
    private MediaProvider provider;

    @Before
    public void setUp() throws Exception {
        // The storage root the app's public DCIM folder lies in.
        storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
        // Wiping first keeps leftovers of another test, such as the Holiday folder made by the
        // rename test, out of this one.
        deleteTree(storage);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        put(new File(storage, "DCIM/Camera"), "IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg");
        put(new File(storage, "Pictures/Trip"), "beach.png", "hill.png");
        // The provider is registered after the files are placed, so it sees them.
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    /** New album from the main menu: an empty or an existing name is refused, a new one goes on to the picker. */
    @Test
    public void newAlbumRefusesEmptyAndDuplicateNames() throws Exception {
        MainActivity main = startMain();
        // The entry is built from the string resource the menu handler matches on. No view is
        // passed.
        main.onMenuItemClick(MenuItemEntry.create(R.string.new_album), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.dialog_edittext);
        View confirm = dialog.findViewById(R.id.dialog_confirm);

        // A name of spaces counts as empty, and the toast asks for a name.
        name.setText("  ");
        confirm.performClick();
        idle();
        assertEquals(main.getString(R.string.new_album_name), ShadowToast.getTextOfLatestToast());

        // Camera is the name of the DCIM/Camera album, so the name is refused and the dialog stays
        // open.
        name.setText("Camera");
        confirm.performClick();
        idle();
        assertEquals(main.getString(R.string.already_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A new name closes the dialog and leads to AddSelectPictureActivity. The album itself is
        // not checked here.
        name.setText("Party");
        confirm.performClick();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddSelectPictureActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    /** Rename an album: long press selects it, the footer's rename opens the dialog, the folder and its photos move. */
    @Test
    public void renameAlbumFromTheAlbumGrid() throws Exception {
        MainActivity main = startMain();
        View screen = main.getWindow().getDecorView();
        View tile = find(screen, "Trip");
        // Climbs from the title text to the item view that the RecyclerView holds, because the
        // long press is made on that item.
        while (!(tile.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            tile = (View) tile.getParent();
        }
        // A long press puts Trip in the selection, and the footer's rename button then acts on
        // that selection.
        tile.performLongClick();
        idle();
        screen.findViewById(R.id.bottom_album_rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("Holiday");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        idle();

        // The rename moves the folder on disk: the old path is gone and both pictures sit under
        // the new name.
        assertFalse(new File(storage, "Pictures/Trip").exists());
        assertTrue(new File(storage, "Pictures/Holiday/beach.png").exists());
        assertTrue(new File(storage, "Pictures/Holiday/hill.png").exists());
        boolean found = false;
        // found stays true once any returned group has the name Holiday and a path ending in
        // Pictures/Holiday.
        for (com.prisario.gallery.entity.GroupEntity group : app.data.repository.ImageRepository.getInstance().queryAllGroups(false)) {
            found |= "Holiday".equals(group.getBucketName()) && group.getAlbumPath().endsWith("Pictures/Holiday");
        }
        assertTrue(found);
    }

    /** Hide an album from the lists: the main menu opens the exclude list, a tap excludes it, the grid drops it. */
    @Test
    public void excludeAlbumHidesItFromTheAlbumGrid() throws Exception {
        MainActivity main = startMain();
        main.onMenuItemClick(MenuItemEntry.create(R.string.exclude_album), null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The activity is kept through its controller so the test can pause it later.
        org.robolectric.android.controller.ActivityController<ExcludeAlbumActivity> controller =
                Robolectric.buildActivity(ExcludeAlbumActivity.class, next).setup();
        idle();
        View row = find(controller.get().getWindow().getDecorView(), "Trip");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        // The switch is found inside the Trip row, so only that album is toggled.
        row.findViewById(R.id.exclude_switch).performClick();
        idle();
        // The exclude screen is paused before the checks, so any work it does on pause has already
        // happened when the repository and the grid are read.
        controller.pause();
        idle();

        for (com.prisario.gallery.entity.GroupEntity group : app.data.repository.ImageRepository.getInstance().queryAllGroups(false)) {
            assertFalse("Trip".equals(group.getBucketName()));
        }
        java.util.ArrayList<View> shown = new java.util.ArrayList<>();
        // findViewsWithText matches text that contains Trip, ignoring case, so an empty result
        // means no visible view shows the name.
        main.getWindow().getDecorView().findViewsWithText(shown, "Trip", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(shown.isEmpty());
    }

    /** Set an album's cover: selected in the grid, the cover menu opens the picker, a tap stores the photo as cover. */
    @Test
    public void setCoverStoresThePickedPhoto() throws Exception {
        MainActivity main = startMain();
        View tile = find(main.getWindow().getDecorView(), "Trip");
        while (!(tile.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            tile = (View) tile.getParent();
        }
        tile.performLongClick();
        idle();
        main.onMenuItemClick(MenuItemEntry.create(0), null);
        Intent next = shadowOf(main).getNextStartedActivity();
        SetCoverActivity cover = Robolectric.buildActivity(SetCoverActivity.class, next).setup().get();
        idle();
        androidx.recyclerview.widget.RecyclerView list = cover.findViewById(R.id.recyclerview);
        View photo = null;
        // Takes the first list child that has a click listener; the loop stops as soon as one is
        // found.
        for (int i = 0; i < list.getChildCount() && photo == null; i++) {
            photo = list.getChildAt(i).hasOnClickListeners() ? list.getChildAt(i) : null;
        }
        photo.performClick();
        idle();

        // Picking a photo finishes the cover screen.
        assertTrue(cover.isFinishing());
        String path = null;
        for (com.prisario.gallery.entity.GroupEntity group : app.data.repository.ImageRepository.getInstance().queryAlbumSettings()) {
            // The last stored setting whose path ends in Pictures/Trip sets the path. The assert
            // message shows that path if the check fails.
            path = group.getAlbumPath().endsWith("Pictures/Trip") ? group.getCoverPath() : path;
        }
        assertTrue(path, path != null && path.contains("Pictures/Trip/"));
    }

    /** Pin an album and show its details from the grid's selection menu. */
    @Test
    public void pinAndDetailsOfASelectedAlbum() throws Exception {
        MainActivity main = startMain();
        selectTrip(main);
        main.onMenuItemClick(MenuItemEntry.create(R.string.pin), null);
        idle();
        long pinTime = 0;
        for (com.prisario.gallery.entity.GroupEntity group : app.data.repository.ImageRepository.getInstance().queryAlbumSettings()) {
            // Keeps the pin time of the Trip setting, and a positive time shows that the pin was
            // stored.
            pinTime = group.getAlbumPath().endsWith("Pictures/Trip") ? group.getPinTime() : pinTime;
        }
        assertTrue(pinTime > 0);

        // The details action is issued on a fresh selection of Trip.
        selectTrip(main);
        main.onMenuItemClick(MenuItemEntry.create(R.string.main_exif), null);
        Intent next = shadowOf(main).getNextStartedActivity();
        DetailAlbumActivity details = Robolectric.buildActivity(DetailAlbumActivity.class, next).setup().get();
        assertEquals("Trip", ((android.widget.TextView) details.findViewById(R.id.detail_name)).getText().toString());
        // The details screen shows the album's absolute folder path under the test storage.
        assertEquals(new File(storage, "Pictures/Trip").getAbsolutePath(),
                ((android.widget.TextView) details.findViewById(R.id.detail_path)).getText().toString());
    }

    /**
     * Long-presses the item view of the Trip tile, which the pin and details steps need as the
     * selected album.
     */
    private static void selectTrip(MainActivity main) throws Exception {
        View tile = find(main.getWindow().getDecorView(), "Trip");
        while (!(tile.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            tile = (View) tile.getParent();
        }
        tile.performLongClick();
        idle();
    }
}

/*
 * Runs search jobs end to end over real files. setUp rebuilds external storage with two camera
 * photos and two Trip pictures, then starts MediaProvider so that queries see them. Each test
 * opens SearchActivity, either from the main screen's menu or directly, and submits a keyword
 * through the edit text's search action. It then drives the result list, the selection bars and
 * their dialogs, checking both the views and the files on disk. Two find helpers walk the view
 * tree, one by type and one by exact visible text. tearDown shuts the provider down and resets
 * GalleryTestSupport's last-click state.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.activity.GalleryTestSupport.resetLastClick;
import static com.prisario.gallery.activity.GalleryTestSupport.deleteTree;
import static com.prisario.gallery.activity.GalleryTestSupport.idle;
import static com.prisario.gallery.activity.GalleryTestSupport.put;
import static com.prisario.gallery.activity.GalleryTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.prisario.gallery.view.search.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.common.AppPrefs;
import app.gallery.album.GalleryAlbums;
import app.hide.db.AlbumManager;
import photo.view.hd.gallery.R;

/**
 * Search from the main screen's menu: the default page, a typed word that becomes a tag and
 * lists the matching photos and albums, an album renamed from the results, the history cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * Root of the emulated external storage: the parent of the public DCIM folder. It is wiped and
     * refilled before each test.
     */
    private File storage;

    private MediaProvider provider;

    @Before
    public void setUp() throws Exception {
        storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
        // Deleting the whole tree first stops files renamed, deleted or hidden by an earlier test
        // from showing up in this test's results.
        deleteTree(storage);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.addExternalDir(storage.getPath());
        // Registers large, non-zero space figures for the root, so any StatFs query on it reports
        // room.
        org.robolectric.shadows.ShadowStatFs.registerStats(storage, 1000000, 1000000, 1000000);
        put(new File(storage, "DCIM/Camera"), "IMG_1.jpg", "IMG_2.jpg");
        put(new File(storage, "Pictures/Trip"), "beach.png", "hill.png");
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        provider.shutdown();
        resetLastClick();
    }

    @Test
    public void typedWordListsMatchesAndAnAlbumIsRenamedFromTheResults() throws Exception {
        MainActivity main = startMain();
        // The toolbar's more menu lists search; picking it opens the search screen.
        shadowOf(main).clickMenuItem(R.id.menu_more);
        // find throws unless a shown TextView reads exactly Search, so this line also asserts that
        // the menu offers it.
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Search").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Robolectric only records the started intent; the search activity has to be built from it
        // by hand.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        idle();
        // The default page: time albums, no place albums (no addresses), no history yet.
        assertEquals(View.VISIBLE, search.findViewById(R.id.default_layout).getVisibility());
        // More than zero children means at least one time album was laid out from the four files.
        assertTrue(((ViewGroup) search.findViewById(R.id.time_recyclerview)).getChildCount() > 0);
        assertEquals(View.GONE, search.findViewById(R.id.search_place_group).getVisibility());

        SearchView box = find(search.getWindow().getDecorView(), SearchView.class);
        EditText text = search.findViewById(R.id.search_view_edittext);
        text.setText("trip");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // The submitted word becomes exactly one tag in the SearchView and the only entry in the
        // history.
        assertEquals(1, box.getItems().size());
        assertEquals("trip", box.getItems().get(0).getKeyword());
        assertEquals(Arrays.asList("trip"), GalleryAlbums.getSavedStringList());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_layout).getVisibility());
        View screen = search.getWindow().getDecorView();
        // The Trip album and its two photos, nothing of Camera.
        View album = find(screen, "Trip");
        androidx.recyclerview.widget.RecyclerView results = search.findViewById(R.id.recyclerview);
        java.util.List<com.prisario.gallery.entity.ImageEntity> images = ((gallery.adapter.MediaListAdapter) results.getAdapter()).getImages();
        assertEquals(2, images.size());
        assertTrue(images.stream().allMatch(image -> image.getPath().contains("Pictures/Trip/")));
        // The adapter holds 5 rows for only 2 images, so 3 of its rows are not photos.
        assertEquals(5, results.getAdapter().getItemCount());
        // A suggestion (the photos' day, their kind) becomes a second tag.
        androidx.recyclerview.widget.RecyclerView suggestions = search.findViewById(R.id.recommend_recyclerview);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        suggestions.getChildAt(0).performClick();
        idle();
        assertEquals(2, box.getItems().size());
        // The image list is still the 2 Trip photos, so the added tag does not narrow the results
        // here.
        assertEquals(2, ((gallery.adapter.MediaListAdapter) results.getAdapter()).getImages().size());

        // Long press the album cell, rename it from the album bar.
        while (!(album.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            album = (View) album.getParent();
        }
        album.performLongClick();
        idle();
        // The clock moves a second ahead, so this click does not fall within a second of the long
        // press.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(R.id.bottom_album_rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("Holiday");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        idle();
        // The rename is checked on disk: the folder is now Holiday, and beach.png moved with it.
        assertTrue(new File(storage, "Pictures/Holiday/beach.png").exists());

        // The history is cleared after its confirmation.
        search.onBackPressed();
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        search.findViewById(R.id.history_delete).performClick();
        // Pressing OK in the confirmation dialog is what runs the clear.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        idle();
        assertTrue(GalleryAlbums.getSavedStringList().isEmpty());
        assertEquals(View.GONE, search.findViewById(R.id.search_history_group).getVisibility());
    }

    /** A photo of the results shared and deleted from the image bar; then its album hidden from the album bar. */
    @Test
    public void resultPhotoIsSharedAndDeletedAndItsAlbumHidden() throws Exception {
        startMain();
        // The main screen is started first and left running; the search screen is then built
        // directly, without an intent.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idle();
        EditText text = search.findViewById(R.id.search_view_edittext);
        text.setText("Camera");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        androidx.recyclerview.widget.RecyclerView results = search.findViewById(R.id.recyclerview);
        View screen = search.getWindow().getDecorView();
        // Long pressing the second result row selects it and brings up the image bar used next.
        results.getChildAt(1).performLongClick();
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(R.id.bottom_menu_share).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(R.id.bottom_menu_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        File camera = new File(storage, "DCIM/Camera");
        // The delete finishes asynchronously, so the loop drains the looper until the folder is
        // down to one file. The cap of 40 rounds keeps a stuck delete from hanging the test.
        for (int i = 0; i < 40 && camera.list().length > 1; i++) {
            idle();
        }
        idle();
        assertEquals(1, camera.list().length);
        // The results drop from the two Camera photos to one, matching the file left on disk.
        assertEquals(1, ((gallery.adapter.MediaListAdapter) results.getAdapter()).getImages().size());

        AppPrefs.getInstance().setPassword("01258");
        View album = find(results, "Camera");
        while (!(album.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            album = (View) album.getParent();
        }
        album.performLongClick();
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The hide action runs with a password already saved in AppPrefs.
        screen.findViewById(R.id.bottom_album_hide).performClick();
        for (int i = 0; i < 40 && camera.list().length > 0; i++) {
            idle();
        }
        // Hiding moves the remaining photo out of DCIM/Camera, and AlbumManager now lists it under
        // the Camera bucket.
        assertEquals(0, camera.list().length);
        assertEquals(1, AlbumManager.getInstance().getImagesByBucket("Camera").size());
    }

    /**
     * Depth-first search that returns the first view of the given type, checking the root itself
     * before its children; returns null when none matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects the views whose text contains the string, then returns the first one that is shown
     * and whose whole text equals it. Each match is cast to TextView. When none fits, it throws an
     * AssertionError naming the text, so a miss fails the test.
     */
    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no " + text);
    }
}

/*
 * Drives the main screen's browse settings and selection through menu entries and their dialogs,
 * then checks both AppPrefs and what the grids show. setUp builds albums with fixed file times:
 * Trip and Art fall on two days of March 2020, and a camera JPEG written during the run carries
 * EXIF tags. This gives the day, month and recent groupings known counts. Dialogs are answered by
 * clicking option views by id and then confirm. Views are found by id in visible tree order, and
 * pages of the view pager are read by child index. The activities the main screen starts are built
 * from their recorded intents.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.activity.GalleryTestSupport.deleteTree;
import static com.prisario.gallery.activity.GalleryTestSupport.find;
import static com.prisario.gallery.activity.GalleryTestSupport.idle;
import static com.prisario.gallery.activity.GalleryTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.AppPrefs;
import app.core.gallery.menu.MenuItemEntry;
import photo.view.hd.gallery.R;

/**
 * Browse and view jobs of the main screen: the column, sort, date-view and view-as dialogs, selection,
 * opening an album, media details, recent images and album shortcuts, on media the test puts in the storage.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    private File storage;

    private MediaProvider provider;

    @Before
    public void setUp() throws Exception {
        // The storage root, the parent of the public DCIM folder, is wiped and refilled for each
        // test.
        storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
        deleteTree(storage);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Two days of March 2020, and today.
        put(new File(storage, "Pictures/Trip"), new java.util.GregorianCalendar(2020, 2, 20, 12, 0).getTimeInMillis(), "beach.png", "hill.png");
        put(new File(storage, "Pictures/Art"), new java.util.GregorianCalendar(2020, 2, 12, 12, 0).getTimeInMillis(), "sketch.png");
        // A camera JPEG of today with the EXIF a camera writes.
        File jpeg = new File(storage, "DCIM/Camera/IMG_1.jpg");
        jpeg.getParentFile().mkdirs();
        // Writes a real 40x30 JPEG through desktop imaging, so that ExifInterface has a valid JPEG
        // to save its tags into.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_MODEL, "Pixel Test");
        exif.setAttribute(ExifInterface.TAG_F_NUMBER, "1.8");
        // The focal length is the rational 47/10, that is 4.7 mm, and an exposure of 0.01 s is one
        // hundredth of a second. The details screen shows these as 4.7mm and 1/100s.
        exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, "47/10");
        exif.setAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, "200");
        exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.01");
        // saveAttributes rewrites the file in place with the tags set above.
        exif.saveAttributes();
        // Registered after every file exists, so the provider sees all four.
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    /** Columns and sort order of the all-albums grid: each is stored and changes what the grid shows. */
    @Test
    public void columnsAndSortOfTheAlbumGrid() throws Exception {
        MainActivity main = startMain();
        main.onMenuItemClick(MenuItemEntry.create(R.string.display_columns), null);
        // The two-column choice must change both the grid's span count and the stored album
        // column.
        answer(R.id.column_2_layout);
        RecyclerView grid = list(page(main, 0));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, AppPrefs.getInstance().getAlbumColumn());

        main.onMenuItemClick(MenuItemEntry.create(R.string.sort_by), null);
        // Name order descending stores sort type 1 and puts Trip before Art. The indexOf >= 0
        // check also makes sure Trip is shown at all.
        answer(R.id.sort_by_name_layout, R.id.sort_by_desc_layout);
        assertEquals(1, AppPrefs.getInstance().getAllAlbumSortType());
        // The same grid object is read again after each sort, so the sort is applied to the
        // existing list.
        List<String> names = texts(grid, R.id.album_item_title);
        assertTrue(names.toString(), names.indexOf("Trip") >= 0 && names.indexOf("Trip") < names.indexOf("Art"));
        main.onMenuItemClick(MenuItemEntry.create(R.string.sort_by), null);
        // Only the ascending option is clicked this time, and the grid then shows Art before Trip.
        answer(R.id.sort_by_asc_layout);
        names = texts(grid, R.id.album_item_title);
        assertTrue(names.toString(), names.indexOf("Art") >= 0 && names.indexOf("Art") < names.indexOf("Trip"));
    }

    /** The picture tab: view as timeline, month sections instead of days, 3 columns, back to albums; each is stored. */
    @Test
    public void viewAsTimelineAndDateViewOfThePictureTab() throws Exception {
        MainActivity main = startMain();
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1, false);
        idle();
        assertTrue(texts(page(main, 1), R.id.album_item_title).contains("Trip"));
        main.onMenuItemClick(MenuItemEntry.create(R.string.view_as), null);
        // Timeline view groups the photos by day, and the three distinct days give three headers.
        answer(R.id.view_as_1_layout);
        assertTrue(AppPrefs.getInstance().isPhotoTimeline());
        List<String> days = texts(page(main, 1), R.id.item_header_title);
        assertEquals(days.toString(), 3, days.size());

        main.onMenuItemClick(MenuItemEntry.create(R.string.date_view), null);
        // Month view stores date-view type 1, and the two months, March 2020 and the current one,
        // give two headers.
        answer(R.id.date_view_month_layout);
        assertEquals(1, AppPrefs.getInstance().getDateViewType());
        List<String> months = texts(page(main, 1), R.id.item_header_title);
        assertEquals(months.toString(), 2, months.size());

        main.onMenuItemClick(MenuItemEntry.create(R.string.display_columns), null);
        answer(R.id.column_3_layout);
        // The picture tab's column count is stored separately from the album grid's, as image
        // column 3.
        assertEquals(3, ((GridLayoutManager) list(page(main, 1)).getLayoutManager()).getSpanCount());
        assertEquals(3, AppPrefs.getInstance().getImageColumn());
        main.onMenuItemClick(MenuItemEntry.create(R.string.view_as), null);
        // Back to albums: the headers vanish and the Trip tile returns.
        answer(R.id.view_as_2_layout);
        assertFalse(AppPrefs.getInstance().isPhotoTimeline());
        assertTrue(texts(page(main, 1), R.id.item_header_title).isEmpty());
        assertTrue(texts(page(main, 1), R.id.album_item_title).contains("Trip"));
    }

    /** Long press and taps select photos in the timeline with the count shown; details show the EXIF rows. */
    @Test
    public void selectPhotosAndShowTheirDetails() throws Exception {
        // Set before start so the picture tab opens directly in timeline view.
        AppPrefs.getInstance().setPhotoTimeline(true);
        MainActivity main = startMain();
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1, false);
        idle();
        List<View> photos = views(page(main, 1), R.id.item_image_view);
        // Four photos in total: beach, hill, sketch and IMG_1.
        assertEquals(4, photos.size());
        // A long press selects the first photo in tree order. The details below expect IMG_1.jpg,
        // so that tile is today's photo.
        tile(photos.get(0)).performLongClick();
        idle();
        TextView count = main.findViewById(R.id.select_count);
        assertEquals("1 selected", count.getText().toString());
        // Each tap on the select area toggles the photo, so the count goes from 1 to 2 and back to
        // 1.
        tile(photos.get(1)).findViewById(R.id.item_select_layout).performClick();
        assertEquals("2 selected", count.getText().toString());
        tile(photos.get(1)).findViewById(R.id.item_select_layout).performClick();
        assertEquals("1 selected", count.getText().toString());

        main.onMenuItemClick(MenuItemEntry.create(R.string.main_exif), null);
        DetailActivity details = Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("IMG_1.jpg", text(details, R.id.detail_title));
        assertEquals("Pixel Test", text(details, R.id.detail_model_taken));
        // The details screen formats the EXIF values: the f-number as f/1.8, 47/10 as 4.7mm and
        // 0.01 as 1/100s.
        assertEquals("f/1.8", text(details, R.id.detail_aperture));
        assertEquals("4.7mm", text(details, R.id.detail_focal_length));
        assertEquals("ISO 200", text(details, R.id.detail_iso));
        assertEquals("1/100s", text(details, R.id.detail_expoture_time));
    }

    /** A tap on an album tile opens it; long press and taps select tiles; its launcher shortcut opens it too. */
    @Test
    public void openAnAlbumFromTheGridAndFromItsShortcut() throws Exception {
        MainActivity main = startMain();
        View screen = main.getWindow().getDecorView();
        // A plain tap, with nothing selected, opens the album, whose screen shows Trip's two
        // photos.
        tile(find(screen, "Trip")).performClick();
        assertEquals(2, photosOf(shadowOf(main).getNextStartedActivity()));

        tile(find(screen, "Trip")).performLongClick();
        idle();
        TextView count = main.findViewById(R.id.select_count);
        assertEquals("1 selected", count.getText().toString());
        // Once selection mode is on, taps on tiles toggle them instead of opening them.
        tile(find(screen, "Art")).performClick();
        idle();
        assertEquals("2 selected", count.getText().toString());
        tile(find(screen, "Art")).performClick();
        assertEquals("1 selected", count.getText().toString());

        // With only Trip still selected, the shortcut is pinned for Trip, and its intent opens the
        // same two photos.
        main.onMenuItemClick(MenuItemEntry.create(R.string.create_shortcut), null);
        idle();
        List<android.content.pm.ShortcutInfo> pinned = main.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Trip", pinned.get(0).getShortLabel().toString());
        assertEquals(2, photosOf(pinned.get(0).getIntent()));
    }

    /** The toolbar's recent button goes through the ad stand-in to the recent images: today's photo only; its column menu applies. */
    @Test
    public void recentImagesListTheNewestMedia() throws Exception {
        MainActivity main = startMain();
        // The toolbar item is clicked through the shadow's menu, so the activity's own item
        // handler runs.
        shadowOf(main).clickMenuItem(R.id.menu_recent);
        idle();
        RecentImageActivity recent = Robolectric.buildActivity(RecentImageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        View screen = recent.getWindow().getDecorView();
        // Only today's JPEG counts as recent, so a single Today header and one photo show, and the
        // March files are left out.
        assertEquals(Arrays.asList("Today"), texts(screen, R.id.item_header_title));
        assertEquals(1, views(screen, R.id.item_image_view).size());
        recent.onMenuItemClick(MenuItemEntry.create(R.string.display_columns), null);
        answer(R.id.column_2_layout);
        // list returns the first RecyclerView on the screen, and its span count reflects the
        // two-column choice.
        assertEquals(2, ((GridLayoutManager) list(screen).getLayoutManager()).getSpanCount());
    }

    /** The photos an album screen opened with the intent shows. */
    private static int photosOf(Intent intent) throws Exception {
        // Builds the album screen from the intent, lets its loads settle, then counts its visible
        // image views.
        AlbumImageActivity album = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
        idle();
        return views(album.getWindow().getDecorView(), R.id.item_image_view).size();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list item the view lies in. */
    private static View tile(View view) {
        // Climbs until the parent is a RecyclerView, so the result is the list item itself, which
        // handles the tap and the long press.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Clicks the options on the latest dialog in the given order, then confirm, then idles so the
     * updates it posted reach the views.
     */
    private void answer(int... ids) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : ids) {
            dialog.findViewById(id).performClick();
        }
        dialog.findViewById(R.id.dialog_confirm).performClick();
        idle();
    }

    private static View page(MainActivity main, int index) {
        // Takes the pager's child at the index; the tests treat index 0 as the album grid and
        // index 1 as the picture tab.
        return ((ViewGroup) main.findViewById(R.id.main_viewpager)).getChildAt(index);
    }

    /**
     * Depth-first search that returns the first RecyclerView, or null if none lies under the root.
     */
    private static RecyclerView list(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown views with the id under the root, in the order shown. */
    private static List<View> views(View root, int id) {
        // Only the view's own visibility is tested here: a hidden view is not added, but its
        // children are still searched.
        List<View> views = new ArrayList<>();
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
            views.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return views;
    }

    /**
     * Casts each matched view to TextView, so the id must name text views.
     */
    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root, id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /**
     * Each file holds its own name as bytes. Its last-modified time is set to the given time,
     * which the day, month and recent checks in the tests depend on.
     */
    private static void put(File dir, long time, String... names) throws Exception {
        dir.mkdirs();
        for (String name : names) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes());
            }
            file.setLastModified(time);
        }
    }
}

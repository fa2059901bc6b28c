/*
 * Runs the viewer's wallpaper and collage flows against real PNGs, using native graphics. setUp
 * writes two solid-colour PNGs of different sizes and starts MediaProvider. It then calls
 * MediaManager's private sync by reflection so ImageRepository lists both files, and opens the
 * preview in a MainActivity on a.png. Each test picks an entry from the preview's menu, follows
 * the dialog to the next activity's intent, builds that activity from the intent, and checks what
 * it passes on. settle lets background work and the main looper catch up between steps.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.SaveParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.common.BackgroundExecutor;
import app.core.gallery.menu.MenuItemEntry;
import app.data.repository.ImageRepository;
import app.data.repository.MediaManager;
import photo.view.hd.gallery.R;

/**
 * The viewer's "more" menu: set as lock-screen wallpaper (read at screen size, cropped, handed to
 * WallpaperManager) and freestyle collage (choose, reorder, remove, the 9 limit, on to the editor).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetAsAndCollageTest {

    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "setas-storage");
    private MediaProvider provider;
    private MainActivity host;
    /**
     * Images in the order the repository returned them; the collage test uses indexes into this
     * list as the grid's adapter positions.
     */
    private List<ImageEntity> images;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        File dir = new File(STORAGE, "DCIM/Camera");
        dir.mkdirs();
        write(new File(dir, "a.png"), 1600, 1200, Color.RED);
        write(new File(dir, "b.png"), 40, 30, Color.BLUE);
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // sync is private, so it is reached by reflection; it runs before getAllImages, so that
        // the two written files are listed.
        java.lang.reflect.Method sync = MediaManager.class.getDeclaredMethod("sync");
        sync.setAccessible(true);
        sync.invoke(MediaManager.getInstance());
        images = ImageRepository.getInstance().getAllImages();
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The viewer opens on a.png, the 1600x1200 picture that both tests act on.
        host.showPreview(images, images.indexOf(find("a.png")), null);
        settle();
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    /**
     * Returns the first image whose path ends with the name, or null when none does.
     */
    private ImageEntity find(String name) {
        for (ImageEntity e : images) {
            if (e.getPath().endsWith(name)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Writes a solid-colour bitmap as a PNG at quality 100; with NATIVE graphics the file decodes
     * back to those real dimensions.
     */
    private static void write(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Runs 40 rounds of a 25 ms real sleep plus 20 ms of looper time, about a second of wall time,
     * so work passed between threads and the main looper can finish. It then waits until
     * BackgroundExecutor has no active tasks and drains the looper once more.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        while (BackgroundExecutor.getExecutor().getActiveCount() > 0) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void setAsLockScreenWallpaper() throws Exception {
        host.previewLayout.onMenuItemClick(MenuItemEntry.create(R.string.set_up_photos), null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_set_lock_screen).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        SetWallpaperActivity crop = Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup().get();
        settle();
        View complete = crop.findViewById(R.id.crop_complete);
        // The complete button is visible only once the crop screen has loaded the picture.
        assertEquals(View.VISIBLE, complete.getVisibility());
        complete.performClick();
        settle();
        // settle is run twice, giving the save and the wallpaper call more time than one pass.
        settle();
        WallpaperManager manager = WallpaperManager.getInstance(crop);
        Bitmap lock = shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK);
        // 1600x1200 read at half size for the 470 px screen, then the 320x470 view's part of it.
        assertEquals(408, lock.getWidth());
        assertEquals(600, lock.getHeight());
        // Only the lock screen is set; the home wallpaper slot stays empty.
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(crop.isFinishing());
    }

    @Test
    public void freestyleCollageChoosesReordersAndGoesOn() throws Exception {
        host.previewLayout.onMenuItemClick(MenuItemEntry.create(R.string.collage), null);
        ShadowDialog.getLatestDialog().findViewById(R.id.collage_freestyle).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        CollageSelectActivity select = Robolectric.buildActivity(CollageSelectActivity.class, intent).setup().get();
        settle();
        // findGrid picks the RecyclerView backed by CollageImageAdapter with laid-out children,
        // which is the photo grid and not the selection strip.
        RecyclerView grid = findGrid(select.getWindow().getDecorView());
        RecyclerView strip = select.findViewById(R.id.recyclerview_select);
        int a = images.indexOf(find("a.png"));
        int b = images.indexOf(find("b.png"));
        // [a] from the viewer; tap b: [a, b]; drag b before a: [b, a].
        grid.findViewHolderForAdapterPosition(b).itemView.performClick();
        settle();
        // The strip's drag support is an ItemTouchHelper attached as an item decoration; if there
        // are several, the last one found is kept.
        ItemTouchHelper helper = null;
        for (int i = 0; i < strip.getItemDecorationCount(); i++) {
            if (strip.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) strip.getItemDecorationAt(i);
            }
        }
        // The helper's callback is private, so reflection reaches onMove directly instead of
        // simulating a drag gesture; position 1 is moved onto position 0.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onMove(strip,
                strip.findViewHolderForAdapterPosition(1), strip.findViewHolderForAdapterPosition(0));
        // Seven more taps reach 9; the eighth is refused.
        for (int i = 0; i < 8; i++) {
            // The same picture may be chosen more than once; each tap on a adds another copy to
            // the strip until the limit is reached.
            grid.findViewHolderForAdapterPosition(a).itemView.performClick();
        }
        // The refusal toast carries the limit of 9.
        assertEquals(select.getString(R.string.p_photo_amount_tip, 9), ShadowToast.getTextOfLatestToast());
        settle();
        // Remove the last (a) with its cross: 8 left.
        strip.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.icon_delete).performClick();
        settle();
        // The count label shows 8 chosen out of a maximum of 9 after the removal.
        assertEquals(select.getString(R.string.p_selected_amount, 8, 9),
                ((TextView) select.findViewById(R.id.collage_select_size)).getText().toString());
        select.findViewById(R.id.btn_next).performClick();
        Intent editor = shadowOf(select).getNextStartedActivity();
        assertEquals("com.prisario.photoeditor.activity.FreestyleActivity", editor.getComponent().getClassName());
        // The photos reach the editor as FreestyleParams in the intent's EXTRA_PARAMS extra, kept
        // in strip order, so b comes first and then a.
        List<Photo> photos = ((FreestyleParams) editor.getParcelableExtra(SaveParams.EXTRA_PARAMS)).getPhotos();
        assertEquals(8, photos.size());
        assertEquals(find("b.png").getPath(), photos.get(0).getData());
        assertEquals(find("a.png").getPath(), photos.get(1).getData());
    }

    /**
     * Depth-first search for a RecyclerView whose adapter is CollageImageAdapter and that has at
     * least one child; returns null when none does.
     */
    private static RecyclerView findGrid(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof gallery.adapter.CollageImageAdapter
                && ((RecyclerView) view).getChildCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package app.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.lb.library.AppHolder;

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

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.AppConfig;
import app.common.ImageActions;

import com.prisario.gallery.activity.TrashActivity;
import app.hide.db.AlbumManager;
import com.prisario.gallery.entity.ImageEntity;
import photo.view.hd.gallery.R;

/**
 * Trash: the delete dialog moves a photo to the trash with its time, TrashActivity lists it with
 * the days left, and restore puts the file back where it was.
 */
@RunWith(RobolectricTestRunner.class)
public class TrashJobsTest {

    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "trash-jobs-test-storage");

    private MediaProvider provider;

    @Before
    public void setUp() throws Exception {
        deleteTree(STORAGE);
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.addExternalDir(STORAGE.getPath());
        ShadowStatFs.registerStats(STORAGE, 1000000, 1000000, 1000000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(
                android.os.Binder.getCallingUid(), RuntimeEnvironment.getApplication().getPackageName());
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        reset(ImageRepository.class, "instance", null);
        reset(AlbumManager.class, "helper", AlbumManager.getInstance());
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        AppConfig.trashTime = 30;
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    @Test
    public void deleteToTrashListRestore() throws Exception {
        File photo = new File(STORAGE, "DCIM/Camera/IMG_1.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(1);
        }
        MediaManager.getInstance().sync();
        ImageEntity entity = ImageRepository.getInstance().findByPath(photo.getAbsolutePath());
        assertNotNull(entity);

        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        ImageActions.showDeleteDialog(trash, Collections.singletonList(entity), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        waitFor(() -> !AlbumManager.getInstance().getTrashImages().isEmpty());

        assertFalse(photo.exists());
        assertNull(ImageRepository.getInstance().findByPath(photo.getAbsolutePath()));
        ImageEntity trashed = AlbumManager.getInstance().getTrashImages().get(0);
        assertTrue(new File(trashed.getPath()).exists());
        assertTrue(System.currentTimeMillis() - trashed.getTrashTime() < 60000);

        // The trash screen lists it with the days left.
        trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        RecyclerView grid = trash.findViewById(R.id.recyclerview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(grid, texts);
        assertTrue(texts.toString(), texts.contains(trash.getString(R.string.setting_trash_times_value, "29")));

        // Restore: the file goes back to its folder.
        ImageActions.restoreImages(trash, Collections.singletonList(trashed), null);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        waitFor(photo::exists);
        waitFor(() -> AlbumManager.getInstance().getTrashImages().isEmpty());
        assertNotNull(ImageRepository.getInstance().findByPath(photo.getAbsolutePath()));
    }

    private interface Condition {
        boolean met() throws Exception;
    }

    private static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 100 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.met());
    }

    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void reset(Class<?> type, String name, Object target) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, null);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}

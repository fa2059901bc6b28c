/*
 * Checks picture saving and the choice of save format. The first test saves one solid red 120×80
 * bitmap as JPEG and as PNG into a temporary folder and decodes each file back. The second passes
 * lists of photos to EditorPaths.getSaveType and checks the format it picks.
 */
package com.prisario.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.editor.EditorPaths;
import com.prisario.photoeditor.manager.save.ImageSaver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSaverTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Photo photo(String path) {
        Photo photo = new Photo();
        photo.setData(path);
        return photo;
    }

    /**
     * A null options argument decodes the whole picture. Options with inJustDecodeBounds set only
     * fill in the size and MIME type, so the format is read from the file's header.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void savesDecodablePictureOfTheBitmapsSizeAndReportsItsPath() {
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Slot 0 holds the JPEG path and slot 1 the PNG path. They are read right after the loop,
        // so the test relies on save having called back by the time it returns.
        String[] result = new String[2];
        for (String type : new String[]{"jpg", "png"}) {
            ImageSaver.save(RuntimeEnvironment.getApplication(), bitmap, folder.getRoot().getPath(), type,
                    (success, path) -> {
                        assertTrue(success);
                        result[type.equals("jpg") ? 0 : 1] = path;
                    });
        }
        for (String path : result) {
            assertNotNull(path);
            // The file must land directly in the folder passed to save, not in a subfolder.
            assertEquals(folder.getRoot(), new File(path).getParentFile());
            Bitmap saved = decode(path, null);
            assertEquals(120, saved.getWidth());
            assertEquals(80, saved.getHeight());
        }
        assertTrue(result[0].endsWith(".jpg"));
        assertTrue(result[1].endsWith(".png"));
        // A bounds-only decode reads just the header, so a file named .png but encoded another way
        // would fail this check.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(result[1], options);
        assertEquals("image/png", options.outMimeType);
    }

    @Test
    public void saveTypeKeepsTransparencyOfPngPhotos() {
        // Extension case does not matter ("JPEG", "PNG"). A list of only JPEGs saves as jpg, any
        // PNG makes it png even when it follows a webp, and a webp among JPEGs gives webp.
        assertEquals("jpg", EditorPaths.getSaveType(Arrays.asList(photo("/a.jpg"), photo("/b.JPEG"))));
        assertEquals("png", EditorPaths.getSaveType(Arrays.asList(photo("/a.webp"), photo("/b.PNG"), photo("/c.jpg"))));
        assertEquals("webp", EditorPaths.getSaveType(Arrays.asList(photo("/a.jpg"), photo("/b.webp"))));
    }
}

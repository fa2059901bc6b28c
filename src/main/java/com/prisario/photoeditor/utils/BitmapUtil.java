package com.prisario.photoeditor.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bitmaps to files.
 */
public class BitmapUtil {

    /**
     * Writes the bitmap to file in format (JPEG at quality 95), creating the parent folder, and
     * recycles the bitmap afterwards when asked. Returns whether the file was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        boolean saved;
        try (OutputStream out = new FileOutputStream(file)) {
            saved = bitmap.compress(format, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        }
        if (recycle) {
            bitmap.recycle();
        }
        return saved;
    }
}

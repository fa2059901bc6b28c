package com.prisario.photoeditor.manager.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.prisario.photoeditor.utils.BitmapUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an edited picture into its folder and adds it to the media store. Runs on the calling
 * thread, which should not be the UI thread.
 */
public class ImageSaver {

    /**
     * Saves bitmap as type ("png", "webp", anything else JPEG; also the file extension) under a
     * new time-stamped name in dir (the Pictures folder when null), then calls back with the file.
     */
    public static void save(Context context, Bitmap bitmap, String dir, String type, ImageSaveCallback callback) {
        File folder = dir == null ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) : new File(dir);
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(folder, name + "." + type);
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, name + "_" + i + "." + type);
        }
        Bitmap.CompressFormat format;
        String mimeType;
        if ("png".equals(type)) {
            format = Bitmap.CompressFormat.PNG;
            mimeType = "image/png";
        } else if ("webp".equals(type)) {
            format = Bitmap.CompressFormat.WEBP;
            mimeType = "image/webp";
        } else {
            format = Bitmap.CompressFormat.JPEG;
            mimeType = "image/jpeg";
        }
        if (!BitmapUtil.saveBitmap(bitmap, file, format, false)) {
            callback.onSaveFinished(false, null);
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, null);
        callback.onSaveFinished(true, file.getAbsolutePath());
    }
}

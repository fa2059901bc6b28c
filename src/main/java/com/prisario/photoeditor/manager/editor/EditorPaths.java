package com.prisario.photoeditor.manager.editor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.photoeditor.entity.Photo;

import java.util.List;
import java.util.Locale;

/**
 * File types and paths of the editor.
 */
public class EditorPaths {

    /**
     * The types a picture is saved as. Only "png" (index 2) keeps transparency.
     */
    public static final String[] SAVE_TYPES = {"jpg", "webp", "png"};

    /**
     * The type to save a picture made of photos in: PNG if any photo is a PNG, else WebP if any is
     * a WebP, else JPEG.
     */
    public static String getSaveType(List<Photo> photos) {
        String type = SAVE_TYPES[0];
        for (Photo photo : photos) {
            String path = photo.getData() == null ? "" : photo.getData().toLowerCase(Locale.ROOT);
            if (path.endsWith(".png")) {
                return SAVE_TYPES[2];
            }
            if (path.endsWith(".webp")) {
                type = SAVE_TYPES[1];
            }
        }
        return type;
    }

    /**
     * The file path of a picture URI from a picker, or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Serves image files to other apps through content URIs minted on request. createShareUri
 * registers an ImageEntity under a new numeric path in a static map, and query, getType and
 * openFile later look the entity up by the incoming URI's path. Unknown paths give null from all
 * three, and query and openFile also return null when the entity's path is empty. query returns
 * one row with the display name and size, getType maps the name's extension to a MIME type, and
 * openFile opens the file in a mode translated from the mode string. Insert, delete and update
 * change nothing.
 */
package com.prisario.gallery.module.hide.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisario.gallery.entity.ImageEntity;

import app.core.file.util.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import photo.view.hd.gallery.R;

public class PrivacyProvider extends ContentProvider {
    /**
     * Used when a caller passes no projection; these are the two columns query knows how to fill.
     */
    private static final String[] defaultProjection = new String[] {
            OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE
    };
    /**
     * Last id handed out, where zero means none yet. It is only read and written inside the
     * synchronized createShareUri.
     */
    private static long lastPathId;
    /**
     * Wrapped with synchronizedMap so each get and put is atomic on its own. It is shared by every
     * provider instance and caller in the process.
     */
    private static final Map<String, ImageEntity> entitiesByPath = Collections.synchronizedMap(new HashMap<>());

    /**
     * An empty entity path yields an empty name. Otherwise the name is the last segment of the
     * path that PathUtils.getDisplayPath picks from the current and original paths.
     */
    private String buildDisplayName(ImageEntity entity) {
        if (TextUtils.isEmpty(entity.getPath())) {
            return "";
        } else {
            String path = PathUtils.getDisplayPath(entity.getPath(), entity.getOriginalPath());
            return new File(path).getName();
        }
    }

    /**
     * Synchronized so the seed check and the increment happen together, and two callers never
     * receive the same id.
     */
    public static synchronized Uri createShareUri(Context context, ImageEntity entity) {
        // Each shared entity gets a fresh numeric path, seeded from the current time
        if (lastPathId == 0) {
            lastPathId = System.currentTimeMillis();
        }
        // The pre-increment means the seed itself is never used: if the clock reads 1000 on the
        // first call, ids go 1001, 1002 and so on.
        String pathId = String.valueOf(++lastPathId);
        // The authority comes from the file_share_authorities string resource, so it has to match
        // the provider's declared authority for the resolver to route requests here.
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(context.getString(R.string.file_share_authorities)).encodedPath(pathId).build();
        // Stored under uri.getPath(), the same value the lookups below take from incoming URIs.
        entitiesByPath.put(uri.getPath(), entity);
        return uri;
    }

    /**
     * Translates the string open modes r, w, wt, wa, rw and rwt into ParcelFileDescriptor flags,
     * and w and wt both truncate. Any other string leaves 0, which is passed on unchanged to
     * ParcelFileDescriptor.open.
     */
    private static int toParcelMode(String mode) {
        int parcelMode = 0;
        if ("r".equals(mode)) {
            parcelMode = ParcelFileDescriptor.MODE_READ_ONLY;
        } else if ("w".equals(mode) || "wt".equals(mode)) {
            parcelMode = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE;
        } else if ("wa".equals(mode)) {
            parcelMode = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_APPEND;
        } else if ("rw".equals(mode)) {
            parcelMode = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
        } else if ("rwt".equals(mode)) {
            parcelMode = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE;
        }
        return parcelMode;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up, because all state lives in the static map.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        ImageEntity entity = entitiesByPath.get(uri.getPath());
        if (entity == null) {
            return null;
        }
        String path = entity.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (projection == null) {
            projection = defaultProjection;
        }
        File file = new File(path);
        String displayName = buildDisplayName(entity);
        // Columns are copied so the cursor echoes the requested order. Requested columns other
        // than name and size stay null in the row.
        String[] cols = new String[projection.length];
        Object[] values = new Object[cols.length];
        System.arraycopy(projection, 0, cols, 0, cols.length);
        for (int i = 0; i < cols.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(cols[i])) {
                values[i] = displayName;
            } else if (OpenableColumns.SIZE.equals(cols[i])) {
                // The size is read from the file at query time; File.length gives 0 when the file
                // is missing.
                values[i] = file.length();
            }
        }
        // Initial capacity of one, matching the single row.
        final MatrixCursor cursor = new MatrixCursor(cols, 1);
        cursor.addRow(values);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        ImageEntity entity = entitiesByPath.get(uri.getPath());
        if (entity == null) {
            return null;
        }
        String displayName = buildDisplayName(entity);
        // The last dot splits off the extension, so photo.jpeg gives jpeg for the MIME lookup. A
        // name without a dot, including the empty name, skips to the fallback.
        int splitIndex = displayName.lastIndexOf('.');
        if (splitIndex >= 0) {
            String suffix = displayName.substring(splitIndex + 1);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
            if (mimeType != null) {
                return mimeType;
            }
        }
        // Fallback when there is no extension or MimeTypeMap knows no type for it.
        return "application/octet-stream";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // No row is ever created, so null is returned.
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Delete and update both report -1 and touch nothing.
        return -1;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return -1;
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) {
        ImageEntity entity = entitiesByPath.get(uri.getPath());
        if (entity == null) {
            return null;
        }
        String path = entity.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // Checked first, so write modes carrying MODE_CREATE cannot create a file that is not
        // there.
        if (!file.exists()) {
            return null;
        }
        try {
            return ParcelFileDescriptor.open(file, PrivacyProvider.toParcelMode(mode));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}

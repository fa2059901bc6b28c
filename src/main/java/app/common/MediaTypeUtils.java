package app.common;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.lb.library.AppHolder;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.List;
import java.util.Locale;

import app.core.file.util.PathUtils;
import photo.view.hd.gallery.R;

/**
 * What kind of picture a file is, and where new albums go.
 */
public class MediaTypeUtils {

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    public static boolean isGif(String path) {
        return "gif".equals(extension(path));
    }

    public static boolean isGif(ImageEntity entity) {
        return entity.isImage() && isGif(entity.getPath());
    }

    public static boolean isSvg(String path) {
        return "svg".equals(extension(path));
    }

    public static boolean isSvg(ImageEntity entity) {
        return entity.isImage() && isSvg(entity.getPath());
    }

    /**
     * A picture that is not a plain bitmap of JPEG, PNG, WebP, BMP or GIF (an SVG, a HEIF, a raw
     * file, ...): it can be shown but not edited.
     */
    public static boolean isSpecialFormat(String path) {
        switch (extension(path)) {
            case "jpg":
            case "jpeg":
            case "png":
            case "webp":
            case "bmp":
            case "gif":
                return false;
            default:
                return true;
        }
    }

    /**
     * Pictures the editor cannot open: GIFs and special formats.
     */
    public static boolean isUneditable(ImageEntity entity) {
        return isGif(entity.getPath()) || isSpecialFormat(entity.getPath());
    }

    /**
     * The editor takes pictures up to a side ratio of 20 to 1; unknown sizes pass.
     */
    public static boolean isProportionSupported(ImageEntity entity) {
        int width = entity.getWidth();
        int height = entity.getHeight();
        if (width <= 0 || height <= 0) {
            return true;
        }
        return Math.max(width, height) <= 20L * Math.min(width, height);
    }

    public static String getFileName(String path) {
        return PathUtils.getFileName(path);
    }

    /**
     * A new album on the phone's storage is a folder in DCIM.
     */
    public static File getAlbumDirectory(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
    }

    /**
     * The name offered for a new album: the first "Folder n" with no folder in DCIM yet.
     */
    public static String getDefaultAlbumPath(Context context) {
        for (int i = 1; ; i++) {
            String name = context.getString(R.string.folder) + " " + i;
            if (!getAlbumDirectory(name).exists()) {
                return name;
            }
        }
    }

    /**
     * The bucket id of the folder a file is in.
     */
    public static int getBucketIdByPath(String path) {
        return PathUtils.getBucketId(new File(path).getParent());
    }

    /**
     * Whether the files can be moved or copied into albumPath; on Android 11 and later without
     * all-files access only DCIM and the folder of their kind qualify.
     */
    public static boolean checkWritable(Context context, List<ImageEntity> entities, String albumPath) {
        boolean allVideos = !entities.isEmpty();
        for (ImageEntity entity : entities) {
            if (entity.isImage()) {
                allVideos = false;
                break;
            }
        }
        return !FolderUtil.isRestricted(context, albumPath, allVideos);
    }

    /**
     * Asks the media scanner to read the file again, as after it was rotated or renamed.
     */
    public static void refreshMediaStore(String path) {
        MediaScannerConnection.scanFile(AppHolder.getInstance().getContext(), new String[]{path}, null, null);
    }

    /**
     * Reads the storages again before a list of albums is shown, so that a card put in or taken
     * out meanwhile counts for FolderUtil.isRestricted.
     */
    public static void prepare() {
        FolderUtil.loadStoragePaths(AppHolder.getInstance().getContext());
    }
}

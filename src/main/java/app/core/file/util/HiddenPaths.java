package app.core.file.util;

import android.content.Context;

import com.lb.library.AESUtil;

import java.io.File;

import app.common.FilePaths;

/**
 * Where a file goes when it is hidden or moved to the trash, and where it goes back to.
 */
public class HiddenPaths {

    /**
     * A new path in the hidden folder ("image" for type 1, "media" for other types) whose name is
     * the file's own name encrypted, so the folder does not show what it holds. The encrypted
     * name has no dot, so nothing takes it for a picture or a video.
     */
    public static String createHiddenPath(Context context, String path, int type) {
        File dir = new File(FilePaths.getHiddenDir(), type == 1 ? "image" : "media");
        String name = new File(path).getName();
        File target;
        do {
            target = new File(dir, AESUtil.encrypt(name));
        } while (target.exists());
        return target.getAbsolutePath();
    }

    /**
     * The path the file had before it was hidden, or the first free name beside it when another
     * file took that place meanwhile. A file without a recorded path goes to the Restore folder
     * of the storage under its hidden name.
     */
    public static String createRestorePath(String path, String originalPath) {
        if (originalPath == null || originalPath.isEmpty()) {
            String name = AESUtil.decrypt(new File(path).getName());
            return PathUtils.getFreePath(FilePaths.getRootPath() + "Restore" + File.separator
                    + (name == null ? new File(path).getName() : name));
        }
        return PathUtils.getFreePath(originalPath);
    }
}

package app.core.file.task;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.file.data.ItemData;

/**
 * One file a FileTask works on, and what it does with it.
 */
public abstract class FileItem<T extends ItemData> {

    private final T data;

    protected FileItem(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * Does the work on the file; true when it succeeded.
     */
    public abstract boolean execute(Context context);

    /**
     * Copies the file; a half-written copy is removed again.
     */
    protected static boolean copyFile(File source, File target) {
        if (!source.isFile() || target.exists()) {
            return false;
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            target.delete();
            return false;
        }
        target.setLastModified(source.lastModified());
        return true;
    }

    /**
     * Moves the file; between storages, where a rename cannot, by copying and deleting.
     */
    protected static boolean moveFile(File source, File target) {
        if (!source.isFile() || target.exists()) {
            return false;
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (source.renameTo(target)) {
            return true;
        }
        if (copyFile(source, target)) {
            if (source.delete()) {
                return true;
            }
            target.delete();
        }
        return false;
    }
}

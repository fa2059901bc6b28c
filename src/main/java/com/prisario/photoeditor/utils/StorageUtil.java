package com.prisario.photoeditor.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the shared storage that edited pictures are saved to.
 */
public class StorageUtil {

    /**
     * Available bytes, or 0 when the storage cannot be read.
     */
    public static long getAvailableSpace() {
        try {
            return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}

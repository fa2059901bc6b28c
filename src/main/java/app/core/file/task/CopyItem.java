/*
 * Copies an item's file to its target path through copyFile, which refuses a missing source or a
 * target that already exists.
 */
package app.core.file.task;

import android.content.Context;

import java.io.File;

import app.core.file.data.ItemData;

/**
 * Copies a file to its target path.
 */
public class CopyItem extends FileItem<ItemData> {

    public CopyItem(ItemData data) {
        super(data);
    }

    @Override
    public boolean execute(Context context) {
        return copyFile(new File(getData().getPath()), new File(getData().getTargetPath()));
    }
}

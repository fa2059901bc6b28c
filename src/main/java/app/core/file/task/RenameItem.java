package app.core.file.task;

import android.content.Context;

import java.io.File;

import app.core.file.data.ItemData;

/**
 * Gives a file the name of its target path, in its folder.
 */
public class RenameItem extends FileItem<ItemData> {

    public RenameItem(ItemData data) {
        super(data);
    }

    @Override
    public boolean execute(Context context) {
        File target = new File(getData().getTargetPath());
        return !target.exists() && new File(getData().getPath()).renameTo(target);
    }
}

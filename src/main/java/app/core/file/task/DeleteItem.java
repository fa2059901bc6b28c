package app.core.file.task;

import android.content.Context;

import java.io.File;

import app.core.file.data.ItemData;

/**
 * Deletes a file for good. A file that is gone already counts as deleted.
 */
public class DeleteItem extends FileItem<ItemData> {

    public DeleteItem(ItemData data) {
        super(data);
    }

    @Override
    public boolean execute(Context context) {
        File file = new File(getData().getPath());
        return !file.exists() || file.delete();
    }
}

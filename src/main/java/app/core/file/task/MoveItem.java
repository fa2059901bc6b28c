package app.core.file.task;

import android.content.Context;

import java.io.File;

import app.core.file.data.ItemData;

/**
 * Moves a file to its target path in another folder.
 */
public class MoveItem extends FileItem<ItemData> {

    public MoveItem(ItemData data) {
        super(data);
    }

    @Override
    public boolean execute(Context context) {
        return moveFile(new File(getData().getPath()), new File(getData().getTargetPath()));
    }
}

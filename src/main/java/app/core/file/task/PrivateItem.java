package app.core.file.task;

import android.content.Context;

import java.io.File;

import app.core.file.data.ItemData;

/**
 * Moves a file into the hidden folder (to hide it or to put it in the trash) or out of it back to
 * a public folder, as its target path says.
 */
public class PrivateItem extends FileItem<ItemData> {

    public PrivateItem(ItemData data) {
        super(data);
    }

    @Override
    public boolean execute(Context context) {
        return moveFile(new File(getData().getPath()), new File(getData().getTargetPath()));
    }
}

package app.core.file.task.callback;

import android.content.Context;

import app.core.file.data.ItemData;
import app.core.file.task.FileItem;

/**
 * Hears about each item of a FileTask, on the task's thread: before its work (to set the target
 * path) and after it, with whether it succeeded (to update the databases).
 */
public interface TaskCallback {

    void prepare(Context context, FileItem<? extends ItemData> item);

    void onResult(Context context, FileItem<? extends ItemData> item, boolean success);
}

package app.core.file.task;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lb.library.progress.ProgressHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.core.file.data.ItemData;
import app.core.file.data.TaskOptions;
import app.core.file.task.callback.TaskCallback;
import photo.view.hd.gallery.R;

/**
 * Works through a list of file items one after the other on the thread that runs it (the queue of
 * UpdateChecker): the callback hears before and after each item, and the listener, on the main
 * thread, hears once at the end how many items succeeded.
 */
public class FileTask implements Runnable {

    public interface TaskListener {
        void onFinished(List<FileItem<? extends ItemData>> items, int count);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final List<FileItem<? extends ItemData>> items;
    private TaskOptions options;
    private boolean privateMode;
    private TaskCallback callback;
    private TaskListener listener;

    public FileTask(Context context, List<FileItem<? extends ItemData>> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Null options run the task without a progress dialog.
     */
    public void setOptions(TaskOptions options) {
        this.options = options;
    }

    /**
     * The targets lie in the hidden folder: the task keeps media scanners out of their folders.
     */
    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean progress = options != null && options.isShowProgress() && context instanceof Activity;
        if (progress) {
            handler.post(() -> {
                if (!((Activity) context).isFinishing()) {
                    ProgressHelper.show((Activity) context, context.getString(R.string.file_task_working));
                }
            });
        }
        int count = 0;
        for (FileItem<? extends ItemData> item : items) {
            if (callback != null) {
                callback.prepare(context, item);
            }
            if (privateMode) {
                markNoMedia(item.getData().getTargetPath());
            }
            boolean success;
            try {
                success = item.execute(context);
            } catch (Exception e) {
                success = false;
            }
            if (callback != null) {
                callback.onResult(context, item, success);
            }
            if (success) {
                count++;
            }
        }
        int finalCount = count;
        handler.post(() -> {
            if (progress) {
                ProgressHelper.hideProgress();
            }
            if (listener != null) {
                listener.onFinished(items, finalCount);
            }
        });
    }

    /**
     * Puts a ".nomedia" file into the folder of the path, so that the media store leaves the
     * folder's files out.
     */
    private static void markNoMedia(String path) {
        if (path == null) {
            return;
        }
        File dir = new File(path).getParentFile();
        if (dir == null) {
            return;
        }
        dir.mkdirs();
        File marker = new File(dir, ".nomedia");
        try {
            if (!marker.exists()) {
                marker.createNewFile();
            }
        } catch (IOException ignored) {
        }
    }
}

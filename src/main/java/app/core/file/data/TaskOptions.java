package app.core.file.data;

/**
 * How a FileTask shows itself: a task with options shows a progress dialog over the activity it
 * was started from while it works; a task without runs unseen.
 */
public class TaskOptions {

    private final boolean showProgress = true;

    public boolean isShowProgress() {
        return showProgress;
    }
}

package download.task;

import com.lb.library.CancelToken;

/**
 * Downloads one URL. Returns 0 on success, 1 on failure, 2 when the download is not allowed and 3
 * when cancelled.
 */
public interface DownloadTask {
    int execute(TaskInfo taskInfo, CancelToken cancel, ProgressListener listener);
}

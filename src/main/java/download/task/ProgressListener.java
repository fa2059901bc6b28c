package download.task;

/**
 * Told how far a task has got. The first report of a run gives the bytes already on disk (a
 * resumed offset, or the whole size of a file that is already there); each later report gives the
 * length of the chunk just written. count is the whole size.
 */
public interface ProgressListener {
    void onProgress(String url, long index, long count);
}

/*
 * Holds the progress of one tag, possibly spanning several URLs, and acts as the ProgressListener
 * for its downloads. Subclasses supply the URL list, decide which URLs belong to the tag, and
 * record per-URL starts and results. The shared fields state, result and the two sizes are what
 * attachListener replays to a listener that arrives late.
 */
package download.task;

import download.DownloadEngine;
import download.DownloadListener;

import java.util.List;

public abstract class DownloadTagState implements ProgressListener {
    protected final String tag;
    protected final DownloadEngine engine;
    protected DownloadListener listener;
    /**
     * -1 until a result has been recorded.
     */
    protected int result = -1;
    protected long totalSize;
    protected long downloadedSize;

    // 1 is the initial state, 2 means started, 3 means completed
    protected int state;

    public DownloadTagState(DownloadEngine engine, String tag) {
        this.tag = tag;
        this.state = 1;
        this.engine = engine;
    }

    public abstract List<String> getUrls();

    public int getState() {
        return state;
    }

    public String getTag() {
        return tag;
    }

    public abstract boolean acceptsUrl(String url);

    public abstract void updateResult(String url, int result);

    public abstract void start(String url);

    /**
     * Replays the current state so a listener attached mid-download is brought up to date: state 3
     * gives onComplete with the stored result, state 2 gives onStart, and state 1 gives nothing. A
     * null listener detaches without any callback.
     */
    public void attachListener(DownloadListener listener) {
        this.listener = listener;
        if (listener != null) {
            int state = this.state;
            if (state != 1) {
                if (state == 3) {
                    listener.onComplete(tag, result);
                } else if (state == 2) {
                    listener.onStart(tag);
                    // Progress is replayed only once both sizes are positive, e.g. 0 of 5000
                    // reports nothing.
                    if (totalSize > 0 && downloadedSize > 0) {
                        listener.onProgress(tag, downloadedSize, totalSize);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return "DownloadTagState{" +
                "mTag='" + tag + '\'' +
                "mState='" + state + '\'' +
                "mResult='" + result + '\'' +
                "mDownloadListener='" + listener + '\'' +
                '}';
    }
}

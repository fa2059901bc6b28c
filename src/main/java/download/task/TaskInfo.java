package download.task;

import download.DownloadRequest;

/**
 * One URL of a request, where it is saved, and the request's settings for it.
 */
public class TaskInfo {

    /**
     * How many times a download that timed out is tried again.
     */
    private static final int TRY_COUNT = 2;

    private final String url;
    private final String savePath;
    private final int downloadMode;
    private final int sleepMillis;
    private final int connectTimeout;
    private final int readTimeout;

    public TaskInfo(String url, String savePath, DownloadRequest request) {
        this.url = url;
        this.savePath = savePath;
        this.downloadMode = request.getDownloadMode();
        this.sleepMillis = request.getSleepMillis();
        this.connectTimeout = request.getConnectTimeout();
        this.readTimeout = request.getReadTimeout();
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getDownloadMode() {
        return downloadMode;
    }

    public int getSleepMillis() {
        return sleepMillis;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getTryCount() {
        return TRY_COUNT;
    }
}

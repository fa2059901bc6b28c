package download;

import java.util.List;

/**
 * Engine behind the static Downloader facade. Tasks are addressed by the key their request
 * reports.
 */
public interface DownloadEngine {
    void addTask(DownloadRequest request);

    void removeTask(String key);

    /**
     * savePath may be null, because Downloader.download passes null.
     */
    void downloadTo(String key, String savePath, DownloadListener listener);

    int countCachedList(String key, List<String> urls, UrlResolver urlResolver);

    int countCached(String key, String savePath, UrlResolver urlResolver);

    /**
     * 1 while the task of this key is queued, 2 while it runs, 3 once it is complete; 0 when there
     * is none.
     */
    int getState(String key);

    void cancel(String key);

    void shutdown();

    void notifyStart(String key);

    void notifyComplete(String key, int result);

    void notifyProgress(String key, long index, long count);


    void notifyFragmentProgress(String key, long index, long count);

    void notifyResult(String key, int result);
}

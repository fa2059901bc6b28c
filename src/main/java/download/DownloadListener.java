/*
 * Callbacks that a download reports to: its start, its final result and its progress, each by key.
 */
package download;

public interface DownloadListener {
    void onStart(String key);

    void onComplete(String key, int result);

    void onProgress(String key, long index, long count);


}

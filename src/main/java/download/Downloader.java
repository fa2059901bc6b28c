/*
 * Static entry point that forwards every call to one process-wide DownloadEngine, creating a
 * DefaultDownloadEngine on first use.
 */
package download;

import download.task.DefaultDownloadEngine;

import java.util.List;

public class Downloader {

    private static volatile DownloadEngine engine;

    public static DownloadEngine getEngine() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // engine, and the second check under the lock stops two threads from each creating one.
        if (engine == null) {
            synchronized (Downloader.class) {
                if (engine == null) {
                    engine = new DefaultDownloadEngine();
                }
            }
        }
        return engine;
    }

    public static int checkCacheList(String key, List<String> urls, UrlResolver urlResolver) {
        return getEngine().countCachedList(key, urls, urlResolver);
    }

    public static int checkCache(String url, UrlResolver urlResolver) {
        // The URL serves as both the key and the save path.
        return getEngine().countCached(url, url, urlResolver);
    }

    public static void addTask(DownloadRequest request) {
        getEngine().addTask(request);
    }

    public static void shutdown() {
        // Skips the call when no engine was ever created, so shutting down does not build an
        // engine just to stop it.
        if (engine != null) {
            getEngine().shutdown();
        }
    }

    public static void download(final String url, DownloadListener listener) {
        downloadTo(url, null, listener);
    }

    public static void downloadTo(final String url, String path, DownloadListener listener) {
        getEngine().downloadTo(url, path, listener);
    }
}

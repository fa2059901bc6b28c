/*
 * Request for a single URL, where the URL doubles as the key unless one was already set; setters
 * return this for chaining.
 */
package download;

import java.util.concurrent.Executor;

public class StringDownloadRequest extends DownloadRequest {

    private String url;

    public StringDownloadRequest setUrl(String url) {
        this.url = url;
        // Only fills an empty key, so calling setUrl again keeps the first URL as the key.
        if (key == null) {
            key = url;
        }
        return this;
    }

    public StringDownloadRequest setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public StringDownloadRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public StringDownloadRequest setUrlResolver(UrlResolver urlResolver) {
        this.urlResolver = urlResolver;
        return this;
    }

    @Deprecated
    public StringDownloadRequest setDownloadMode(boolean preferHttpUrl) {
        // true maps to mode 1 and false to mode 0.
        this.downloadMode = preferHttpUrl ? 1 : 0;
        return this;
    }

    public StringDownloadRequest setSleepMillisAndSavePath(int sleepMillis, String savePath) {
        this.sleepMillis = sleepMillis;
        this.savePath = savePath;
        return this;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getKey() {
        // Returns the URL when no key is set; with neither set the result is null.
        if (key != null) {
            return key;
        }
        return url;
    }

    @Override
    public DownloadListener getListener() {
        return listener;
    }
}

/*
 * Request for a list of URLs downloaded under one key; every setter returns this so calls can be
 * chained.
 */
package download;

import java.util.List;
import java.util.concurrent.Executor;

public class ListDownloadRequest extends DownloadRequest {
    private List<String> urls;
    /**
     * Separate from the base class's sizeHint; only setSize and getSize touch it.
     */
    private long size;

    public ListDownloadRequest setUrls(List<String> urls) {
        this.urls = urls;
        return this;
    }

    public List<String> getUrls() {
        return urls;
    }

    public ListDownloadRequest setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public ListDownloadRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public ListDownloadRequest setUrlResolver(UrlResolver urlResolver) {
        this.urlResolver = urlResolver;
        return this;
    }

    public ListDownloadRequest setKey(String key) {
        this.key = key;
        return this;
    }


    public ListDownloadRequest setSize(long size) {
        this.size = size;
        return this;
    }


    public ListDownloadRequest setSleepMillisAndSavePath(int sleepMillis, String savePath) {
        this.sleepMillis = sleepMillis;
        this.savePath = savePath;
        return this;
    }

    @Override
    public DownloadListener getListener() {
        return listener;
    }


    @Override
    public String getKey() {
        // Without an explicit key, the key comes from the list's hashCode, which depends on the
        // elements and their order, so the same URLs in the same order give the same key. It is
        // stored on the first call, so later changes to the list or a later setUrls do not change
        // it; a null list throws here.
        if (key == null) {
            key = String.valueOf(urls.hashCode());
        }
        return key;
    }

    public long getSize() {
        return size;
    }

}

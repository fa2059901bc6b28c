package download.task;

import download.DownloadEngine;

import java.util.List;

/**
 * The state of a download of a list of URLs (a group), keyed by the request's key. Progress is
 * the bytes of all its files against the size the request gives; the list is complete when every
 * URL has a result, and its result is the first failure, or 0 when every file arrived.
 */
class ListTagState extends DownloadTagState {

    private final List<String> urls;
    private int finished;

    ListTagState(DownloadEngine engine, String tag, List<String> urls, long size) {
        super(engine, tag);
        this.urls = urls;
        this.totalSize = size;
    }

    @Override
    public List<String> getUrls() {
        return urls;
    }

    @Override
    public boolean acceptsUrl(String url) {
        return urls.contains(url);
    }

    @Override
    public synchronized void start(String url) {
        if (state == 1) {
            state = 2;
            engine.notifyStart(tag);
        }
    }

    @Override
    public synchronized void onProgress(String url, long index, long count) {
        downloadedSize += index;
        engine.notifyProgress(tag, downloadedSize, totalSize);
    }

    @Override
    public synchronized void updateResult(String url, int result) {
        finished++;
        if (result != 0 && this.result < 0) {
            this.result = result;
        }
        engine.notifyResult(tag, result);
        engine.notifyFragmentProgress(tag, finished, urls.size());
        if (finished == urls.size()) {
            if (this.result < 0) {
                this.result = 0;
            }
            state = 3;
            engine.notifyComplete(tag, this.result);
        }
    }
}

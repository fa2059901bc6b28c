package download.task;

import download.DownloadEngine;

import java.util.Collections;
import java.util.List;

/**
 * The state of a download of one URL, keyed by the request's key.
 */
class StringTagState extends DownloadTagState {

    private final String url;

    StringTagState(DownloadEngine engine, String tag, String url) {
        super(engine, tag);
        this.url = url;
    }

    @Override
    public List<String> getUrls() {
        return Collections.singletonList(url);
    }

    @Override
    public boolean acceptsUrl(String url) {
        return this.url.equals(url);
    }

    @Override
    public void start(String url) {
        state = 2;
        engine.notifyStart(tag);
    }

    @Override
    public void onProgress(String url, long index, long count) {
        // The first report is the offset already on disk and the later ones are chunk lengths,
        // so adding them all up gives the bytes written.
        downloadedSize += index;
        totalSize = count;
        engine.notifyProgress(tag, downloadedSize, totalSize);
    }

    @Override
    public void updateResult(String url, int result) {
        this.result = result;
        state = 3;
        engine.notifyComplete(tag, result);
    }
}

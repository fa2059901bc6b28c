/*
 * Base settings shared by download requests: concurrency, executor, URL resolving and mapping,
 * mode, timeouts, pacing and target path. Subclasses add builder setters for the fields they
 * expose and must supply the key and listener. The getters here only return the stored values,
 * except for the executor.
 */
package download;

import com.lb.library.thread.ThreadPool;

import java.util.concurrent.Executor;

public abstract class DownloadRequest {
    protected int concurrency = 1;
    protected Executor executor;
    protected UrlResolver urlResolver;
    protected UrlMapper urlMapper;
    protected int downloadMode;
    /**
     * Default timeouts, kept unless a subclass sets other values.
     */
    protected int connectTimeout = 30000;
    protected int readTimeout = 15000;
    protected int sleepMillis;
    protected String savePath;
    protected long sizeHint;
    protected String key;
    protected DownloadListener listener;

    public abstract DownloadListener getListener();

    public abstract String getKey();

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getSleepMillis() {
        return sleepMillis;
    }

    public Executor getExecutor() {
        // Without an executor set, the shared ThreadPool executor is fetched once and kept, so
        // later calls return the same one.
        if (executor == null) {
            executor = ThreadPool.get();
        }
        return executor;
    }

    public UrlResolver getUrlResolver() {
        return urlResolver;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getDownloadMode() {
        return downloadMode;
    }

    public int getConcurrency() {
        return concurrency;
    }

    public long getSizeHint() {
        return sizeHint;
    }

    public UrlMapper getUrlMapper() {
        return urlMapper;
    }

    public String getSavePath() {
        return savePath;
    }
}

package download.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lb.library.CancelToken;
import com.lb.library.FileDeleteUtil;
import com.lb.library.LogConfig;

import download.DownloadEngine;
import download.DownloadListener;
import download.DownloadRequest;
import download.ListDownloadRequest;
import download.StringDownloadRequest;
import download.UrlResolver;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs each request on its executor and keeps one state per key while it is queued or running.
 * Listeners are called on the main thread; a state is dropped once its completion has been
 * delivered.
 */
public class DefaultDownloadEngine implements DownloadEngine {

    private static class Token implements CancelToken {
        private volatile boolean cancelled;

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    private final Map<String, DownloadTagState> states = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A request whose key is still queued or running does not start again: its listener takes
     * over the running one's callbacks.
     */
    @Override
    public void addTask(final DownloadRequest request) {
        final String key = request.getKey();
        final DownloadTagState state;
        final Token token = new Token();
        synchronized (states) {
            DownloadTagState current = states.get(key);
            if (current != null && current.getState() != 3) {
                current.attachListener(request.getListener());
                return;
            }
            if (request instanceof ListDownloadRequest) {
                ListDownloadRequest listRequest = (ListDownloadRequest) request;
                state = new ListTagState(this, key, listRequest.getUrls(), listRequest.getSize());
            } else {
                state = new StringTagState(this, key, ((StringDownloadRequest) request).getUrl());
            }
            states.put(key, state);
            tokens.put(key, token);
        }
        state.attachListener(request.getListener());
        final List<String> urls = state.getUrls();
        final AtomicInteger next = new AtomicInteger();
        final DownloadTask task = new ConditionalTask(new BasicDownloadTask(request.getUrlMapper()), request.getDownloadMode(), key);
        int workers = Math.min(request.getConcurrency(), urls.size());
        for (int i = 0; i < workers; i++) {
            request.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    int index;
                    while ((index = next.getAndIncrement()) < urls.size()) {
                        String url = urls.get(index);
                        String savePath = getSavePath(request, url);
                        new File(savePath).getParentFile().mkdirs();
                        state.start(url);
                        state.updateResult(url, task.execute(new TaskInfo(url, savePath, request), token, state));
                    }
                }
            });
        }
    }

    /**
     * A list saves each URL where its resolver says, or under its file name in the request's
     * folder.
     */
    private static String getSavePath(DownloadRequest request, String url) {
        if (request instanceof ListDownloadRequest) {
            UrlResolver resolver = request.getUrlResolver();
            return resolver != null ? resolver.resolve(url) : request.getSavePath() + File.separator + FileDeleteUtil.getFileName(url);
        }
        return request.getSavePath();
    }

    @Override
    public void removeTask(String key) {
        synchronized (states) {
            states.remove(key);
            tokens.remove(key);
        }
    }

    /**
     * Attaches the listener to the task of this key. Without one, a save path starts a download of
     * the key's URL to it.
     */
    @Override
    public void downloadTo(String key, String savePath, DownloadListener listener) {
        DownloadTagState state;
        synchronized (states) {
            state = states.get(key);
        }
        if (state != null) {
            state.attachListener(listener);
        } else if (savePath != null) {
            addTask(new StringDownloadRequest().setUrl(key).setSleepMillisAndSavePath(0, savePath).setListener(listener));
        }
    }

    /**
     * How many of the URLs are already on disk where the resolver says.
     */
    @Override
    public int countCachedList(String key, List<String> urls, UrlResolver urlResolver) {
        int count = 0;
        for (String url : urls) {
            count += countCached(key, url, urlResolver);
        }
        return count;
    }

    @Override
    public int countCached(String key, String savePath, UrlResolver urlResolver) {
        String path = urlResolver == null ? savePath : urlResolver.resolve(savePath);
        return FileDeleteUtil.exists(path) ? 1 : 0;
    }

    @Override
    public int getState(String key) {
        synchronized (states) {
            DownloadTagState state = states.get(key);
            return state == null ? 0 : state.getState();
        }
    }

    @Override
    public void cancel(String key) {
        synchronized (states) {
            Token token = tokens.get(key);
            if (token != null) {
                token.cancelled = true;
            }
        }
    }

    /**
     * Cancels every task and forgets them; their listeners hear nothing more.
     */
    @Override
    public void shutdown() {
        synchronized (states) {
            for (Token token : tokens.values()) {
                token.cancelled = true;
            }
            states.clear();
            tokens.clear();
        }
    }

    private DownloadListener getListener(String key) {
        synchronized (states) {
            DownloadTagState state = states.get(key);
            return state == null ? null : state.listener;
        }
    }

    @Override
    public void notifyStart(final String key) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = getListener(key);
                if (listener != null) {
                    listener.onStart(key);
                }
            }
        });
    }

    @Override
    public void notifyComplete(final String key, final int result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener;
                synchronized (states) {
                    DownloadTagState state = states.get(key);
                    // A new task of the same key may have replaced the completed one.
                    if (state == null || state.getState() != 3) {
                        return;
                    }
                    listener = state.listener;
                    states.remove(key);
                    tokens.remove(key);
                }
                if (listener != null) {
                    listener.onComplete(key, result);
                }
            }
        });
    }

    @Override
    public void notifyProgress(final String key, final long index, final long count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = getListener(key);
                if (listener != null) {
                    listener.onProgress(key, index, count);
                }
            }
        });
    }

    /**
     * index of count files of a list are done.
     */
    @Override
    public void notifyFragmentProgress(String key, long index, long count) {
        if (LogConfig.DEBUG) {
            Log.e("DownloadEngine", key + " files done:" + index + "/" + count);
        }
    }

    /**
     * The result of one file of a list.
     */
    @Override
    public void notifyResult(String key, int result) {
        if (LogConfig.DEBUG) {
            Log.e("DownloadEngine", key + " file result:" + result);
        }
    }
}

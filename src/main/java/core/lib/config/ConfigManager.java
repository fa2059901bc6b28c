package core.lib.config;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lb.library.AppHolder;
import com.lb.library.FileDeleteUtil;
import com.lb.library.IoUtil;
import com.lb.library.LogConfig;
import com.lb.library.thread.ThreadPool;

import core.lib.config.option.ConfigOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads online configs in the background: the content from its cache file, or from the bundled
 * asset before the first download. When the update policy says the last known version has
 * expired, it asks the server's version file; a newer version's content is downloaded into the
 * cache, and the server's version file replaces the local one. The listener hears on the main
 * thread where the data came from.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public <T, V> void load(final ConfigOption<T, V> option) {
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                final ConfigResult<T> result;
                // Loads of one config write the same cache files, so they run one after another.
                synchronized (option.getContentHandler().getCachePath().intern()) {
                    result = loadConfig(option);
                }
                if (LogConfig.DEBUG) {
                    Log.e("ConfigManager", option.getName() + " from:" + result.getFrom() + " result:" + result.getResult());
                }
                final ConfigListener<T> listener = option.getListener();
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConfigLoaded(result);
                        }
                    });
                }
            }
        });
    }

    private <T, V> ConfigResult<T> loadConfig(ConfigOption<T, V> option) {
        CacheHandler<T> content = option.getContentHandler();
        CacheHandler<V> version = option.getVersionHandler();
        UpdatePolicy<V> policy = option.getUpdatePolicy();
        ConfigResult<T> result = new ConfigResult<>();
        V localVersion = null;
        try {
            localVersion = readLocal(version);
            File cache = new File(content.getCachePath());
            result.setData(readLocal(content), cache.exists() ? ConfigResult.FROM_CACHE : ConfigResult.FROM_ASSET);
        } catch (Exception e) {
            result.setConfigException(e);
        }
        if (localVersion == null || policy.isExpired(localVersion)) {
            File versionFile = new File(version.getCachePath() + ".server");
            try {
                download(version.getUrl(), versionFile);
                V serverVersion = read(version, new FileInputStream(versionFile));
                policy.onUpdated(System.currentTimeMillis());
                if (localVersion == null || policy.compareVersion(localVersion, serverVersion) < 0) {
                    download(content.getUrl(), new File(content.getCachePath()));
                    result.setData(read(content, new FileInputStream(content.getCachePath())), ConfigResult.FROM_SERVER);
                }
                FileDeleteUtil.delete(version.getCachePath(), true);
                versionFile.renameTo(new File(version.getCachePath()));
            } catch (Exception e) {
                FileDeleteUtil.delete(versionFile);
                result.setConfigException(e);
            }
        }
        result.setResult(result.getData() != null ? ConfigResult.RESULT_LOADED : ConfigResult.RESULT_FAILED);
        return result;
    }

    /**
     * The cache file when there is one, else the bundled asset.
     */
    private static <T> T readLocal(CacheHandler<T> handler) throws IOException {
        File cache = new File(handler.getCachePath());
        if (cache.exists()) {
            return read(handler, new FileInputStream(cache));
        }
        return read(handler, AppHolder.getInstance().getContext().getAssets().open(handler.getAssetPath()));
    }

    private static <T> T read(CacheHandler<T> handler, InputStream in) {
        try {
            return handler.loadFromStream(in);
        } finally {
            IoUtil.close(in);
        }
    }

    /**
     * Writes the URL's body to a temporary file beside the target and renames it over the target
     * once it is complete.
     */
    private static void download(String url, File target) throws IOException {
        File temp = new File(target.getPath() + ".tmp");
        target.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            IoUtil.close(in);
            IoUtil.close(out);
            IoUtil.disconnect(connection);
        }
        FileDeleteUtil.delete(target.getPath(), true);
        if (!temp.renameTo(target)) {
            throw new IOException("Cannot write " + target);
        }
    }
}

package com.prisario.gallery.module.video.subtitle.download;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lb.country.Language;
import com.lb.library.IoUtil;
import com.lb.library.thread.ThreadPool;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.callback.SubtitleSearchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Searches the subtitle server and downloads a subtitle from it, off the main thread; the listener
 * hears the result on the main thread. The server's base URL is the system property
 * subtitle.server.url; with none set a search finds nothing and a download fails.
 * <p>
 * {@code GET <base>/search?query=&languages=&moviehash=&moviebytesize=} answers a JSON array of
 * {name, title, language, size}; {@code GET <base>/download?name=} answers the file itself. Both
 * are sent with the request's user agent.
 */
public class SubtitleDownloader {

    /** The system property holding the subtitle server's base URL. */
    public static final String URL_PROPERTY = "subtitle.server.url";

    private static final int TIMEOUT = 15000;

    /**
     * Searches by the request's keyword and languages, and by the video's hash and size when its
     * file can be read. Any failure reports an empty list.
     */
    public static void search(final Activity activity, final SubtitleRequest request, final SubtitleSearchListener listener) {
        ThreadPool.get().execute(() -> {
            ArrayList<SubtitleInfo> result = new ArrayList<>();
            String base = System.getProperty(URL_PROPERTY);
            if (!TextUtils.isEmpty(base)) {
                Uri.Builder builder = Uri.parse(base).buildUpon().appendPath("search")
                        .appendQueryParameter("query", request.getName());
                if (request.getLanguages() != null) {
                    ArrayList<String> codes = new ArrayList<>();
                    for (Language language : request.getLanguages()) {
                        codes.add(language.getCode());
                    }
                    builder.appendQueryParameter("languages", TextUtils.join(",", codes));
                }
                ImageEntity video = request.getImageEntity();
                if (video != null && video.getPath() != null) {
                    File file = new File(video.getPath());
                    String hash = SubtitleHasher.computeHash(file);
                    if (hash != null) {
                        builder.appendQueryParameter("moviehash", hash)
                                .appendQueryParameter("moviebytesize", String.valueOf(file.length()));
                    }
                }
                HttpURLConnection connection = null;
                try {
                    connection = open(builder.build().toString(), request);
                    ArrayList<SubtitleInfo> list = new Gson().fromJson(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8),
                            new TypeToken<ArrayList<SubtitleInfo>>() {
                            }.getType());
                    if (list != null) {
                        result = list;
                    }
                } catch (Exception ignored) {
                    // No answer or a malformed one: nothing found.
                } finally {
                    IoUtil.disconnect(connection);
                }
            }
            final ArrayList<SubtitleInfo> found = result;
            activity.runOnUiThread(() -> listener.onSubtitlesFound(request, found));
        });
    }

    /**
     * Saves the subtitle as dir/name and reports that path, or null when it could not be had (a
     * partly written file is removed).
     */
    public static void download(final Activity activity, final SubtitleRequest request, final SubtitleInfo info, final String dir,
                                final SubtitleSearchListener listener) {
        ThreadPool.get().execute(() -> {
            String path = null;
            String base = System.getProperty(URL_PROPERTY);
            if (!TextUtils.isEmpty(base)) {
                File file = new File(dir, new File(info.getName()).getName());
                HttpURLConnection connection = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    String url = Uri.parse(base).buildUpon().appendPath("download")
                            .appendQueryParameter("name", info.getName()).build().toString();
                    connection = open(url, request);
                    in = connection.getInputStream();
                    file.getParentFile().mkdirs();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    path = file.getAbsolutePath();
                } catch (Exception e) {
                    file.delete();
                } finally {
                    IoUtil.close(in);
                    IoUtil.close(out);
                    IoUtil.disconnect(connection);
                }
            }
            final String saved = path;
            activity.runOnUiThread(() -> listener.onSubtitleDownloaded(request, info, saved));
        });
    }

    /**
     * Opens a GET with the request's user agent; a status other than 200 throws.
     */
    private static HttpURLConnection open(String url, SubtitleRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        if (request.getUserAgent() != null) {
            connection.setRequestProperty("User-Agent", request.getUserAgent());
        }
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            IoUtil.disconnect(connection);
            throw new IOException("HTTP " + code);
        }
        return connection;
    }
}

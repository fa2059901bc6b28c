package com.prisario.photoeditor.model.download;

import android.app.Activity;
import android.app.AlertDialog;

import com.lb.library.FileDeleteUtil;
import com.prisario.photoeditor.utils.FileUtil;

import download.DownloadListener;
import download.Downloader;
import download.ListDownloadRequest;
import download.StringDownloadRequest;
import download.UrlResolver;

import java.io.File;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * The editor's downloads of resource files and groups, over Downloader. States: 0 not downloaded,
 * 1 queued, 2 downloading, 3 downloaded.
 */
public class DownloadManager {

    /**
     * The app's own folder, without a trailing separator. Groups are downloaded to
     * downloadDir/Background/group and downloadDir/Sticker/group.
     */
    public static final String downloadDir = new File(FileDeleteUtil.getRootPath()).getPath();

    /**
     * The app's version code and the address of the app-update XML, as the application passes them
     * to init, for the update check.
     */
    public static int versionCode;
    public static String updateUrl;

    public static void init(int versionCode, String updateUrl) {
        DownloadManager.versionCode = versionCode;
        DownloadManager.updateUrl = updateUrl;
    }

    /**
     * The name a downloaded item is saved under in its group's folder.
     */
    public static String getFileName(String url) {
        return FileUtil.getFileName(url, true);
    }

    /**
     * The state of the download of one URL to savePath.
     */
    public static int getState(String url, String savePath) {
        int state = Downloader.getEngine().getState(url);
        if (state == 1 || state == 2) {
            return state;
        }
        return FileUtil.exists(savePath) ? 3 : 0;
    }

    /**
     * The state of the group download of this key: downloaded once every URL's file is in dir.
     */
    public static int getState(String key, String dir, List<String> urls) {
        int state = Downloader.getEngine().getState(key);
        if (state == 1 || state == 2) {
            return state;
        }
        return Downloader.checkCacheList(key, urls, getResolver(dir)) == urls.size() ? 3 : 0;
    }

    private static UrlResolver getResolver(final String dir) {
        return new UrlResolver() {
            @Override
            public String resolve(String url) {
                return dir + "/" + getFileName(url);
            }
        };
    }

    /**
     * Downloads the URL to savePath; the listener hears about it under the URL. With preferHttpUrl
     * a file already there counts as downloaded and a broken download starts again from the
     * beginning.
     */
    public static void startDownload(String url, String savePath, boolean preferHttpUrl, DownloadListener listener) {
        Downloader.addTask(new StringDownloadRequest().setUrl(url).setDownloadMode(preferHttpUrl)
                .setSleepMillisAndSavePath(0, savePath).setListener(listener));
    }

    /**
     * Downloads every URL of a group into dir, under its file name; the listener hears about it
     * under the key, with the progress counted against totalSize bytes.
     */
    public static void startDownload(String key, List<String> urls, long totalSize, String dir, DownloadListener listener) {
        Downloader.addTask(new ListDownloadRequest().setKey(key).setUrls(urls).setSize(totalSize)
                .setUrlResolver(getResolver(dir)).setSleepMillisAndSavePath(0, dir).setListener(listener));
    }

    /**
     * Says that a download could not be done now (result 2).
     */
    public static void showDownloadError(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.downloadError).setPositiveButton(android.R.string.ok, null).show();
    }
}

/*
 * Application startup that sets up the shared helpers, theme, photo editor, update checker, ads,
 * language and lock manager, then copies saved preferences into AppConfig. The photo editor gets a
 * data source that maps gallery images and albums into its own Photo and Album types. A
 * foreground/background listener records when the app goes to the background. On return it posts a
 * LockPrivateEvent when the app was away long enough, and it refreshes the media on first launch
 * or after more than 3 seconds away.
 */
package com.prisario.gallery.base;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.lb.library.AndroidUtil;
import com.lb.library.AppHolder;
import com.lb.library.ContextManager;
import com.lb.library.CollectionUtil;
import com.lb.library.LogConfig;
import com.lb.library.startup.StartupHelper;

import app.core.base.theme.ThemeManager;
import app.module.update.checker.UpdateChecker;
import app.core.gallery.data.event.EventBus;
import app.core.gallery.data.event.LockPrivateEvent;
import app.common.gallery.module.theme.AlbumEvent;
import app.core.gallery.model.theme.AppModule;
import app.core.ui.UiUtils;

import app.common.AppConfig;
import app.common.AppPrefs;
import app.common.DurationFormatter;
import app.common.LockManager;
import app.common.ViewUtils;
import app.data.repository.ImageRepository;
import app.data.repository.MediaManager;
import app.gallery.album.AdManager;
import app.gallery.album.GalleryAlbums;

import java.util.List;

import photo.view.hd.gallery.R;

public class MyApplication extends MultiDexApplication {
    /**
     * elapsedRealtime when the app last went to the background. It stays 0 until the first such
     * switch.
     */
    private long backgroundTime;
    /**
     * Last state seen by the listener, where 1 is foreground and 0 is background. It starts at 0.
     */
    private int foregroundState;

    private boolean firstLaunch;

    private void killIfReplacing() {
        // With no resources the process is treated as being replaced and is killed at once.
        if (getResources() == null) {
            if (LogConfig.DEBUG) {
                Log.e("MyApplication", "app is replacing...kill");
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void initConfig() {
        AppConfig.dateViewType = AppPrefs.getInstance().getDateViewType();
        AppConfig.trashTime = AppPrefs.getInstance().getTrashTime();
        AppConfig.slideDuration = AppPrefs.getInstance().getSlideTime();
        AppConfig.autoSlideTime = AppPrefs.getInstance().getAutoSlideTime();
        AppConfig.hidePic = AppPrefs.getInstance().isHidePic();
        AppConfig.hideTrash = AppPrefs.getInstance().isHideTrash();
        AppConfig.hidePrivacyTab = AppPrefs.getInstance().isHidePrivacyTab();
        AppConfig.showSdLogo = AppPrefs.getInstance().isShowSdLogo();
        // securityTipEnabled is only ever set true here. It is on when no security question is
        // saved and the tip was closed fewer than 3 times.
        if (TextUtils.isEmpty(AppPrefs.getInstance().getQuestion()) && AppPrefs.getInstance().getCloseTip() < 3) {
            AppConfig.securityTipEnabled = true;
        }
        // A nonzero auto column count wins. Otherwise the saved image column count is capped at 5,
        // so a saved 7 becomes 5.
        AppConfig.columnCount = AppPrefs.getInstance().getImageAutoColumn() != 0 ? AppPrefs.getInstance().getImageAutoColumn() : Math.min(AppPrefs.getInstance().getImageColumn(), 5);
        AppConfig.albumColumns = AppPrefs.getInstance().getAlbumColumn();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DurationFormatter.reset();
        UiUtils.onConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.getInstance().init(this);
        AndroidUtil.init(this, -1571910944);
        firstLaunch = true;
        LogConfig.DEBUG = false;
        ContextManager.getInstance().init(this);
        killIfReplacing();
        StartupHelper.init();
        ThemeManager.getInstance().init(new AppModule(), true);
        com.prisario.photoeditor.manager.EditorManager.init(this, null, new com.prisario.photoeditor.manager.PhotoDataSource() {
            @Override
            public List<Photo> getAllPhotos() {
                // Each list is mapped from gallery entities into the editor's types.
                return CollectionUtil.map(ImageRepository.getInstance().getAllImages(), GalleryAlbums::toPhoto);
            }

            @Override
            public List<Photo> getAlbumPhotos(Album album) {
                return CollectionUtil.map(GalleryAlbums.loadSortedImages(GalleryAlbums.toGroup(album), AppConfig.mediaType), GalleryAlbums::toPhoto);
            }

            @Override
            public List<Album> getAlbums() {
                List<GroupEntity> albums = GalleryAlbums.loadAlbums(MyApplication.this);
                GroupEntity all = new GroupEntity(14, MyApplication.this.getString(R.string.all_photos));
                ImageRepository.getInstance().loadGroupInfo(all, AppConfig.mediaType);
                List<Album> photoAlbums = CollectionUtil.map(albums, GalleryAlbums::toAlbum);
                // The "all photos" group is filled with counts for the current media type and put
                // first.
                photoAlbums.add(0, GalleryAlbums.toAlbum(all));
                return photoAlbums;
            }

            @Override
            public void onPhotoChanged(Photo photo) {
                MediaManager.getInstance().notifyDataChanged();
            }
        });
        DownloadManager.init(532, DownloadPaths.BASE_URL + "app_update.xml");
        AlbumEvent albumEvent = (AlbumEvent) ThemeManager.getInstance().getCurrentTheme();
        UpdateChecker.getInstance().setNightMode(ViewUtils.isNightMode(this)).setPrimaryColor(albumEvent.getPrimaryColor())
                .setBackgroundColor(albumEvent.getBackgroundColor()).setTextColor(albumEvent.getTextColor()).setSecondaryTextColor(albumEvent.getSecondaryTextColor());
        // The update file's URL is a setting, so that a run can point it at a server of its own.
        UpdateChecker.getInstance().init(this, 532, System.getProperty(UpdateChecker.URL_PROPERTY, DownloadManager.updateUrl));
        AdManager.init(this);
        AdManager.loadAds(this);
        UiUtils.setLanguageProvider(() -> AppPrefs.getInstance().isUseEnglish());
        LockManager.getInstance().init();
        initConfig();
        GalleryImageLoader.initMaxSize(this);
        // state 1: app in foreground, state 0: app in background
        AppHolder.getInstance().addStateListener((state) -> {
            // Leaving the foreground stamps the time that the return check measures against.
            if (foregroundState == 1 && state == 0) {
                backgroundTime = SystemClock.elapsedRealtime();
            } else if (foregroundState == 0 && state == 1) {
                long now = SystemClock.elapsedRealtime();
                boolean needLockApp = AppPrefs.getInstance().isLockImmediately() || AppPrefs.getInstance().isLockWhenLeaveFolder();
                // The wait is 0 when a lock setting is on, else 60000 ms. With no lock, a return
                // after 30 s posts nothing and one after 90 s posts the event. backgroundTime
                // starts at 0, so the first switch to foreground measures from boot.
                if (now - backgroundTime > (needLockApp ? 0 : 60000)) {
                    EventBus.getInstance().post(new LockPrivateEvent());
                }
                // firstLaunch ensures the first move to the foreground refreshes the media even
                // when less than 3 seconds have passed.
                if (firstLaunch || now - backgroundTime > 3000) {
                    firstLaunch = false;
                    MediaManager.getInstance().refresh();
                }
            }
            if (foregroundState != state) {
                foregroundState = state;
            }
        });
    }
}

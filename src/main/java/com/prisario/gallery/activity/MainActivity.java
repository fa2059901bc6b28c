/*
 * Runs the main gallery screen, a view pager of album pages with a bottom navigation bar and a
 * toolbar title that follows the selected page. The pages are a group page, a camera-group
 * container, a screenshot-group container and, unless the privacy tab is hidden, a privacy
 * container. Menu actions, selection mode and back presses go to currentSection, the page now
 * shown. Data-change events rerun run() on a background executor, which loads groups and counts
 * and then returns to the UI thread to update shortcuts. The privacy container swaps between a
 * LockPage and a list or grid of private images as lock events, settings and all-files access
 * change.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.receiver.DataChangeReceiver;
import com.prisario.gallery.receiver.LocaleChangeReceiver;
import com.prisario.gallery.view.navigationbar.NavigationLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.photoeditor.manager.event.EditorEventManager;
import com.lb.library.AndroidUtil;
import com.lb.library.AppHolder;
import com.lb.library.ClassUtil;
import com.lb.library.ToastUtil;

import gallery.adapter.ViewListPagerAdapter;
import app.gallery.album.AdManager;
import app.gallery.album.GalleryAlbums;
import app.core.gallery.menu.FloatingMenu;
import app.core.gallery.menu.MenuItemEntry;
import app.core.gallery.menu.MorePopupMenu;
import app.hide.db.AlbumManager;
import app.core.gallery.data.event.CancelLockEvent;
import app.photo.gallery.album.event.DataChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.core.gallery.model.event.PrivacyTabChangeEvent;
import app.data.event.ImageChangeEvent;
import app.core.gallery.data.event.LockPrivateEvent;
import app.gallery.main.core.event.ResumeEvent;
import core.app.gallery.data.event.LockSuccessEvent;
import app.core.gallery.module.event.ViewModeChangeEvent;
import app.data.repository.ImageRepository;
import app.data.repository.MediaManager;
import app.gallery.album.group.AlbumContainerView;
import app.gallery.album.group.AlbumGroupView;
import app.gallery.album.group.AlbumListView;
import app.gallery.album.group.AlbumSectionView;
import app.gallery.album.group.AllImagesFragment;
import app.gallery.album.group.DateImagesFragment;
import app.gallery.album.group.ImageDataView;
import app.gallery.album.group.ImageListPage2;
import app.gallery.album.group.LockPage;
import app.gallery.album.group.PrivacyBasePage;
import app.gallery.core.data.util.ShortcutHelper;
import app.common.AppConfig;
import app.common.AppPrefs;
import app.common.ImageActions;
import app.common.ViewUtils;
import app.common.BackgroundExecutor;
import app.kit.lifecycle.ActivityStateManager;
import app.permission.PermissionHelper;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BasePreviewActivity implements Runnable, FloatingMenu.MenuListener {
    private NavigationLayout bottomNavigation;
    private ViewFlipper titleFlipper, bottomFlipper;
    private AlbumSectionView currentSection;
    private ViewGroup mainOperationLayout, bottomOperationLayout;
    private MyViewPager viewPager;
    private View privacyTab;
    private TextView titleText;
    private List<String> pageTitles;
    private List<ImageDataView> pageViews;
    private AlbumContainerView cameraContainer, screenshotContainer, privacyContainer;
    /**
     * slideCount is written by run() on the background thread and read by the collage menu action;
     * savedPageIndex is restored from preferences in initViews and rewritten on every page
     * selection.
     */
    private int slideCount, savedPageIndex;
    /**
     * pendingRefresh is set by markNeedsRefresh and consumed once in onResume; expiredCheckPending
     * starts true so the expired-recycle purge runs only for the first result of run().
     */
    private boolean pendingRefresh, expiredCheckPending = true;
    /**
     * Holds the last popup shown from the overflow item, so switchPrivacyPage can dismiss it when
     * the private view is replaced.
     */
    private MorePopupMenu morePopupMenu;
    /**
     * Kept so setupPages can remove the previous listener before adding a new one; otherwise every
     * rebuild would stack another listener on the same pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Builds every page, container and the adapter from scratch. It runs from initViews and again
     * on PrivacyTabChangeEvent. pageTitles and pageViews must keep the same order and length,
     * because onPageSelected indexes both with the same position.
     */
    private void setupPages() {
        AlbumGroupView videoView = new AlbumGroupView(this);
        AlbumSectionView cameraView;
        // Each container is created before its setup method, because setupCameraView and
        // setupScreenshotView set the current view on whatever container the field holds at that
        // moment.
        cameraContainer = new AlbumContainerView(this, AppConfig.cameraGroupType);
        setupCameraView();
        screenshotContainer = new AlbumContainerView(this, AppConfig.screenshotGroupType);
        setupScreenshotView();
        privacyContainer = new AlbumContainerView(this);
        // The privacy container starts on private images only if the global flag already says the
        // private view is open, as when pages are rebuilt while unlocked; otherwise it starts on a
        // LockPage.
        if (AppConfig.inPrivacyPage) {
            if (AppPrefs.getInstance().getPrivacyViewAs() == AppConfig.LIST_VIEW) {
                cameraView = new DateImagesFragment(this);
            } else {
                cameraView = new AllImagesFragment(this);
            }
        } else {
            cameraView = new LockPage(this);
        }
        privacyContainer.setCurrentView(cameraView);
        pageTitles = new ArrayList<>();
        pageTitles.add(getString(photo.view.hd.gallery.R.string.all));
        pageTitles.add(getString(photo.view.hd.gallery.R.string.picture));
        pageTitles.add(getString(photo.view.hd.gallery.R.string.video));
        // The privacy title and the privacy view are added under the same condition so both lists
        // have four entries, or three when the tab is hidden.
        if (!AppConfig.hidePrivacyTab) {
            pageTitles.add(getString(photo.view.hd.gallery.R.string.privacy));
        }
        privacyTab.setVisibility(AppConfig.hidePrivacyTab ? View.GONE : View.VISIBLE);

        pageViews = new ArrayList<>();
        pageViews.add(videoView);
        pageViews.add(cameraContainer);
        pageViews.add(screenshotContainer);
        if (!AppConfig.hidePrivacyTab) {
            pageViews.add(privacyContainer);
        }
        ViewListPagerAdapter pagerAdapter = new ViewListPagerAdapter(pageViews, pageTitles);
        // A limit of 3 keeps up to three pages on each side attached, so with at most four pages
        // none is ever destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Without the privacy tab the last page index is 2
                savedPageIndex = AppConfig.hidePrivacyTab && position > 2 ? 2 : position;
                // The value saved here is what initViews reads back on the next launch.
                AppPrefs.getInstance().setMainPageIndex(savedPageIndex);
                ViewUtils.hideKeyboard(MainActivity.this);
                // The raw position is used here, not the clamped savedPageIndex, so it must be a
                // valid index into pageViews.
                currentSection = (AlbumSectionView) pageViews.get(position);
                titleText.setText(pageTitles.get(position));
                // Leaving the privacy page hides the lock, and with lock-when-leave enabled it
                // replaces the private content with a fresh LockPage so coming back needs a new
                // unlock; entering the privacy page resets and shows the lock.
                if (currentSection != privacyContainer) {
                    pauseLockPage();
                    if (AppPrefs.getInstance().isLockWhenLeaveFolder()) {
                        switchPrivacyPage(new LockPage(MainActivity.this));
                    }
                } else {
                    refreshLockPage();
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Index 0 is the pager's default and fires no onPageSelected, so section and title are set
        // here by hand; any other index is posted, and setCurrentItem then fires onPageSelected,
        // which sets them before the navigation bar is bound.
        if (savedPageIndex == 0) {
            currentSection = (AlbumSectionView) pageViews.get(savedPageIndex);
            titleText.setText(pageTitles.get(savedPageIndex));
            bottomNavigation.setViewPager(viewPager);
        } else {
            viewPager.post(() -> {
                viewPager.setCurrentItem(savedPageIndex, false);
                bottomNavigation.setViewPager(viewPager);
            });
        }
    }

    /**
     * Called on the UI thread from run(); the flag makes the purge happen once per activity
     * instance, and later data changes skip it.
     */
    private void checkExpiredRecycle(List<ImageEntity> imageEntityList) {
        if (expiredCheckPending) {
            expiredCheckPending = false;
            ImageActions.purgeExpiredRecycle(this, imageEntityList, null);
        }
    }

    /**
     * Acts only while the privacy page is visible and shows a LockPage; used from onResume and
     * when the privacy page is selected.
     */
    private void refreshLockPage() {
        if (currentSection != null && privacyContainer != null && currentSection == privacyContainer) {
            if (privacyContainer.getCurrentView() instanceof LockPage) {
                LockPage lockPage = (LockPage) privacyContainer.getCurrentView();
                lockPage.onLockReset();
                lockPage.onLockShown();
            }
        }
    }

    /**
     * Unlike refreshLockPage, this does not check which page is visible, so onStop hides the lock
     * even when another page is shown.
     */
    private void pauseLockPage() {
        if (privacyContainer == null) {
            return;
        }
        if (privacyContainer.getCurrentView() instanceof LockPage) {
            LockPage lockPage = (LockPage) privacyContainer.getCurrentView();
            lockPage.onLockHidden();
        }
    }

    @Override
    public void onMenuItemClick(MenuItemEntry item, View view) {
        // Items are matched by title resource; branches that handle the item themselves return,
        // and only search and security settings fall through to the shared start call, while
        // unknown items go to the current section.
        Class<?> targetActivity = null;
        if (item.getTitleRes() == photo.view.hd.gallery.R.string.search) {
            targetActivity = SearchActivity.class;
        } else if (item.getTitleRes() == photo.view.hd.gallery.R.string.camera) {
            requestCameraPermission();
            return;
        } else if (item.getTitleRes() == photo.view.hd.gallery.R.string.collage) {
            // slideCount is 0 until the first background load finishes, so opening the collage
            // before that shows the toast.
            if (slideCount < 1) {
                ToastUtil.show(this, photo.view.hd.gallery.R.string.not_play_slide);
                return;
            }
            ImageActions.openCollage(this, currentSection.getImages());
            return;
        } else if (item.getTitleRes() == photo.view.hd.gallery.R.string.create_video) {
            ImageActions.openSlideshowApp(this);
            return;
        } else if (item.getTitleRes() == photo.view.hd.gallery.R.string.exclude_album) {
            ExcludeAlbumActivity.start(this);
            return;
        } else if (item.getTitleRes() == photo.view.hd.gallery.R.string.new_album) {
            currentSection.showCreateAlbumDialog();
            return;
        } else if (item.getTitleRes() == photo.view.hd.gallery.R.string.trash) {
            TrashActivity.start(this);
            return;
        } else if (item.getTitleRes() == photo.view.hd.gallery.R.string.security_settings) {
            targetActivity = SecuritySettingActivity.class;
        } else if (item.getTitleRes() == photo.view.hd.gallery.R.string.setting) {
            SettingActivity.start(this);
            return;
        } else {
            currentSection.onMenuItemClick(item, view);
            return;
        }
        AndroidUtil.start(this, targetActivity);
    }

    /**
     * Returns true before any section exists; otherwise returns the negation of
     * currentSection.canSelect(). startActivityForResult uses it to decide whether to flag an ad.
     */
    public boolean canShowAd() {
        return currentSection != null ? !currentSection.canSelect() : true;
    }

    public void setSelectionMode(boolean isSelectionMode) {
        // Paging is disabled during selection so the user cannot swipe away from the section that
        // owns the selection.
        viewPager.setScrollEnabled(!isSelectionMode);
        if (isSelectionMode) {
            // Each start of selection mode replaces the flipper slots with the current section's
            // header and footer; leaving only flips back to child 0 and leaves those views
            // attached.
            View headerView = currentSection.getHeaderView();
            mainOperationLayout.removeAllViews();
            mainOperationLayout.addView(headerView);
            titleFlipper.setDisplayedChild(1);
            View footerView = currentSection.getFooterView();
            bottomOperationLayout.removeAllViews();
            bottomOperationLayout.addView(footerView);
        } else {
            titleFlipper.setDisplayedChild(0);
        }
        bottomFlipper.setDisplayedChild(isSelectionMode ? 1 : 0);
    }

    public int getSlideCount() {
        return slideCount;
    }

    /**
     * This getter and the other two menu getters delegate to currentSection and need it to be set.
     */
    @Override
    public List<MenuItemEntry> getMenuItems() {
        return currentSection.getMenuItems();
    }

    @Override
    public List<MenuItemEntry> getSelectMenuItems() {
        return currentSection.getSelectMenuItems();
    }

    /**
     * Replaces the camera container's view with a timeline page or an album list, according to the
     * photo-timeline preference.
     */
    public void setupCameraView() {
        if (AppPrefs.getInstance().isPhotoTimeline()) {
            cameraContainer.setCurrentView(new ImageListPage2(this, AppConfig.cameraGroupType));
        } else {
            cameraContainer.setCurrentView(new AlbumListView(this, AppConfig.cameraGroupType));
        }
    }

    public void switchPrivacyPage(AlbumSectionView cameraView) {
        privacyContainer.setCurrentView(cameraView);
        // AppConfig.inPrivacyPage follows whether the new view is a PrivacyBasePage; setupPages
        // and the lock event handlers read that flag.
        boolean isPrivacyPage =  cameraView instanceof PrivacyBasePage;
        AppConfig.inPrivacyPage = isPrivacyPage;
        if (morePopupMenu != null && !isPrivacyPage) {
            morePopupMenu.onDismiss();
        }
        dismissInputDialog();
    }

    @Override
    public List<MenuItemEntry> getOverflowMenuItems() {
        return currentSection.getOverflowMenuItems();
    }

    public void setupScreenshotView() {
        if (AppPrefs.getInstance().isVideoTimeline()) {
            screenshotContainer.setCurrentView(new ImageListPage2(this, AppConfig.screenshotGroupType));
        } else {
            screenshotContainer.setCurrentView(new AlbumListView(this, AppConfig.screenshotGroupType));
        }
    }

    /**
     * Defers currentSection.onAlbumChanged() to the next onResume instead of refreshing at once.
     */
    public void markNeedsRefresh() {
        this.pendingRefresh = true;
    }

    @Override
    protected boolean hasCustomToolbar() {
        return false;
    }

    public void refreshPrivacyPage() {
        // Android 11+ needs all-files access before the private files can be shown
        if (Build.VERSION.SDK_INT >= 30 && !PermissionHelper.hasAllFilesAccess()) {
            // The request uses code 2002, and onActivityResult calls this method again for that
            // code once access is granted; until then the LockPage stays.
            PermissionHelper.requestManageStorage(this, 2002);
            switchPrivacyPage(new LockPage(this));
            return;
        }
        switchPrivacyPage(AppPrefs.getInstance().getPrivacyViewAs() == AppConfig.LIST_VIEW ? new DateImagesFragment(this) : new AllImagesFragment(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Codes 2 and 3 call currentSection.onBackPressed() whatever the result; 6, 7 and 8 do so
        // only on RESULT_OK; 2002 rechecks storage access; all other codes are ignored. For
        // example, code 7 with RESULT_CANCELED returns early.
        if (requestCode == 3 || requestCode == 2) {
            if (currentSection == null) {
                return;
            }
        } else {
            if (resultCode != Activity.RESULT_OK || (requestCode != 6 && requestCode != 7 && requestCode != 8)) {
                if (requestCode == 2002) {
                    if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
                        refreshPrivacyPage();
                    }
                }
                return;
            }
            if (currentSection == null) {
                return;
            }
        }
        currentSection.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back goes first to the preview layout, then to the current section, and only if neither
        // consumes it does the app exit through AdManager.onExit.
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        if (currentSection != null && currentSection.onBackPressed()) {
            return;
        }
        AdManager.onExit(this, () -> {
            // The global private-view flag is reset so the next start does not rebuild pages with
            // private content open.
            AppConfig.inPrivacyPage = false;
            AppHolder.getInstance().exit();
        });
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        // Acts only while private content is shown; the section handles back first, then the
        // container returns to a LockPage.
        if (AppConfig.inPrivacyPage && privacyContainer.getCurrentView() instanceof PrivacyBasePage) {
            currentSection.onBackPressed();
            switchPrivacyPage(new LockPage(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(photo.view.hd.gallery.R.menu.menu_main, menu);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        Drawable icon_recent = menu.findItem(photo.view.hd.gallery.R.id.menu_recent).getIcon();
        // LightingColorFilter multiplies each channel by the theme icon color and adds 1, tinting
        // the icon toward that color.
        icon_recent.setColorFilter(new LightingColorFilter(theme.getIconColor(), 1));
        menu.findItem(photo.view.hd.gallery.R.id.menu_recent).setIcon(icon_recent);
        Drawable icon_more = menu.findItem(photo.view.hd.gallery.R.id.menu_more).getIcon();
        icon_more.setColorFilter(new LightingColorFilter(theme.getIconColor(), 1));
        menu.findItem(photo.view.hd.gallery.R.id.menu_more).setIcon(icon_more);
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Each event queues its own run(), so several events in a row lead to several full
        // reloads.
        BackgroundExecutor.getExecutor().execute(this);
    }

    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        BackgroundExecutor.getExecutor().execute(this);
    }

    @Override
    protected void onDestroy() {
        // The unregistrations mirror the four registrations made in initViews.
        if (currentSection != null) {
            currentSection.detach();
        }
        MediaManager.getInstance().unregister(getApplicationContext());
        DataChangeReceiver.getInstance().unregister(this);
        LocaleChangeReceiver.getInstance().unregister(this);
        EditorEventManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onHidePrivacyTab(PrivacyTabChangeEvent event) {
        // Rebuilds every page and container, so views built earlier, including any unlocked
        // private view, are replaced.
        setupPages();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        // Same as onCancelLock, and also closes open dialogs.
        if (AppConfig.inPrivacyPage && privacyContainer.getCurrentView() instanceof PrivacyBasePage) {
            currentSection.onBackPressed();
            switchPrivacyPage(new LockPage(this));
            dismissAllDialogs();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (action != null && action.equals("open_privacy")) {
            // Index 3 is the privacy page only when the privacy tab is shown; with three pages the
            // pager has no index 3.
            viewPager.setCurrentItem(3, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == photo.view.hd.gallery.R.id.menu_recent) {
            RecentImageActivity.start(this);
            // Opening recent images counts as leaving the folder, so with that setting the privacy
            // page is locked.
            if (AppPrefs.getInstance().isLockWhenLeaveFolder() && currentSection == privacyContainer) {
                switchPrivacyPage(new LockPage(this));
            }
        } else if (itemId == photo.view.hd.gallery.R.id.menu_more) {
            // The popup is anchored to the toolbar's own menu item view and is shown only when
            // that view is found.
            View view = toolbarLayout.getToolbar().findViewById(photo.view.hd.gallery.R.id.menu_more);
            if (view != null) {
                morePopupMenu = new MorePopupMenu(this, this);
                morePopupMenu.show(view);
            }
        }
        // Returns true for every item, including ones neither branch matches.
        return true;
    }

    @Subscribe
    public void onPrivacyViewAsChange(ViewModeChangeEvent event) {
        refreshPrivacyPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().post(ResumeEvent.create());
        AdManager.onResume(this);
        // The flag is cleared before the refresh so a single markNeedsRefresh triggers only one
        // onAlbumChanged.
        if (pendingRefresh) {
            pendingRefresh = false;
            currentSection.onAlbumChanged();
        }
        refreshLockPage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the lock whenever the activity stops, so returning calls refreshLockPage from
        // onResume.
        pauseLockPage();
    }

    @Subscribe
    public void onUnLockPrivate(LockSuccessEvent event) {
        // Acts only when a LockPage is shown; refreshPrivacyPage may still keep the lock if
        // all-files access is missing on Android 11+.
        if (privacyContainer.getCurrentView() instanceof LockPage) {
            refreshPrivacyPage();
        }
    }

    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }

    @Override
    public void run() {
        // Runs on the background executor, so the loads below stay off the UI thread and only
        // shortcut updates and the purge are posted back.
        List<ImageEntity> allImageList = AlbumManager.getInstance().getTrashImages();
        List videoAlbums = GalleryAlbums.loadGroups(this, AppConfig.mediaType);
        List cameraAlbums = GalleryAlbums.loadMergedGroups(this, AppConfig.cameraGroupType);
        List screenshotAlbums = GalleryAlbums.loadMergedGroups(this, AppConfig.screenshotGroupType);
        slideCount = ImageRepository.getInstance().getImageCount(AppConfig.cameraGroupType);
        runOnUiThread(() -> {
            if (androidx.core.content.pm.ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
                ShortcutHelper.updateAllShortcuts(this, videoAlbums);
                ShortcutHelper.updateShortcuts(this, cameraAlbums, AppConfig.cameraGroupType);
                ShortcutHelper.updateShortcuts(this, screenshotAlbums, AppConfig.screenshotGroupType);
            }
            checkExpiredRecycle(allImageList);
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
        super.startActivityForResult(intent, requestCode, bundle);
        ComponentName component = intent.getComponent();
        // Intents without an explicit component are skipped; an ad is flagged only for activities
        // that extend BaseGalleryActivity and only when canShowAd allows it.
        if (component != null && ClassUtil.isSubclassOf(component.getClassName(), BaseGalleryActivity.class) && canShowAd()) {
            AdManager.setPendingShow(true);
        }
    }

    @Override
    public void onImageUpdated(ImageEntity imageEntity) {
        if (currentSection != null) {
            // Stores the section's scroll result in the inherited lastState.
            lastState = currentSection.scrollToImage(imageEntity);
        }
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        super.initViews(view, bundle);
        // The index is read before setupPages, which uses it to choose the starting page.
        savedPageIndex = AppPrefs.getInstance().getMainPageIndex();
        DataChangeReceiver.getInstance().register(this);
        LocaleChangeReceiver.getInstance().register(this);
        EditorEventManager.getInstance().register(this);
        MediaManager.getInstance().register(getApplicationContext());
        ActivityStateManager.getInstance().onCreate(this, bundle);
        // Every view field is looked up before setupPages, which uses viewPager, titleText,
        // privacyTab and bottomNavigation.
        titleFlipper = findViewById(photo.view.hd.gallery.R.id.title_switcher);
        bottomFlipper = findViewById(photo.view.hd.gallery.R.id.bottom_switcher);
        toolbarLayout.setup(this, null, 0, null);
        View toolbarContent = getLayoutInflater().inflate(photo.view.hd.gallery.R.layout.layout_main_menu, null);
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A Toolbar.LayoutParams is used through the ActionBar type so the custom title content
        // fills the toolbar and sits vertically centered.
        params.gravity = Gravity.CENTER_VERTICAL;
        toolbarLayout.addCustomView(toolbarContent, params);
        titleText = toolbarContent.findViewById(photo.view.hd.gallery.R.id.type_title_text);
        mainOperationLayout = titleFlipper.findViewById(photo.view.hd.gallery.R.id.main_operation);
        bottomOperationLayout = bottomFlipper.findViewById(photo.view.hd.gallery.R.id.bottom_operation);
        viewPager = findViewById(photo.view.hd.gallery.R.id.main_viewpager);
        bottomNavigation = bottomFlipper.findViewById(photo.view.hd.gallery.R.id.bottom_navigation);
        privacyTab = bottomNavigation.findViewById(photo.view.hd.gallery.R.id.main_bottom_privacy_tab);
        setupPages();
        // The first background load fills slideCount and updates shortcuts once the pages exist.
        BackgroundExecutor.getExecutor().execute(this);
    }

    @Override
    protected int getLayoutId() {
        return photo.view.hd.gallery.R.layout.activity_main;
    }
}

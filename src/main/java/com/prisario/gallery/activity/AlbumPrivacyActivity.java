/*
 * Displays the images of one album, passed in through the intent, inside a page controller that is
 * either a GroupPage or a GroupPhotoPage, chosen from the stored privacy view-as preference. The
 * activity owns the toolbar, the selection title and the bottom menu. The controller owns the
 * images and the selection, and menu clicks, back presses, activity results and bus events are
 * forwarded into it. Changing the view mode posts a ViewModeChangeEvent, which comes back here and
 * rebuilds the controller after detaching the old one. Most other bus events only reload the
 * current controller, while cancel-lock and exit-album events close the screen.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtil;

import app.common.AppConfig;
import app.common.AppPrefs;
import app.common.ImageActions;
import app.common.ViewUtils;
import app.dialog.ColumnDialog;
import app.dialog.PrivacySortDialog;
import app.dialog.ViewAsDialog;
import app.gallery.album.AdManager;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.group.AbstractGroupPage;
import app.gallery.album.group.GroupPage;
import app.gallery.album.group.GroupPhotoPage;
import app.hide.db.AlbumManager;

import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import app.core.gallery.data.event.AlbumChangeEvent2;
import app.data.event.ColumnsChangeEvent2;
import app.core.gallery.data.event.CancelLockEvent;
import app.photo.gallery.album.event.DataChangeEvent;
import app.data.event.DateViewChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.core.gallery.data.event.ExitAlbumEvent;
import app.data.event.ImageChangeEvent;
import app.core.gallery.data.event.LockPrivateEvent;
import app.photo.gallery.album.event.PrivacySortChangeEvent;
import app.core.gallery.module.event.ViewModeChangeEvent;
import app.core.gallery.menu.MenuItemEntry;
import app.core.gallery.menu.MorePopupMenu;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class AlbumPrivacyActivity extends BasePreviewActivity {

    /**
     * Read from the "group_entity" extra in initViews. It supplies the toolbar title, the argument
     * to both page constructors and the sort dialog, and the bucket name used when adding photos.
     */
    private GroupEntity groupEntity;
    /**
     * The current page, replaced on every createController call and null until initViews runs.
     * Only some handlers check it for null; the rest assume initViews has already run.
     */
    private AbstractGroupPage dataController;

    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }

    /**
     * The activity is started only inside the callback handed to
     * AdManager.showFeaturesInterstitial, so nothing opens until that callback runs. The extra key
     * must match the one initViews reads.
     */
    public static void start(BaseActivity activity, GroupEntity groupEntity) {
        AdManager.showFeaturesInterstitial(activity, () -> {
            Intent intent = new Intent(activity, AlbumPrivacyActivity.class);
            intent.putExtra("group_entity", groupEntity);
            activity.startActivity(intent);
        });
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        // The extra must be present, because the next line calls getBucketName on it without a
        // null check.
        groupEntity = getIntent().getParcelableExtra("group_entity");
        toolbarLayout.setTitle(groupEntity.getBucketName());
        // Runs after groupEntity is set, because both page constructors take it.
        createController();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_privacy;
    }

    @Override
    public void onBackPressed() {
        // Back is consumed first by an open preview, then by the controller when onBackPressed() is
        // true; only otherwise does the activity close.
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        if (dataController.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void initSubViews() {
        // Hide and set-as are hidden here. The remaining four buttons send clicks to this
        // activity's onClick, which drops fast repeat clicks before passing them to the base
        // class.
        bottomMenu.findViewById(R.id.bottom_menu_hide).setVisibility(View.GONE);
        bottomMenu.findViewById(R.id.bottom_menu_setas).setVisibility(View.GONE);
        bottomMenu.findViewById(R.id.bottom_menu_unhide).setOnClickListener(this);
        bottomMenu.findViewById(R.id.bottom_menu_share).setOnClickListener(this);
        bottomMenu.findViewById(R.id.bottom_menu_delete).setOnClickListener(this);
        bottomMenu.findViewById(R.id.bottom_menu_more).setOnClickListener(this);
    }

    @Override
    protected void onShare() {
        // Passes the full image list together with the controller's selection manager rather than
        // only the selected images.
        ShareActivity.startForResult(this, dataController.getAllImages(), dataController.getSelectionManager());
    }

    @Override
    protected void refreshData() {
        if (dataController.getSelectionManager().isSelectionMode()) {
            dataController.onAlbumChanged();
        }
    }

    private void setSelectAllChecked(boolean allChecked) {
        selectAllView.setSelected(allChecked);
    }

    private void resetSelectedCount() {
        selectCountView.setText(getString(R.string.selected_count, 0));
        selectAllView.setSelected(false);
    }

    @Override
    protected void setAllSelected(boolean selected) {
        dataController.setSelectable(selected);
    }

    @Override
    protected List<ImageEntity> getSelectedImages() {
        // Copied into a new ArrayList, so the caller holds its own list instead of the
        // controller's.
        return new ArrayList<ImageEntity>(dataController.getSelectedImages());
    }

    @Override
    public void onImageUpdated(ImageEntity entity) {
        // lastState keeps whatever scrollToImage returns for the updated image.
        if (dataController != null) lastState = dataController.scrollToImage(entity);
    }

    public void createController() {
        // The old page is detached first so it does not stay attached alongside the new one in
        // mainContainer.
        if (dataController != null) {
            dataController.detach();
        }
        // Only ALBUM_VIEW gives a GroupPage; any other stored value, LIST_VIEW included, gives a
        // GroupPhotoPage.
        dataController = AppPrefs.getInstance().getPrivacyViewAs() == AppConfig.ALBUM_VIEW ? new GroupPage(this, groupEntity) : new GroupPhotoPage(this, groupEntity);
        dataController.attach(mainContainer);
    }

    @Override
    public void onMenuItemClick(MenuItemEntry entry, View sharedView) {
        if (entry.getTitleRes() == R.string.add_photos) {
            // If loadImages(true) returns an empty list, a toast is shown instead of launching
            // AddPrivacyActivity.
            List alldatalist = AlbumManager.getInstance().loadImages(true);
            if (alldatalist.size() == 0) {
                ToastUtil.show(this, R.string.not_play_slide);
            } else {
                AddPrivacyActivity.launch(this, groupEntity.getBucketName());
            }
        } else if (entry.getTitleRes() == R.string.select) {
            List<ImageEntity> list = dataController.getAllImages();
            if (list.size() == 0) {
                ToastUtil.show(this, R.string.not_play_slide);
                return;
            }
            // Selection mode is entered through refreshSlideMode only when the page has at least
            // one image.
            dataController.refreshSlideMode();
        } else if (entry.getTitleRes() == R.string.view_as) {
            // The listener writes the preference and posts ViewModeChangeEvent only when the
            // chosen mode differs from the stored one. That event reaches onPrivacyViewAsChange,
            // which rebuilds the controller, so picking the current mode again changes nothing.
            BaseDialog dialog = new ViewAsDialog(AlbumPrivacyActivity.this, 1, new ViewAsDialog.ViewAsListener() {
                @Override
                public void onViewAsChanged(boolean isList) {
                    if (isList) {
                        if (AppPrefs.getInstance().getPrivacyViewAs() != AppConfig.LIST_VIEW) {
                            AppPrefs.getInstance().setPrivacyViewAs(AppConfig.LIST_VIEW);
                            EventBus.getInstance().post(new ViewModeChangeEvent());
                        }
                    }
                    if (!isList) {
                        if (AppPrefs.getInstance().getPrivacyViewAs() != AppConfig.ALBUM_VIEW) {
                            AppPrefs.getInstance().setPrivacyViewAs(AppConfig.ALBUM_VIEW);
                            EventBus.getInstance().post(new ViewModeChangeEvent());
                        }
                    }
                }

                @Override
                public boolean isListMode() {
                    return AppPrefs.getInstance().getPrivacyViewAs() == AppConfig.LIST_VIEW;
                }
            });
            dialog.show();
        } else if (entry.getTitleRes() == R.string.sort_by) {
            // The sort dialog mode depends on the current page type
            int sortBy = (this.dataController instanceof GroupPhotoPage) ? 0 : 1;
            // With a GroupPhotoPage on screen sortBy is 0; with a GroupPage it is 1.
            PrivacySortDialog dialog = new PrivacySortDialog(AlbumPrivacyActivity.this, groupEntity, sortBy);
            dialog.show();
        } else if (entry.getTitleRes() == R.string.display_columns) {
            BaseDialog dialog = new ColumnDialog(AlbumPrivacyActivity.this, 1);
            dialog.show();
        } else if (entry.getTitleRes() == R.string.play_slide_show) {
            List<ImageEntity> list = dataController.getAllImages();
            if (list.size() == 0) {
                ToastUtil.show(this, R.string.not_play_slide);
                return;
            }
            // The whole image list is previewed, with null as the second argument; the empty check
            // above prevents an empty slide show.
            showPreviewList(dataController.getAllImages(), null);
        } else if (entry.getTitleRes() == R.string.unhide_folder) {
            // Unhide acts on every image in the page, not just the selection, and an empty page
            // shows the selected_picture toast instead.
            List<ImageEntity> list = dataController.getAllImages();
            if (list.isEmpty()) {
                ToastUtil.show(this, R.string.selected_picture);
                return;
            }
            // On success refreshData is called, which only reloads when selection mode is on.
            ImageActions.decryptImages(this, list, state -> {
                if (state) {
                    refreshData();
                }
            });
        } else if (entry.getTitleRes() == R.string.security_settings) {
            AndroidUtil.start(this, SecuritySettingActivity.class);
        } else if (entry.getTitleRes() == R.string.setting) {
            SettingActivity.start(this);
        } else if (entry.getTitleRes() == R.string.set_up_photos) {
            // The first item is used; getMenuItems disables this entry unless exactly one image is
            // selected, and for other media.
            ImageActions.setAsMiuiWallpaper(this, dataController.getSelectedImages().get(0));
        } else if (entry.getTitleRes() == R.string.remove_from_folder) {
            List<ImageEntity> list = dataController.getSelectedImages();
            // Moving to the album name "" takes the images out of their folder. Nothing happens,
            // not even a toast, when moveToAlbum returns false.
            if (AlbumManager.getInstance().moveToAlbum(list, "")) {
                // The plural string is chosen when more than one image is selected. For example, 3
                // selected gives remove_from_folder_finishs formatted with 3, and 1 selected gives
                // remove_from_folder_finish.
                String msg = getString(dataController.getSelectedImages().size() > 1 ? R.string.remove_from_folder_finishs : R.string.remove_from_folder_finish, dataController.getSelectedImages().size());
                ToastUtil.show(AlbumPrivacyActivity.this, msg);
                dataController.onAlbumChanged();
                // The posted AlbumChangeEvent2 also reaches onAlbumChange in this activity, which
                // reloads the page once more.
                EventBus.getInstance().post(new AlbumChangeEvent2());
            }
        } else if (entry.getTitleRes() == R.string.move_to) {
            MoveToPrivacyAlbumActivity.start(this, dataController.getSelectedImages());
        }
    }

    /**
     * Updates the count text. With an empty page, a count of 0 equals the list size of 0, so
     * select-all shows as checked.
     */
    public void onSelectionChanged(int selectedCount) {
        selectCountView.setText(getString(R.string.selected_count, selectedCount));
        // Select-all shows checked only when the count equals the size of getAllImages().
        setSelectAllChecked(selectedCount == dataController.getAllImages().size());
    }

    /**
     * true shows title child 1 and slides the bottom menu in; false shows child 0 and slides it
     * out. clearAnimation first cancels any animation still running. Both paths reset the count to
     * 0.
     */
    public void switchDisplayedChild(boolean startViewMode) {
        if (startViewMode) {
            titleSwitcher.setDisplayedChild(1);
            bottomMenu.clearAnimation();
            bottomMenu.setVisibility(View.VISIBLE);
            bottomMenu.startAnimation(popupInAnim);
        } else {
            titleSwitcher.setDisplayedChild(0);
            bottomMenu.clearAnimation();
            bottomMenu.startAnimation(popupOutAnim);
        }
        resetSelectedCount();
    }

    @Override
    public List<MenuItemEntry> getMenuItems() {
        // These entries depend on the current selection. For example, with two images selected,
        // set_up_photos is added but disabled, while move_to and remove_from_folder stay enabled.
        List<ImageEntity> list = dataController.getSelectedImages();
        List<MenuItemEntry> result = new ArrayList<>();
        MenuItemEntry entry = MenuItemEntry.create(R.string.set_up_photos);
        if (list.size() != 1 || GalleryAlbums.hasOtherMedia(list)) entry.setEnabled(false);
        result.add(entry);
        result.add(MenuItemEntry.create(R.string.move_to));
        result.add(MenuItemEntry.create(R.string.remove_from_folder));
        return result;
    }

    @Override
    public List<MenuItemEntry> getOverflowMenuItems() {
        // A fixed list; the three createDialogItem entries are the ones whose clicks open dialogs
        // in onMenuItemClick.
        List<MenuItemEntry> result = new ArrayList<>();
        result.add(MenuItemEntry.create(R.string.add_photos));
        result.add(MenuItemEntry.create(R.string.select));
        result.add(MenuItemEntry.createDialogItem(R.string.view_as));
        result.add(MenuItemEntry.createDialogItem(R.string.sort_by));
        result.add(MenuItemEntry.createDialogItem(R.string.display_columns));
        result.add(MenuItemEntry.create(R.string.play_slide_show));
        result.add(MenuItemEntry.create(R.string.unhide_folder));
        result.add(MenuItemEntry.create(R.string.security_settings));
        result.add(MenuItemEntry.create(R.string.setting));
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refresh after a successful result from one of the started activities
        if ((requestCode == 6 || requestCode == 8) && resultCode == RESULT_OK) {
            dataController.onAlbumChanged();
        }
    }

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent2 event) {
        // Unlike the activity-result path, which calls onAlbumChanged, bus events call reloadData
        // on the controller.
        dataController.reloadData();
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Covers the bottom menu buttons registered in initSubViews.
        if (ViewUtils.isFastClick()) {
            return;
        }
        super.onClick(v);
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 event) {
        // Guarded against a null controller, unlike most of the other reload handlers.
        if (dataController != null) dataController.updateColumns();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Clearing first keeps repeated calls from adding the inflated items a second time.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_sub, menu);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        Drawable drawable = menu.findItem(R.id.menu_camere).getIcon();
        // LightingColorFilter multiplies each colour channel by the theme icon colour and adds 1,
        // tinting the icon. The icon is set back on its item afterwards, and the same is done for
        // the more icon below.
        drawable.setColorFilter(new LightingColorFilter(theme.getIconColor(), 1));
        menu.findItem(R.id.menu_camere).setIcon(drawable);

        drawable = menu.findItem(R.id.menu_more).getIcon();
        drawable.setColorFilter(new LightingColorFilter(theme.getIconColor(), 1));
        menu.findItem(R.id.menu_more).setIcon(drawable);

        return true;
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        dataController.reloadData();
    }

    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        dataController.reloadData();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        dataController.reloadData();
    }

    @Override
    protected void onDestroy() {
        // Mirrors the detach in createController, so the last page is released with the activity.
        if (dataController != null) dataController.detach();
        super.onDestroy();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent event) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        // The lock event opens the lock screen rather than finishing the activity.
        openLockScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_camere) {
            requestCameraPermission();
        } else if (item.getItemId() == R.id.menu_more) {
            // The popup is anchored to the toolbar's more view; if that view is not found, nothing
            // is shown. The method returns true for every item.
            View more = toolbarLayout.getToolbar().findViewById(R.id.menu_more);
            if (more != null) {
                new MorePopupMenu(AlbumPrivacyActivity.this, AlbumPrivacyActivity.this).show(more);
            }
        }
        return true;
    }

    @Subscribe
    public void onPrivacySortChange(PrivacySortChangeEvent event) {
        dataController.reloadData();
    }

    @Subscribe
    public void onPrivacyViewAsChange(ViewModeChangeEvent event) {
        // The page type depends on the view-as preference, so a mode change needs a new controller
        // rather than a reload.
        createController();
    }
}

/*
 * Abstract base for the privacy album tab. It builds the selection header, the pull-to-refresh
 * grid, the empty and security-tip views and the bottom action bar. Clicks and menu items are
 * routed to unhide, delete, rename, share, move, sort, column and slideshow actions. Subclasses
 * supply groups, images and both selection objects through the abstract getters and create the
 * adapter in initAdapter. The constructor calls initAdapter right after initViews, before subclass
 * field initializers have run. The two listener fields feed updateSelectionState, which merges
 * group and photo selection into the header count, the select-all state and the rename button.
 */
package app.gallery.album.group;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.AndroidUtil;
import com.lb.library.SearchEditUtils;
import com.lb.library.ToastUtil;

import app.gallery.album.GalleryAlbums;
import app.gallery.album.GroupSelection;
import app.gallery.album.SelectionManager;
import app.common.AppConfig;
import app.common.AppPrefs;
import app.common.ImageActions;
import app.common.ViewUtils;
import app.core.gallery.data.event.AlbumChangeEvent2;
import app.core.gallery.data.event.EventBus;
import app.core.gallery.module.event.ViewModeChangeEvent;
import app.hide.db.AlbumManager;
import app.dialog.ColumnDialog;
import app.dialog.EditTextDialog;
import app.dialog.PrivacyAlbumSortDialog;
import app.dialog.PrivacySortDialog;
import app.dialog.UnhideConfirmDialog;
import app.dialog.ViewAsDialog;
import app.core.gallery.menu.AlbumMorePopup;
import app.core.gallery.menu.FloatingMenu;
import app.core.gallery.menu.MenuItemEntry;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public abstract class PrivacyBasePage extends AlbumSectionView {

    protected SlidingSelectLayout slidingSelectLayout;
    protected GalleryRecyclerView recyclerView;
    protected View emptyView;
    protected View securityTipLayout;
    protected View addPrivacyView;
    protected GridLayoutManager gridLayoutManager;
    protected AutoRefreshLayout refreshLayout;
    /**
     * Read by the share and slideshow actions; nothing in this class assigns it.
     */
    protected List<ImageEntity> selectedImages;
    protected FloatingMenu popupMenu;
    protected FloatingMenu morePopupMenu;
    /**
     * Listener for photo selection. Besides updating counts, it switches the whole page in and out
     * of selection mode: refresh is locked, MainActivity is told, the header is reset and the tip
     * and add views are hidden.
     */
    protected SelectionManager.SelectionListener selectionCallback = new SelectionManager.SelectionListener() {
        @Override
        public void onSelectionUpdated() {
            PrivacyBasePage.this.onSelectionChanged();
        }

        @Override
        public void onCountChanged(int selectedCount) {
            PrivacyBasePage.this.updateSelectionState();
        }

        @Override
        public void onSelectionModeChanged(boolean selectionMode) {
            PrivacyBasePage.this.refreshLayout.setRefreshLocked(selectionMode);
            ((MainActivity) PrivacyBasePage.this.activity).setSelectionMode(selectionMode);
            PrivacyBasePage.this.resetSelectionState();
            // The tip reappears after selection mode only while AppConfig.securityTipEnabled is
            // still true, so a tip closed through close_security_tip stays hidden.
            PrivacyBasePage.this.securityTipLayout.setVisibility(AppConfig.securityTipEnabled && !selectionMode ? View.VISIBLE : View.GONE);
            PrivacyBasePage.this.addPrivacyView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        }
    };

    public PrivacyBasePage(BaseGalleryActivity activity) {
        super(activity);
        initViews();
        initAdapter();
    }

    /**
     * As a field initializer this is already set when the constructor body calls initAdapter, even
     * though it is declared after the constructor.
     */
    protected GroupSelection.SelectionListener listCallback = new GroupSelection.SelectionListener() {
        @Override
        public void onCountChanged(int selectedCount) {
            PrivacyBasePage.this.updateSelectionState();
        }

        @Override
        public void onSelectionModeChanged(boolean selectionMode) {
            // Group selection mode only locks pull-to-refresh; it leaves the activity mode and the
            // tip views alone.
            refreshLayout.setRefreshLocked(selectionMode);
        }
    };

    /**
     * The header count is selected groups plus selected photos, so 2 albums and 3 photos show 5.
     * Select-all appears checked only when every group and every image is selected, for example 2
     * of 2 groups and 10 of 10 images.
     */
    private void updateSelectionState() {
        List<GroupEntity> groups = this.getGroupSource().getSelected();
        int selectedPhotosCount = getPhotoSelection().getSelectedImages().size();
        int selectedCount = groups.size() + selectedPhotosCount;
        titleView.setText(activity.getString(R.string.selected_count, selectedCount));
        coverView.setSelected(groups.size() == getGroups().size() && getAllImages().size() == getPhotoSelection().getSelectedImages().size());

        // Rename only applies to a single selected album
        if (groups.size() > 1 || getPhotoSelection().getSelectedImages().size() > 0) {
            footerView.findViewById(R.id.bottom_album_rename).setEnabled(false);
            footerView.findViewById(R.id.bottom_album_rename).setAlpha(0.4f);
        } else {
            footerView.findViewById(R.id.bottom_album_rename).setEnabled(true);
            footerView.findViewById(R.id.bottom_album_rename).setAlpha(1f);
        }
    }

    private void initViews() {
        // The header, icon, cover and title views are fields from AlbumSectionView, filled here
        // for selection mode.
        headerView = activity.getLayoutInflater().inflate(R.layout.layout_title_operation, null);
        iconView = headerView.findViewById(R.id.select_back);
        iconView.setOnClickListener(this);
        coverView = headerView.findViewById(R.id.select_all);
        coverView.setOnClickListener(this);
        titleView = headerView.findViewById(R.id.select_count);

        contentView = activity.getLayoutInflater().inflate(R.layout.layout_privacy_page_item, null);
        refreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        slidingSelectLayout = this.contentView.findViewById(R.id.sliding_select_layout);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        // Pull-to-refresh is tied to the grid before the grid gets its decoration and starts
        // hidden.
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = contentView.findViewById(R.id.empty_view);
        emptyView.findViewById(R.id.import_privacy_button).setOnClickListener(this);

        // The empty view is labelled with the privacy string, and its import button shares the
        // add-privacy click path.
        ViewUtils.setupEmptyView(emptyView, new GroupEntity(12, this.activity.getString(R.string.privacy)));

        contentView.findViewById(R.id.close_security_tip).setOnClickListener(this);
        securityTipLayout = contentView.findViewById(R.id.set_security_tip_layout);
        // The tip's first visibility follows the global AppConfig.securityTipEnabled flag as it
        // stands when the page is built.
        securityTipLayout.setVisibility(AppConfig.securityTipEnabled ? View.VISIBLE : View.GONE);
        securityTipLayout.setOnClickListener(this);
        addPrivacyView = contentView.findViewById(R.id.add_privacy_view);
        addPrivacyView.setOnClickListener(this);

        // The bottom bar reuses the album operation layout with hide swapped for unhide. All four
        // buttons go through onClick into onBottomOperationClick.
        footerView = activity.getLayoutInflater().inflate(R.layout.layout_bottom_album_operation, null);
        footerView.findViewById(R.id.bottom_album_hide).setVisibility(View.GONE);
        footerView.findViewById(R.id.bottom_album_unhide).setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.bottom_album_unhide).setOnClickListener(this);
        footerView.findViewById(R.id.bottom_album_delete).setOnClickListener(this);
        footerView.findViewById(R.id.bottom_album_rename).setOnClickListener(this);
        footerView.findViewById(R.id.bottom_album_more).setOnClickListener(this);
    }

    private void onBottomOperationClick(View view) {
        final List<ImageEntity> list = getSelectedImages();
        // Every bottom action, including rename and more, is refused with a toast when
        // getSelectedImages is empty.
        if (list.isEmpty()) {
            ToastUtil.show(activity, R.string.selected_picture);
            return;
        }

        if (view.getId() == R.id.bottom_album_unhide) {
            // Unhide asks for confirmation first. The page refreshes through onAlbumChanged only
            // when decryption reports success, and delete follows the same success rule.
            new UnhideConfirmDialog(activity, dialog -> {
                ImageActions.decryptImages(activity, list, isSuccess -> {
                    if (isSuccess) {
                        PrivacyBasePage.this.onAlbumChanged();
                    }
                });
            }).show();
        } else if (view.getId() == R.id.bottom_album_delete) {
            ImageActions.showDeleteDialog(activity, list, isSuccess -> {
                if (isSuccess) {
                    PrivacyBasePage.this.onAlbumChanged();
                }
            });
        } else if (view.getId() == R.id.bottom_album_rename) {
            try {
                this.renameGroup(getGroupSource().getSelected().get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.bottom_album_more) {
            // A new popup is built on each click and kept in the field so detach can dismiss it.
            morePopupMenu = new AlbumMorePopup(activity, (MainActivity) activity);
            morePopupMenu.show(view);
        }
    }

    // ========================= 子类需要实现的方法 =========================
    protected abstract List<GroupEntity> getGroups();

    protected abstract List<ImageEntity> getAllImages();

    protected abstract SelectionManager getPhotoSelection();

    protected abstract GroupSelection getGroupSource();

    protected abstract List<ImageEntity> getSelectedItemImages();

    protected abstract List<ImageEntity> getSelectedImages();

    /**
     * Called from this class's constructor, so implementations cannot rely on their own field
     * initializers.
     */
    protected abstract void initAdapter();

    protected abstract void onSelectionChanged();

    protected abstract void startSlideShow();

    protected abstract void onSelectAllChanged(boolean selected);

    // ========================= 通用方法实现 =========================
    private void handleSelectionMenu(MenuItemEntry item) {
        // Wallpaper takes list.get(0), which relies on getMenuItems enabling that item only for
        // exactly one image.
        List<ImageEntity> list = this.getSelectedImages();
        if (item.getTitleRes() == R.string.set_up_photos) {
            ImageActions.setAsMiuiWallpaper(activity, list.get(0));
        } else if (item.getTitleRes() == R.string.main_share) {
            // Share seeds a fresh SelectionManager from the current list, while the image list
            // passed to ShareActivity is the selectedImages field.
            SelectionManager selection = new SelectionManager();
            selection.retainSelected(list);
            selection.setSelectedItems(list);
            ShareActivity.startForResult(activity, this.selectedImages, selection);
        } else if (item.getTitleRes() == R.string.move_to_folder) {
            MoveToPrivacyAlbumActivity.start(activity, list);
        }
    }

    private void resetSelectionState() {
        titleView.setText(activity.getString(R.string.selected_count, 0));
        coverView.setSelected(false);
    }

    public void renameGroup(GroupEntity group) {
        // The bucket's images are captured when the dialog opens; later changes to the bucket are
        // not picked up by the move.
        final List<ImageEntity> albums = AlbumManager.getInstance().getImagesByBucket(group.getBucketName());
        EditTextDialog.EditTextCallback callback = new EditTextDialog.EditTextCallback() {
            @Override
            public void onConfirm(Dialog dialog, String text) {
                // The name is trimmed first. Blank input or a name already held by one of
                // getGroups() shows a toast and keeps the dialog open, so "  Trip " is checked as
                // "Trip".
                text = text.trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.show(PrivacyBasePage.this.activity, R.string.new_folder_name);
                } else if (GalleryAlbums.containsBucketName(text, PrivacyBasePage.this.getGroups())) {
                    ToastUtil.show(PrivacyBasePage.this.activity, R.string.already_exists);
                } else {
                    dialog.dismiss();
                    // The dialog closes before the move. The group name and the AlbumChangeEvent2
                    // are updated only if moveToAlbum returns true.
                    if (AlbumManager.getInstance().moveToAlbum(albums, text)) {
                        PrivacyBasePage.this.onAlbumChanged();
                        AlbumManager.getInstance().updateGroupName(group, text);
                        EventBus.getInstance().post(new AlbumChangeEvent2());
                    }
                }
            }

            @Override
            public void onEditTextReady(EditText editText) {
                editText.setText(group.getBucketName());
                editText.setSelectAllOnFocus(true);
                editText.setHint(R.string.new_folder_name);
                SearchEditUtils.showSoftInput(editText, PrivacyBasePage.this.activity);
            }
        };
        EditTextDialog dialog = new EditTextDialog(activity, 1, callback);

        // A failure while showing the dialog is printed and swallowed, leaving the page as it was.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMenuItemClick(MenuItemEntry item, View view) {
        if (item.getTitleRes() == R.string.new_privacy_folder) {
            // Creating a folder is refused with a toast while MainActivity reports a slide count
            // below 1.
            if (((MainActivity) this.activity).getSlideCount() < 1) {
                ToastUtil.show(activity, R.string.not_play_slide);
                return;
            }
            activity.createNewFolder();
        } else if (item.getTitleRes() != R.string.select) {
            BaseDialog dialog;
            if (item.getTitleRes() == R.string.view_as) {
                dialog = new ViewAsDialog(activity, 1, new ViewAsDialog.ViewAsListener() {
                    @Override
                    public void onViewAsChanged(boolean isList) {
                        // The preference is written and ViewModeChangeEvent is posted only when
                        // the mode actually changes. Picking list while already in list view posts
                        // nothing.
                        if (isList && AppPrefs.getInstance().getPrivacyViewAs() != AppConfig.LIST_VIEW) {
                            AppPrefs.getInstance().setPrivacyViewAs(AppConfig.LIST_VIEW);
                            EventBus.getInstance().post(new ViewModeChangeEvent());
                        }
                        if (!isList && AppPrefs.getInstance().getPrivacyViewAs() != AppConfig.ALBUM_VIEW) {
                            AppPrefs.getInstance().setPrivacyViewAs(AppConfig.ALBUM_VIEW);
                            EventBus.getInstance().post(new ViewModeChangeEvent());
                        }
                    }

                    @Override
                    public boolean isListMode() {
                        return AppPrefs.getInstance().getPrivacyViewAs() == AppConfig.LIST_VIEW;
                    }
                });
                dialog.show();
            } else if (item.getTitleRes() == R.string.sort_by) {
                // Instances of DateImagesFragment open the sort dialog with a different type than
                // every other subclass.
                int type = this instanceof DateImagesFragment ? 0 : 1;
                dialog = new PrivacySortDialog(activity, type);
                dialog.show();
            } else if (item.getTitleRes() == R.string.folder_sort_by) {
                dialog = new PrivacyAlbumSortDialog(activity);
                dialog.show();
            } else if (item.getTitleRes() == R.string.display_columns) {
                dialog = new ColumnDialog(activity, 1);
                dialog.show();
            } else if (item.getTitleRes() == R.string.play_slide_show) {
                // A slideshow needs a non-empty selectedImages field; null or empty shows a toast.
                if (this.selectedImages == null || this.selectedImages.size() == 0) {
                    ToastUtil.show(activity, R.string.not_play_slide);
                } else if (this.selectedImages.size() > 0) {
                    ((BasePreviewActivity) activity).showPreviewList(this.selectedImages, null);
                }
            } else if (item.getTitleRes() == R.string.security_settings) {
                AndroidUtil.start(activity, SecuritySettingActivity.class);
            } else {
                // Any other title, namely wallpaper, move and share from getMenuItems, goes to
                // handleSelectionMenu.
                handleSelectionMenu(item);
            }
        } else if (getAllImages().size() == 0 && this.getGroups().size() == 0) {
            ToastUtil.show(activity, R.string.not_play_slide);
        } else {
            this.startSlideShow();
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Both popups are dismissed after the base detach, so neither stays on screen once the
        // page is removed.
        if (popupMenu != null) {
            popupMenu.onDismiss();
        }
        if (morePopupMenu != null) {
            morePopupMenu.onDismiss();
        }
    }

    @Override
    public List<MenuItemEntry> getMenuItems() {
        List<ImageEntity> list = this.getSelectedItemImages();
        List<MenuItemEntry> list1 = new ArrayList<>();
        MenuItemEntry item = MenuItemEntry.create(R.string.set_up_photos);
        // Wallpaper stays listed but is disabled unless exactly one image is selected, no album is
        // selected and the list holds no other media.
        if (list.size() != 1 || getGroupSource().getSelected().size() > 0 || GalleryAlbums.hasOtherMedia(list)) {
            item.setEnabled(false);
        }
        list1.add(item);
        list1.add(MenuItemEntry.create(R.string.move_to_folder));
        list1.add(MenuItemEntry.create(R.string.main_share));
        return list1;
    }

    @Override
    public List<MenuItemEntry> getOverflowMenuItems() {
        List<MenuItemEntry> list = new ArrayList<>();
        list.add(MenuItemEntry.create(R.string.camera));
        list.add(MenuItemEntry.create(R.string.new_privacy_folder));
        list.add(MenuItemEntry.create(R.string.select));
        list.add(MenuItemEntry.createDialogItem(R.string.view_as));
        // Sort and column items appear only when images exist, and folder sort only with at least
        // 3 groups. For example, 2 groups and no images leave out all three.
        if (!this.getAllImages().isEmpty()) {
            list.add(MenuItemEntry.createDialogItem(R.string.sort_by));
        }

        if (this.getGroups().size() >= 3) {
            list.add(MenuItemEntry.createDialogItem(R.string.folder_sort_by));
        }

        if (this.getAllImages().size() > 0) {
            list.add(MenuItemEntry.createDialogItem(R.string.display_columns));
        }

        list.add(MenuItemEntry.create(R.string.play_slide_show));
        list.add(MenuItemEntry.create(R.string.security_settings));
        list.add(MenuItemEntry.create(R.string.setting));
        return list;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any id is examined.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.close_security_tip) {
            // Closing the tip clears the global flag for this run and increments the persisted
            // close counter by one.
            AppConfig.securityTipEnabled = false;
            int closeTip = AppPrefs.getInstance().getCloseTip();
            AppPrefs.getInstance().setCloseTip(closeTip + 1);
            securityTipLayout.setVisibility(View.GONE);
        } else if (id == R.id.set_security_tip_layout) {
            SetPasswordActivity.startSecuritySetup(activity);
        } else if (id == R.id.add_privacy_view || id == R.id.import_privacy_button) {
            // This local variable shadows the activity field so getSlideCount can be called
            // without a cast.
            MainActivity activity = (MainActivity) this.activity;
            if (activity.getSlideCount() < 1) {
                ToastUtil.show(this.activity, R.string.not_play_slide);
                return;
            }
            AddPrivacyActivity.launch(this.activity, "");
        } else if (id == R.id.select_back) {
            // The back icon in the selection header ends selection through onAlbumChanged.
            onAlbumChanged();
        } else if (id == R.id.select_all) {
            // Select-all asks for the opposite of the button's current selected state.
            onSelectAllChanged(!v.isSelected());
        } else {
            // Every other id falls through to the bottom bar handler, which first checks that the
            // selection is not empty.
            onBottomOperationClick(v);
        }
    }

    /**
     * Plain holder that bundles groups, images, selected photos and image groups in
     * package-private fields.
     */
    static class ContentHolder {
        List<GroupEntity> groups;
        List<ImageEntity> images;
        List<ImageEntity> selectedPhotos;
        List<ImageGroupEntity> imageGroups;
    }
}

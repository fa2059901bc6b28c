/*
 * Runs the multi-select screen flow that subclasses complete by supplying getSelectedImages,
 * initSubViews, refreshData and setAllSelected, turning clicks and menu choices into ImageActions
 * calls on the current selection. Data loads on BackgroundExecutor's executor, with provideData
 * returning createExtraData and onDataChanged passing the new value to onDataUpdated. initViews
 * finds the selection bar and bottom menu views, then prepares the two animations that pad or
 * unpad the main container as the bottom menu slides. Successful hide, unhide, delete, collection
 * changes and several activity results end in refreshData.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AnimationListenerAdapter;
import com.lb.library.ColorUtil;
import com.lb.library.ToastUtil;

import app.core.base.theme.Theme;
import app.gallery.album.GalleryAlbums;
import app.data.repository.MediaManager;
import app.common.gallery.module.theme.AlbumEvent;
import app.core.gallery.menu.FloatingMenu;
import app.core.gallery.menu.AlbumMorePopup;
import app.core.gallery.menu.MenuItemEntry;
import app.common.BackgroundExecutor;
import app.common.ImageActions;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public abstract class BaseImageActivity extends BaseGalleryActivity implements View.OnClickListener, FloatingMenu.MenuListener {
    protected ViewGroup mainContainer, bottomMenu;
    protected ViewFlipper titleSwitcher;
    /**
     * Whether the current selection counts as collected; it picks the menu label and is negated
     * when toggling.
     */
    protected boolean collected;
    protected Animation popupInAnim, popupOutAnim;
    protected TextView selectCountView;
    protected ImageView selectBackView, selectAllView;

    @Override
    protected void loadData(Object arg) {
        // The argument is passed on, but provideData ignores it.
        super.loadDataOn(BackgroundExecutor.getExecutor(), arg);
    }

    protected Object createExtraData() {
        return null;
    }

    @Override
    protected Object provideData(Object arg) {
        return createExtraData();
    }

    @Override
    protected void onDataChanged(Object oldData, Object newData) {
        onDataUpdated(newData);
    }

    protected void onDataUpdated(Object data) {}

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        titleSwitcher = findViewById(R.id.title_switcher);
        selectBackView = findViewById(R.id.select_back);
        if (selectBackView != null) {
            selectBackView.setOnClickListener(this);
        }
        selectAllView = findViewById(R.id.select_all);
        if (selectAllView != null) {
            selectAllView.setOnClickListener(this);
        }
        selectCountView = findViewById(R.id.select_count);
        mainContainer = findViewById(R.id.main_container);
        bottomMenu = findViewById(R.id.bottom_operation);
        // Subclass views are built after the shared ones are found, and the animations after that.
        initSubViews();
        initPopupInAnim();
        initPopupOutAnim();
    }

    private void initPopupInAnim() {
        popupInAnim = AnimationUtils.loadAnimation(this, R.anim.popup_anim_in);
        popupInAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getMainContainer() != null) {
                    // Pads the container by the bottom menu's height once the slide-in ends, so
                    // the bottom of the content stays clear of the menu.
                    getMainContainer().setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.bottom_operation_height));
                }
            }
        });
    }

    private void initPopupOutAnim() {
        popupOutAnim = AnimationUtils.loadAnimation(this, R.anim.popup_anim_out);
        popupOutAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Padding goes when the slide-out starts, while the menu is set GONE only once it
                // ends.
                if (getMainContainer() != null) {
                    getMainContainer().setPadding(0, 0, 0, 0);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bottomMenu != null) {
                    bottomMenu.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns an empty list here, so without an override every bottom action shows the
     * selected_picture toast.
     */
    protected List<ImageEntity> getSelectedImages() {
        return new ArrayList<>();
    }

    public View getMainContainer() {
        return mainContainer;
    }

    protected void onShare() {
    }

    protected abstract void initSubViews();

    protected abstract void refreshData();

    protected abstract void setAllSelected(boolean selected);

    @Override
    public List<MenuItemEntry> getMenuItems() {
        // Builds the entries from the current selection. Example: one selected photo with
        // collected false, where noImages and hasOtherMedia both return false, gives copy to, move
        // to, collage, collection, set up photos and main exif, six entries; two such photos drop
        // set up photos.
        List<ImageEntity> selectedImages = getSelectedImages();
        List<MenuItemEntry> items = new ArrayList<>();
        items.add(MenuItemEntry.create(R.string.copy_to));
        items.add(MenuItemEntry.create(R.string.move_to));
        if (!GalleryAlbums.noImages(selectedImages)) {
            items.add(MenuItemEntry.create(R.string.collage));
        }
        items.add(MenuItemEntry.create(collected ? R.string.remove_collection : R.string.collection));
        if (selectedImages.size() == 1 && !GalleryAlbums.hasOtherMedia(selectedImages)) {
            items.add(MenuItemEntry.create(R.string.set_up_photos));
        }
        items.add(MenuItemEntry.create(R.string.main_exif));
        return items;

    }

    @Override
    public void onMenuItemClick(MenuItemEntry item, View anchor) {
        List<ImageEntity> selectedImages = getSelectedImages();
        if (item.getTitleRes() == R.string.setting) {
            SettingActivity.start(this);
        } else if (item.getTitleRes() == R.string.copy_to) {
            MoveToAlbumActivity.start(this, selectedImages, true);
        } else if (item.getTitleRes() == R.string.move_to) {
            MoveToAlbumActivity.start(this, selectedImages, false);
        } else if (item.getTitleRes() == R.string.collage) {
            ImageActions.openCollage(this, selectedImages);
        } else if (item.getTitleRes() == R.string.collection || item.getTitleRes() == R.string.remove_collection) {
            // Sets the opposite of collected and refreshes only when ImageActions reports success.
            if (ImageActions.setCollected(this, selectedImages, !collected)) {
                refreshData();
            }
        } else if (item.getTitleRes() == R.string.set_up_photos) {
            // get(0) relies on getMenuItems offering this entry only for a single-item selection.
            ImageActions.setAsMiuiWallpaper(this, selectedImages.get(0));
        } else if (item.getTitleRes() == R.string.main_exif) {
            DetailActivity.start(this, selectedImages);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the base handling: for codes 3 and 2 the base rescans and this also refreshes
        // and reloads, code 1 reloads in both, and codes 6, 7 and 8 refresh only with RESULT_OK.
        if (requestCode == 3 || requestCode == 2) {
            refreshData();
            MediaManager.getInstance().reloadData();
        } else if (requestCode == 1) {
            MediaManager.getInstance().reloadData();
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 6 || requestCode == 7 || requestCode == 8) {
                refreshData();
            }
        }
    }

    @Override
    public void onThemeChanged(Theme colorHolder) {
        super.onThemeChanged(colorHolder);
        AlbumEvent theme = (AlbumEvent) colorHolder;
        if (selectAllView != null) {
            // The select-all tint comes from the theme's icon and theme colours, rebuilt on each
            // theme change.
            ImageViewCompat.setImageTintList(selectAllView, ColorUtil.createSelector(theme.getIconColor(), theme.getThemeColor()));
        }
    }

    @Override
    public void onClick(View v) {
        // The selection is read once up front; each bottom action shows a toast instead of acting
        // when it is empty.
        List<ImageEntity> selectedImages = getSelectedImages();
        int id = v.getId();
        if (id == R.id.select_back) {
            onBackPressed();
        } else if (id == R.id.select_all) {
            // Passes the opposite of the icon's current selected state.
            setAllSelected(!v.isSelected());
        } else if (id == R.id.bottom_menu_hide) {
            if (selectedImages.isEmpty()) {
                ToastUtil.show(this, R.string.selected_picture);
            } else {
                // Goes through BaseActivity's group picker flow and refreshes after the move
                // succeeds.
                pickGroupForImagesWithCallback(selectedImages, new ActionCallback() {
                    @Override
                    public void onComplete() {
                        refreshData();
                    }
                });
            }
        } else if (id == R.id.bottom_menu_unhide) {
            if (selectedImages.isEmpty()) {
                ToastUtil.show(this, R.string.selected_picture);
            } else {
                ImageActions.decryptImages(this, selectedImages, new ImageActions.ActionCallback() {
                    @Override
                    public void onDone(boolean success) {
                        if (success) {
                            refreshData();
                        }
                    }
                });
            }
        } else if (id == R.id.bottom_menu_share) {
            if (selectedImages.isEmpty()) {
                ToastUtil.show(this, R.string.selected_picture);
            } else {
                onShare();
            }
        } else if (id == R.id.bottom_menu_delete) {
            if (selectedImages.isEmpty()) {
                ToastUtil.show(this, R.string.selected_picture);
            } else {
                ImageActions.showDeleteDialog(this, selectedImages, new ImageActions.ActionCallback() {
                    @Override
                    public void onDone(boolean success) {
                        if (success) {
                            refreshData();
                        }
                    }
                });
            }
        } else if (id == R.id.bottom_menu_more) {
            if (selectedImages.isEmpty()) {
                ToastUtil.show(this, R.string.selected_picture);
            } else {
                // Shown anchored at the tapped view.
                new AlbumMorePopup(this, this).show(v);
            }
        }
    }
}

/*
 * Wires theme handling, runtime permissions, dialog tracking and hide-to-album flows into the
 * BActivity lifecycle for the activities that extend it. initOnCreate and onInitialize register
 * listeners, request storage permission with code 2000 and apply the current theme, and onDestroy
 * undoes the registrations under the same hook checks and closes tracked dialogs. Permission
 * results come back through onRequestPermissionsResult into onPermissionsGranted and
 * showPermissionRationale, keyed by code 1999 for the camera and 2000 for storage. Hiding images
 * runs pickGroupForImagesWithCallback, then either the folder picker with GroupPickCallback or
 * moveImagesToGroup directly, and the stored actionCallback fires once ImageActions reports
 * success.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.LockActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.ActivityUtils;
import com.lb.library.AppHolder;
import com.lb.library.SearchEditUtils;
import com.lb.library.StatusBarUtils;
import com.lb.library.ToastUtil;

import app.common.lib.theme.EventSubscriber;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import app.gallery.album.GalleryAlbums;
import app.dialog.EditTextDialog;
import app.dialog.PrivacyFolderDialog;
import app.dialog.ThemeStyles;
import app.common.ImageActions;
import app.core.gallery.manager.event.ConfigChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.hide.db.AlbumManager;
import app.data.repository.ImageRepository;
import app.data.repository.MediaManager;
import app.common.gallery.module.theme.AlbumEvent;
import app.core.gallery.menu.MenuItemEntry;
import app.core.ui.UiUtils;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public abstract class BaseActivity extends BActivity implements com.lb.library.permission.PermissionManager.PermissionCallbacks, EventSubscriber {

    /**
     * Holds the unwrapped context given to attachBaseContext, before UiUtils.wrapContext wraps it
     * for the superclass.
     */
    public Context baseContext;

    public static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};
    /**
     * Used below API 30; getStoragePermissions chooses between this list and the next.
     */
    private static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * From API 30 the storage request also asks for ACCESS_MEDIA_LOCATION.
     */
    private static final String[] STORAGE_PERMISSIONS_R = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_MEDIA_LOCATION"};

    public int lastState;
    /**
     * Images queued by setPendingImages; onResume hides them if a password is set and clears the
     * queue either way.
     */
    private List<ImageEntity> pendingImages;
    private ImageActions.ActionCallback resultCallback;
    /**
     * Callback for the current move, overwritten by moveImagesToGroup and
     * pickGroupForImagesWithCallback; the success handler reads this field when the move finishes,
     * so a later call that replaces it first decides which callback runs.
     */
    private ActionCallback actionCallback;
    private boolean menuEnabled = true;

    public interface ActionCallback {
        void onComplete();
    }

    /**
     * Receives the folder picker's choice for one batch of images, holding the activity, images
     * and callback so that both a new folder and an existing one end in moveImagesToGroup.
     */
    private static class GroupPickCallback implements PrivacyFolderDialog.FolderSelectListener {
        final BaseActivity activity;
        final List images;
        final ActionCallback callback;

        GroupPickCallback(BaseActivity activity, List list, ActionCallback actionCallback) {
            this.activity = activity;
            this.images = list;
            this.callback = actionCallback;
        }

        @Override
        public void onNewFolder() {
            // Writes the activity's shared inputDialog field, so dismissInputDialog closes this
            // dialog as well.
            activity.inputDialog = new EditTextDialog(activity, 2, new EditTextDialog.EditTextCallback() {
                @Override
                public void onEditTextReady(EditText editText) {
                    // Prefills a name from GalleryAlbums.createUniqueFolderName and selects it all
                    // on focus so typing replaces it.
                    editText.setText(GalleryAlbums.createUniqueFolderName(activity, GalleryAlbums.groups));
                    editText.setSelectAllOnFocus(true);
                    editText.setHint(R.string.new_folder_name);
                    editText.setHighlightColor(ThemeManager.getInstance().getCurrentTheme().isDarkTheme() ? activity.getResources().getColor(R.color.edit_text_height_hint_night) : activity.getResources().getColor(R.color.edit_text_height_hint_day));
                    SearchEditUtils.showSoftInput(editText, activity);
                }

                @Override
                public void onConfirm(Dialog dialog, String text) {
                    // Checks run on the trimmed text, so "  Trips " becomes "Trips"; an empty
                    // result or a name already in the group list shows a toast and leaves the
                    // dialog open, and only a valid name dismisses it and moves the images with
                    // isNewFolder true.
                    String trimmed = text.trim();
                    if (TextUtils.isEmpty(trimmed)) {
                        ToastUtil.show(activity, R.string.new_folder_name);
                    } else if (GalleryAlbums.containsBucketName(trimmed, GalleryAlbums.groups)) {
                        ToastUtil.show(activity, R.string.already_exists);
                    } else {
                        dialog.dismiss();
                        activity.moveImagesToGroup(trimmed, images, true, callback);
                    }
                }
            });
            // Exceptions from show are swallowed, in which case no dialog appears and nothing is
            // moved.
            try {
                activity.inputDialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        public void onFolderSelected(GroupEntity folder) {
            // A null folder or one whose id is 100 gives a null group name, the same value used
            // when no groups exist; isNewFolder is false because the folder is not being created
            // here.
            String targetFolder = folder != null && folder.getId() != 100 ? folder.getBucketName() : null;
            activity.moveImagesToGroup(targetFolder, images, false, callback);

        }
    }

    /**
     * Dialogs tracked so dismissAllDialogs can close them in onDestroy; both lists are created
     * lazily on the first add.
     */
    private List<BaseDialog> popupDialogs;
    private List<BaseThemedDialog> managedDialogs;
    protected PrivacyFolderDialog groupDialog;
    EditTextDialog inputDialog;


    public void addManagedDialog(BaseThemedDialog dialog) {
        if (managedDialogs == null) managedDialogs = new ArrayList<>();
        managedDialogs.add(dialog);
    }

    public void removeManagedDialog(BaseThemedDialog dialog) {
        if (managedDialogs != null) managedDialogs.remove(dialog);
    }

    public void removePopupDialog(BaseDialog dialog) {
        if (popupDialogs != null) popupDialogs.remove(dialog);
    }



    public void addPopupDialog(BaseDialog dialog) {
        if (popupDialogs == null) popupDialogs = new ArrayList<>();
        popupDialogs.add(dialog);
    }

    /**
     * Dismisses every tracked dialog without clearing the lists; a null list just means nothing
     * was ever added to it.
     */
    public void dismissAllDialogs() {
        if (popupDialogs != null) {
            for (BaseDialog d : popupDialogs) d.dismiss();
        }
        if (managedDialogs != null) {
            for (BaseThemedDialog d : managedDialogs) d.dismiss();
        }
    }




    /**
     * Queues images and a callback for the next onResume instead of acting now; a second call
     * before then replaces the first queue.
     */
    public void setPendingImages(List<ImageEntity> list, ImageActions.ActionCallback callback) {
        pendingImages = list;
        resultCallback = callback;
    }

    /**
     * Hides the images into groupName through ImageActions. Only on success is a new folder
     * registered with AlbumManager and the callback run; on failure nothing further happens and
     * the caller is not notified.
     */
    public void moveImagesToGroup(String groupName, List<ImageEntity> images, final boolean isNewFolder, final ActionCallback callback) {
        actionCallback = callback;
        ImageActions.hideImagesToAlbum(this, images, groupName, new ImageActions.ActionCallback() {
            @Override
            public void onDone(boolean success) {
                if(success) {
                    if(isNewFolder) {
                        AlbumManager.getInstance().addAlbum(groupName);
                    }
                    if(actionCallback != null) {
                        actionCallback.onComplete();
                    }
                }
            }
        });
    }

    /**
     * Clears only the three immersive flags and keeps every other bit; enterFullscreen sets the
     * same three.
     */
    public void exitFullscreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                getWindow().getDecorView().getSystemUiVisibility()
                        & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        & ~View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    public void enterFullscreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                getWindow().getDecorView().getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    /**
     * Opens the camera at once if permission is held; otherwise requests it with code 1999, the
     * code onPermissionsGranted and showPermissionRationale match.
     */
    public void requestCameraPermission() {
        if (!com.lb.library.permission.PermissionManager.hasPermissions(this, CAMERA_PERMISSIONS)) {
            com.lb.library.dialog.CommonDialog.Params dialogStyle = ThemeStyles.applyDialogStyle(this);
            dialogStyle.message = getString(R.string.camera_permission_ask);
            com.lb.library.permission.PermissionRequest.Builder newRequest = new com.lb.library.permission.PermissionRequest.Builder(this, 1999, CAMERA_PERMISSIONS);
            newRequest.setDialogParams(dialogStyle);
            com.lb.library.permission.PermissionManager.request(newRequest.build());
        } else {
            ImageActions.openCamera(this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Checks whether the request fully succeeded: for 1999 the camera opens only if the
        // permission is now held, for 2000 it returns only when every storage permission is held,
        // and any other code returns. For example, on API 30 a storage request granting the two
        // storage entries but not ACCESS_MEDIA_LOCATION falls through to the rationale dialog.
        if (requestCode == 1999) {
            if (com.lb.library.permission.PermissionManager.hasPermissions(this, CAMERA_PERMISSIONS)) {
                ImageActions.openCamera(this);
                return;
            }
        } else if (requestCode != 2000 || com.lb.library.permission.PermissionManager.hasPermissions(this, getStoragePermissions())) {
            return;
        }
        showPermissionRationale(requestCode, perms);
    }

    @Override
    public void showPermissionRationale(int requestCode, List<String> perms) {
        // Sends the user to the app settings dialog with the request code kept; only code 1999
        // gets its own message, other codes keep the themed default.
        com.lb.library.dialog.CommonDialog.Params dialogStyle = ThemeStyles.applyDialogStyle(this);
        if (requestCode == 1999) {
            dialogStyle.message = getString(R.string.camera_permission_ask_again);
        }
        com.lb.library.permission.AppSettingsDialog.Builder builder = new com.lb.library.permission.AppSettingsDialog.Builder(this);
        builder.setDialogParams(dialogStyle);
        builder.setRequestCode(requestCode);
        builder.build().show();
    }

    /**
     * Asks for a new folder name with the same prefill and checks as
     * GroupPickCallback.onNewFolder, but a valid name opens AddPrivacyActivity with that name
     * instead of moving images.
     */
    public void createNewFolder() {
        inputDialog = new EditTextDialog(this, 2, new EditTextDialog.EditTextCallback() {
            @Override
            public void onEditTextReady(EditText editText) {
                editText.setText(GalleryAlbums.createUniqueFolderName(BaseActivity.this, GalleryAlbums.groups));
                editText.setSelectAllOnFocus(true);
                editText.setHint(R.string.new_folder_name);
                editText.setHighlightColor(ThemeManager.getInstance().getCurrentTheme().isDarkTheme() ? getResources().getColor(R.color.edit_text_height_hint_night) : getResources().getColor(R.color.edit_text_height_hint_day));
                SearchEditUtils.showSoftInput(editText, BaseActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String text) {
                String trimmed = text.trim();
                if (TextUtils.isEmpty(trimmed)) {
                    ToastUtil.show(BaseActivity.this, R.string.new_folder_name);
                } else if (GalleryAlbums.containsBucketName(trimmed, GalleryAlbums.groups)) {
                    ToastUtil.show(BaseActivity.this, R.string.already_exists);
                } else {
                    dialog.dismiss();
                    AddPrivacyActivity.launch(BaseActivity.this, trimmed);
                }
            }
        });
        try {
            inputDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Closes whichever input dialog was created last, by this activity or by GroupPickCallback,
     * ignoring errors from dismiss.
     */
    protected void dismissInputDialog() {
        if (inputDialog != null) {
            try {
                inputDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * When false, applyTheme leaves the system bars alone and only applies the text style used by
     * dialogs.
     */
    @Override
    protected boolean shouldApplyTheme() {
        return true;
    }

    /**
     * Read in initOnCreate and onDestroy for EventBus registration, so an override should give the
     * same answer at both points for the two calls to pair up.
     */
    protected boolean isEventListenerEnabled() {
        return false;
    }

    /**
     * Read in onInitialize and onDestroy for ThemeManager registration; onInitialize applies the
     * current theme whether or not this is true.
     */
    protected boolean isThemeListenerEnabled() {
        return true;
    }

    /**
     * When false, onInitialize skips the storage request with code 2000.
     */
    protected boolean needsStoragePermission() {
        return true;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        applyTheme();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Broadcasts the new configuration before the superclass handles it, then closes any open
        // group picker, ignoring errors from dismiss.
        EventBus.getInstance().post(ConfigChangeEvent.fromConfiguration(newConfig));
        UiUtils.onConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
        if (groupDialog != null) {
            try {
                groupDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }


    @Override
    protected void onInitialize() {
        // After the base setup, pads the action bar margin view for the status bar if the layout
        // has one, marks the app launched, requests missing storage permission, then registers for
        // theme changes and applies the current theme straight away.
        super.onInitialize();
        if (contentView != null) {
            View actionBarMargin = contentView.findViewById(R.id.action_bar_margin_top);
            if (actionBarMargin != null) StatusBarUtils.adjustStatusBarSpace(actionBarMargin);
        }
        boolean launched = AppHolder.getInstance().isLaunched();
        if (!launched) AppHolder.getInstance().setLaunched(true);
        if (needsStoragePermission() && !com.lb.library.permission.PermissionManager.hasPermissions(this, getStoragePermissions())) {
            com.lb.library.permission.PermissionRequest.Builder newRequest = new com.lb.library.permission.PermissionRequest.Builder(this, 2000, getStoragePermissions());
            newRequest.setDialogParams(ThemeStyles.applyDialogStyle(this));
            com.lb.library.permission.PermissionManager.request(newRequest.build());
        }
        if (isThemeListenerEnabled()) ThemeManager.getInstance().register(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * API 30 or higher returns the three-entry list, API 29 the two-entry one; onInitialize and
     * onPermissionsGranted both call this, so the grant check matches what was requested.
     */
    public static String[] getStoragePermissions() {
        return Build.VERSION.SDK_INT >= 30 ? STORAGE_PERMISSIONS_R : STORAGE_PERMISSIONS;
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        // These run before super.initOnCreate, so AppHolder and the event bus registration are in
        // place before the base class continues creating the screen.
        UiUtils.onCreate(this, savedInstanceState);
        AppHolder.getInstance().init(getApplication());
        ActivityUtils.setup(this);
        if (isEventListenerEnabled()) EventBus.getInstance().register(this);
        super.initOnCreate(savedInstanceState);
    }

    public void applyTheme() {
        if (shouldApplyTheme()) {
            StatusBarUtils.setStatusBarMode(this, ThemeManager.getInstance().getCurrentTheme().isLightTheme());
            // The current theme must be an AlbumEvent, or this cast throws.
            AlbumEvent colorHolder = (AlbumEvent) ThemeManager.getInstance().getCurrentTheme();
            setNavigationBarStyle(colorHolder.getNavigationBarColor(), colorHolder.isLightTheme());
        }
        if (!shouldApplyTheme()) {
            // A screen in colours of its own still shows its dialogs on the theme's background: what
            // it inflates from now on (its content is set by now) takes the theme's text colours.
            getTheme().applyStyle(ThemeManager.getInstance().getCurrentTheme().isDarkTheme() ? R.style.ScreensTextNight : R.style.ScreensTextDay, true);
        }
    }

    public void onImageUpdated(ImageEntity imageEntity) {
    }

    public void setNavigationBarStyle(int color, boolean lightNavigationBar) {
        // The inner SDK check always passes here. Only the light navigation bar bit changes. For
        // example, 0x1010 with lightNavigationBar false becomes 0x1000.
        if (Build.VERSION.SDK_INT >= 26) {
            getWindow().setNavigationBarColor(color);
            View decorView = getWindow().getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(Build.VERSION.SDK_INT >= 26 ? (lightNavigationBar ? View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : 0) | (systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) : systemUiVisibility);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 3 and 2 always rescan media, code 4 only with RESULT_OK, and code 1 reloads; any
        // other code does nothing here.
        if (requestCode == 3 || requestCode == 2 || (requestCode == 4 && resultCode == Activity.RESULT_OK)) {
            MediaManager.getInstance().rescanData();
        } else if (requestCode == 1) {
            MediaManager.getInstance().reloadData();
        }
    }

    protected boolean hasCustomToolbar() {
        return true;
    }

    protected boolean isCurrentActivity() {
        // True only when AppHolder reports this instance as the top activity.
        return AppHolder.getInstance().getTopActivity() == this;
    }

    public void openLockScreen() {
        // Shows the lock screen only from the top activity and only when a password exists.
        if (isCurrentActivity() && ImageActions.isPasswordSet()) LockActivity.start(this);
    }

    @Override
    protected void onDestroy() {
        // Mirrors the setup: unregisters under the same hook checks used when registering, then
        // closes tracked dialogs before the superclass tears down.
        UiUtils.onDestroy(this);
        if (isEventListenerEnabled()) EventBus.getInstance().unregister(this);
        if (isThemeListenerEnabled()) ThemeManager.getInstance().unregister(this);
        dismissAllDialogs();
        super.onDestroy();
    }

    /**
     * The menu hooks return null here; subclasses supply their own entries.
     */
    public List<MenuItemEntry> getMenuItems() {
        return null;
    }

    /**
     * Starts true; setMenuEnabled only stores the flag.
     */
    public boolean isMenuEnabled() {
        return menuEnabled;
    }

    public void setMenuEnabled(boolean enabled) {
        menuEnabled = enabled;
    }

    public List<MenuItemEntry> getSelectMenuItems() {
        return null;
    }

    public View getRootView() {
        return contentView;
    }

    public List<MenuItemEntry> getOverflowMenuItems() {
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to PermissionManager with this activity as its PermissionCallbacks.
        com.lb.library.permission.PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        UiUtils.onResume(this);
        super.onResume();
        // Images queued while away are hidden once a password exists
        if (pendingImages == null || pendingImages.isEmpty() || !ImageActions.isPasswordSet()) {
            resultCallback = null;
        } else {
            // A copy of the queue is passed, so setting pendingImages to null below leaves the
            // running hide untouched; resultCallback stays set in this branch.
            ImageActions.hideImages(this, new ArrayList<>(pendingImages), resultCallback);
        }
        pendingImages = null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Keeps the original context before wrapping; the rest of the activity sees the wrapped
        // one.
        baseContext = newBase;
        super.attachBaseContext(UiUtils.wrapContext(newBase));
    }

    public void copyImagesToGroups(List<GroupEntity> groups, List<ImageEntity> images, ActionCallback callback) {
        // Labels each image first: images from the download bucket get the localized download
        // string, the rest keep their bucket name. They are then hidden with no group name, and
        // only on success are the given groups added to AlbumManager and the callback run.
        for (ImageEntity item : images) {
            item.setAlbumName(item.getBucketId() == ImageRepository.downloadBucketId ? getString(R.string.download) : item.getBucketName());
        }
        ImageActions.hideImagesToAlbum(this, images, null, new ImageActions.ActionCallback() {
            @Override
            public void onDone(boolean success) {
                if (success) {
                    AlbumManager.getInstance().addAlbums(groups);
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
    }

    public void pickGroupForImages(List<ImageEntity> images) {
        pickGroupForImagesWithCallback(images, null);
    }

    /**
     * Stores the callback, then shows the folder picker when any groups exist; with null or empty
     * groups the images are moved at once with a null group name.
     */
    public void pickGroupForImagesWithCallback(List<ImageEntity> images, ActionCallback callback) {
        actionCallback = callback;
        if (GalleryAlbums.groups != null && !GalleryAlbums.groups.isEmpty()) {
            showGroupPicker(images, callback);
        } else {
            moveImagesToGroup(null, images, false, callback);
        }
    }

    /**
     * Kept in groupDialog so onConfigurationChanged can dismiss it.
     */
    public void showGroupPicker(List<ImageEntity> images, ActionCallback callback) {
        groupDialog = new PrivacyFolderDialog(this, GalleryAlbums.groups, new GroupPickCallback(this, images, callback));
        groupDialog.show();
    }


}

package app.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.print.PrintHelper;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayHelper;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.SetWallpaperActivity;
import com.prisario.gallery.activity.VideoCutActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.edit.EditSession;
import com.prisario.gallery.module.edit.PhotoEditSaveDelegate;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.photoeditor.manager.EditorManager;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.utils.StorageUtil;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtil;
import com.lb.library.FileDeleteUtil;
import com.lb.library.MarketUtil;
import com.lb.library.RomUtil;
import com.lb.library.ToastUtil;

import app.dialog.AddToAlbumDialog;
import app.dialog.CollageDialog;
import app.dialog.ConfirmDialog;
import app.dialog.DeleteDialog;
import app.dialog.HideViewDialog;
import app.dialog.SetAsDialog;
import app.gallery.album.AdManager;
import app.gallery.album.GalleryAlbums;
import app.common.BackgroundExecutor;
import app.data.repository.ImageRepository;
import app.data.repository.MediaManager;
import app.hide.db.AlbumManager;
import app.core.file.util.HiddenPaths;
import app.core.file.util.PathUtils;
import app.permission.PermissionHelper;
import app.core.file.manager.MediaIndexer;
import app.core.file.manager.UpdateChecker;
import app.core.file.task.DeleteItem;
import app.core.file.task.CopyItem;
import app.core.file.task.FileItem;
import app.core.file.task.FileTask;
import app.core.file.task.MoveItem;
import app.core.file.task.PrivateItem;
import app.core.file.task.RenameItem;
import app.core.file.task.callback.TaskCallback;
import app.core.file.data.ItemData;
import app.core.file.data.TaskOptions;
import app.core.gallery.data.event.EventBus;
import app.core.gallery.data.event.GroupChangeEvent;
import app.data.event.ImageChangeEvent;
import app.core.gallery.data.event.ImageUpdateEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * Most file actions here share one pattern: build a list of FileItem wrappers, create a FileTask
 * over it, set a TaskCallback and a TaskListener, then enqueue the task on UpdateChecker. In that
 * pattern prepare() computes each entity's target path before the file work, onResult() updates
 * the database and the media index for each item that succeeded, and onFinished() gets the count
 * of successful items, reports count > 0 to the ActionCallback, shows a toast and posts a change
 * event.
 */
public class ImageActions {

    /**
     * Called once per action. Where a FileTask is involved, success is true when at least one item
     * succeeded, so a partly failed batch still counts as done.
     */
    public interface ActionCallback {
        void onDone(boolean success);
    }

    /**
     * Shows a delete confirmation. On confirm, DeleteDialog.canDeleteDirectly decides between
     * removing the files permanently (deleteImages) and moving them into hidden trash storage
     * (removeImages). The dialog is returned so the caller can keep a handle on it.
     */
    public static DeleteDialog showDeleteDialog(BaseActivity activity,
            List<ImageEntity> entities, ActionCallback callback) {
        DeleteDialog dialog = new DeleteDialog(activity, entities, v -> {
            if (DeleteDialog.canDeleteDirectly(entities)) {
                deleteImages(activity, entities, callback);
            } else {
                removeImages(activity, entities, callback);
            }
        });
        // Any exception thrown by show() is swallowed. The dialog object is still returned even
        // when it never appeared.
        try {
            dialog.show();
        } catch (Exception e) {
        }
        return dialog;
    }

    /**
     * Unlike showDeleteDialog, this confirm path always goes straight to permanent deletion
     * through deleteImages, with no trash step.
     */
    public static void showConfirmDelete(Context context,
            List<ImageEntity> entities, ActionCallback callback) {
        BaseDialog dialog = new DeleteDialog(context, entities, v -> deleteImages(context, entities, callback));
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * The flag update runs on the background executor, so the returned true only means the work
     * was queued, not that any row changed.
     */
    public static boolean setCollected(Context context,
            List<ImageEntity> entities, boolean collected) {
        BackgroundExecutor.getExecutor().execute(() -> {
            // The toast below is shown whether or not any row changed. The change event with code
            // 1 is posted only when updateCollected reports at least one updated row.
            int updated = ImageRepository.getInstance().updateCollected(entities, collected);
            ToastUtil.show(context, collected
                    ? R.string.collection_add
                    : R.string.collection_remove);
            if (updated > 0) {
                EventBus.getInstance().post(ImageChangeEvent.create(1));
            }
        });
        return true;
    }

    /**
     * Wraps each entity in a DeleteItem and runs them as one FileTask. Once a file is removed,
     * each success clears the entity's records from the store that holds it.
     */
    public static void deleteImages(Context context, List<ImageEntity> entities,
            ActionCallback callback) {
        List<FileItem<? extends ItemData>> items = new ArrayList();
        FileTask task = new FileTask(context, items);
        task.setOptions(new TaskOptions());
        for (ImageEntity entity : entities) {
            items.add(new DeleteItem(entity));
        }
        ((FileTask) task).setCallback(new TaskCallback() {
            @Override
            public void prepare(Context ctx, FileItem<? extends ItemData> item) {
            }

            @Override
            public void onResult(Context ctx, FileItem<? extends ItemData> item, boolean success) {
                if (success) {
                    ImageEntity entity = (ImageEntity) item.getData();
                    // Ordinary media are tracked by ImageRepository and MediaIndexer. Private or
                    // trashed entries live in AlbumManager, so only their album record is removed
                    // there.
                    if (!entity.isPrivate() && !entity.isTrashed()) {
                        ImageRepository.getInstance().deleteImage(entity);
                        MediaIndexer.getInstance().removePath(entity.getPath());
                    } else {
                        AlbumManager.getInstance().deleteByPath(entity.getPath());
                    }
                }
            }
        });
        ((FileTask) task).setListener(new FileTask.TaskListener() {
            @Override
            public void onFinished(List<FileItem<? extends ItemData>> items, int count) {
                // The callback runs before the toast and the event. It gets true when at least one
                // file was deleted. For example, 3 of 5 deleted gives count 3 and onDone(true).
                if (callback != null) {
                    callback.onDone(count > 0);
                }
                if (count > 0) {
                    ToastUtil.show(context, R.string.delete_success);
                    EventBus.getInstance().post(ImageChangeEvent.create(8));
                } else {
                    ToastUtil.show(context, R.string.delete_failed);
                }
            }
        });
        UpdateChecker.getInstance().enqueue(task);
    }

    /**
     * Hides without an album name, so each entity keeps whatever album name it already has.
     */
    public static boolean hideImages(BaseActivity activity, List<ImageEntity> entities,
            ActionCallback callback) {
        return hideImagesToAlbum(activity, entities, null, callback);
    }

    /**
     * Moves entities into hidden storage and records them in AlbumManager. It returns false
     * without doing any file work when no password exists yet.
     */
    public static boolean hideImagesToAlbum(BaseActivity activity, List<ImageEntity> entities,
            String albumName, ActionCallback callback) {
        // Without a password the entities and callback are left on the activity through
        // setPendingImages, and the password setup screen is opened. Resuming the hide is up to
        // code that reads those pending images.
        if (!isPasswordSet()) {
            activity.setPendingImages(entities, callback);
            SetPasswordActivity.startSetPassword(activity);
            return false;
        }
        List<FileItem<? extends ItemData>> items = new ArrayList<>();
        for (ImageEntity entity : entities) {
            items.add(new PrivateItem(entity));
        }
        FileTask task = new FileTask(activity, items);
        task.setOptions(new TaskOptions());
        // Private mode is set for hide operations. The restore and decrypt tasks below leave it
        // unset.
        task.setPrivateMode(true);
        task.setCallback(new TaskCallback() {
            @Override
            public void prepare(Context ctx, FileItem<? extends ItemData> item) {
                // The hidden target path is derived from the current path. The last argument is 1
                // for images and 3 for everything else.
                ImageEntity entity = (ImageEntity) item.getData();
                entity.setTargetPath(HiddenPaths.createHiddenPath(ctx, entity.getPath(),
                        entity.isImage() ? 1 : 3));
            }

            @Override
            public void onResult(Context ctx, FileItem<? extends ItemData> item, boolean success) {
                // Order matters here: deleteImage runs while the entity still carries its public
                // path. Only after that is the path switched to the hidden target.
                if (success) {
                    ImageEntity entity = (ImageEntity) item.getData();
                    String oldPath = entity.getPath();
                    ImageRepository.getInstance().deleteImage(entity);
                    // The original path is kept so restoreImages and decryptImages can later
                    // rebuild where the file came from.
                    entity.setOriginalPath(oldPath);
                    entity.setHideTime(System.currentTimeMillis());
                    entity.setPath(entity.getTargetPath());
                    // A null or empty albumName leaves the entity's existing album name untouched.
                    // Only a non-empty value overrides it.
                    if (!TextUtils.isEmpty(albumName)) {
                        entity.setAlbumName(albumName);
                    }
                    AlbumManager.getInstance().saveEntity(entity);
                    // The index gains the hidden path before the old public path is dropped, so
                    // the file never goes missing from it in between.
                    MediaIndexer.getInstance().addPath(entity.getTargetPath());
                    MediaIndexer.getInstance().removePath(oldPath);
                }
            }
        });
        task.setListener(new FileTask.TaskListener() {
            @Override
            public void onFinished(List<FileItem<? extends ItemData>> items, int count) {
                if (callback != null) {
                    callback.onDone(count > 0);
                }
                if (count > 0) {
                    // A plain toast is shown when the activity has its menu disabled or is a
                    // BasePrivacyActivity. In every other case a HideViewDialog explains where
                    // hidden items went.
                    if (!activity.isMenuEnabled() || activity instanceof BasePrivacyActivity) {
                        ToastUtil.show(activity, R.string.hide_success);
                    } else {
                        new HideViewDialog(activity).show();
                    }
                    EventBus.getInstance().post(ImageChangeEvent.create(6));
                } else {
                    ToastUtil.show(activity, R.string.hide_error);
                }
            }
        });
        UpdateChecker.getInstance().enqueue(task);
        return true;
    }

    /**
     * Performs the same per-item hide steps as hideImagesToAlbum, but it skips the password check,
     * takes no callback and passes null task options.
     */
    public static void hideImagesToNamedAlbum(Context context,
            List<ImageEntity> entities, String albumName) {
        List<FileItem<? extends ItemData>> items = new ArrayList<>();
        for (ImageEntity entity : entities) {
            items.add(new PrivateItem(entity));
        }
        FileTask task = new FileTask(context, items);
        task.setOptions(null);
        task.setPrivateMode(true);
        task.setCallback(new TaskCallback() {
            @Override
            public void prepare(Context ctx, FileItem<? extends ItemData> item) {
                ImageEntity entity = (ImageEntity) item.getData();
                entity.setTargetPath(HiddenPaths.createHiddenPath(ctx, entity.getPath(),
                        entity.isImage() ? 1 : 3));
            }

            @Override
            public void onResult(Context ctx, FileItem<? extends ItemData> item, boolean success) {
                if (success) {
                    ImageEntity entity = (ImageEntity) item.getData();
                    String oldPath = entity.getPath();
                    ImageRepository.getInstance().deleteImage(entity);
                    entity.setOriginalPath(oldPath);
                    entity.setHideTime(System.currentTimeMillis());
                    entity.setPath(entity.getTargetPath());
                    if (!TextUtils.isEmpty(albumName)) {
                        entity.setAlbumName(albumName);
                    }
                    AlbumManager.getInstance().saveEntity(entity);
                    MediaIndexer.getInstance().addPath(entity.getTargetPath());
                    MediaIndexer.getInstance().removePath(oldPath);
                }
            }
        });
        task.setListener(new FileTask.TaskListener() {
            @Override
            public void onFinished(List<FileItem<? extends ItemData>> items, int count) {
                // Nothing is reported when no item succeeded. Otherwise the update event carries
                // the entity at index 0 of the item list, followed by a general change event with
                // code 0.
                if (count > 0) {
                    ImageEntity first = (ImageEntity) items.get(0).getData();
                    EventBus.getInstance().post(ImageUpdateEvent.create(first));
                    EventBus.getInstance().post(ImageChangeEvent.create(0));
                }
            }
        });
        UpdateChecker.getInstance().enqueue(task);
    }

    /**
     * Moves files into the group's album folder and updates the database and the index for each
     * moved file. A group whose path is empty is created as a new album from the first file that
     * moves in.
     */
    public static void move(Context context, List<ImageEntity> entities,
            GroupEntity group, ActionCallback callback) {
        // checkWritable returns false when the destination cannot be written to. In that case the
        // method does nothing, and the callback is never called.
        if (!MediaTypeUtils.checkWritable(context, entities, group.getAlbumPath())) {
            return;
        }
        List<FileItem<? extends ItemData>> items = new ArrayList<>();
        for (ImageEntity entity : entities) {
            items.add(new MoveItem(entity));
        }
        // Makes sure the destination ends in a separator when it is not an existing directory. For
        // example, "/sdcard/Pictures/New" that does not exist yet becomes "/sdcard/Pictures/New/",
        // so buildTargetPath treats it as a folder.
        String albumDir = new File(group.getAlbumPath()).isDirectory()
                ? group.getAlbumPath()
                : group.getAlbumPath() + File.separator;
        FileTask task = new FileTask(context, items);
        task.setOptions(new TaskOptions());
        task.setCallback(new TaskCallback() {
            @Override
            public void prepare(Context ctx, FileItem<? extends ItemData> item) {
                ImageEntity entity = (ImageEntity) item.getData();
                entity.setTargetPath(PathUtils.buildTargetPath(entity.getPath(), albumDir));
            }

            @Override
            public void onResult(Context ctx, FileItem<? extends ItemData> item, boolean success) {
                if (success) {
                    ImageEntity entity = (ImageEntity) item.getData();
                    String oldPath = entity.getPath();
                    String newPath = entity.getTargetPath();
                    // The entity's path is updated before refreshMediaStore is called, so the
                    // refresh targets the new location.
                    entity.setPath(newPath);
                    MediaTypeUtils.refreshMediaStore(entity.getPath());
                    entity.setBucketId(PathUtils.getBucketId(group.getAlbumPath()));
                    entity.setBucketName(group.getBucketName());
                    // An empty group path marks an album that does not exist yet. It is inserted
                    // once, with the largest sort value and album type 1. Because setPath then
                    // gives the group a path, later items in the same batch skip this block.
                    if (TextUtils.isEmpty(group.getPath())) {
                        group.setSort(GalleryAlbums.getMaxValue());
                        group.setDefaultSort(GalleryAlbums.getMaxValue());
                        group.setAlbumType(1);
                        group.setPath(newPath);
                        ImageRepository.getInstance().insertAlbum(group);
                    }
                    // The sort index is taken after any album insert, so the first image in a new
                    // album is numbered against the inserted row.
                    entity.setSortIndex(ImageRepository.getInstance().nextSortIndex(group));
                    // updateImagePath gets the old path so the existing row can be found after the
                    // entity already carries the new one.
                    ImageRepository.getInstance().updateImagePath(entity, oldPath);
                    MediaIndexer.getInstance().renamePath(oldPath, newPath);
                }
            }
        });
        task.setListener(new FileTask.TaskListener() {
            @Override
            public void onFinished(List<FileItem<? extends ItemData>> items, int count) {
                if (callback != null) {
                    callback.onDone(count > 0);
                }
                if (count > 0) {
                    // The count is turned into a string before it is formatted into
                    // move_file_count. A failed move shows the same delete_failed text as the
                    // other failure paths.
                    ToastUtil.show(context, context.getString(R.string.move_file_count, "" + count));
                    EventBus.getInstance().post(ImageChangeEvent.create(4));
                } else {
                    ToastUtil.show(context, R.string.delete_failed);
                }
            }
        });
        UpdateChecker.getInstance().enqueue(task);
    }

    /**
     * Returns false at once when a file with the new name already exists. Otherwise it returns
     * true after queueing the rename, before the rename has actually run.
     */
    public static boolean renameImage(Context context, ImageEntity entity,
            String newName, ActionCallback callback) {
        // The clash check keeps the current extension, as getExtension returns it, and puts it
        // after newName in the same folder. For example, renaming ".../a.jpg" to "b" checks the
        // parent folder joined to "b" and that extension.
        String extension = FileDeleteUtil.getExtension(entity.getPath(), true);
        String newPath = new File(entity.getPath()).getParent()
                + File.separator + newName + extension;
        if (new File(newPath).exists()) {
            ToastUtil.show(context, R.string.name_has_existed);
            return false;
        }
        List<FileItem<? extends ItemData>> items = new ArrayList<>();
        // The actual target comes from PathUtils.buildRenamePath. It is set on the entity before
        // the task starts, which is why prepare below has nothing to do.
        entity.setTargetPath(PathUtils.buildRenamePath(entity.getPath(), newName));
        items.add(new RenameItem(entity));
        FileTask task = new FileTask(context, items);
        task.setOptions(new TaskOptions());
        task.setCallback(new TaskCallback() {
            @Override
            public void prepare(Context ctx, FileItem<? extends ItemData> item) {
            }

            @Override
            public void onResult(Context ctx, FileItem<? extends ItemData> item, boolean success) {
                if (success) {
                    ImageEntity entity = (ImageEntity) item.getData();
                    String oldPath = entity.getPath();
                    // The repository and the index are updated with the old path as the lookup
                    // key, because the entity already holds the new one.
                    entity.setPath(entity.getTargetPath());
                    ImageRepository.getInstance().updateImagePath(entity, oldPath);
                    MediaIndexer.getInstance().renamePath(oldPath, entity.getTargetPath());
                    MediaTypeUtils.refreshMediaStore(entity.getPath());
                    // The file is rescanned under its new name. When the scan reports the matching
                    // path, the id parsed from the returned content Uri becomes the entity's media
                    // id.
                    MediaScannerConnection.scanFile(ctx, new String[] { entity.getPath() }, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    if (path.equals(entity.getPath())) {
                                        entity.setMediaId(ContentUris.parseId(uri));
                                    }
                                }
                            });
                }
            }
        });
        task.setListener(new FileTask.TaskListener() {
            @Override
            public void onFinished(List<FileItem<? extends ItemData>> items, int count) {
                if (callback != null) {
                    callback.onDone(count > 0);
                }
                if (count > 0) {
                    ToastUtil.show(context, context.getString(R.string.toast_rename_success));
                    EventBus.getInstance().post(ImageChangeEvent.create(2));
                }
            }
        });
        UpdateChecker.getInstance().enqueue(task);
        return true;
    }

    /**
     * Brings entities back out of hidden storage after the user confirms. When available space is
     * at or below 50000000, as StorageUtil.getAvailableSpace reports it, only a warning toast is
     * shown and no dialog appears.
     */
    public static void restoreImages(BaseActivity activity, List<ImageEntity> entities,
            ActionCallback callback) {
        if (StorageUtil.getAvailableSpace() <= 50000000) {
            ToastUtil.showLong(activity, R.string.p_space_is_running_out_of);
        } else {
            BaseDialog dialog = new ConfirmDialog(activity, v -> {
                List<FileItem<? extends ItemData>> items = new ArrayList<>();
                List<ImageEntity> toRestore = new ArrayList<>();
                for (ImageEntity entity : entities) {
                    // Private entities are only marked not deleted in AlbumManager and stay in
                    // hidden storage. Every other entity is moved back out as a PrivateItem.
                    if (entity.isPrivate()) {
                        toRestore.add(entity);
                    } else {
                        items.add(new PrivateItem(entity));
                    }
                }
                if (toRestore.size() > 0) {
                    AlbumManager.getInstance().setDeleted(toRestore, false);
                    // When every entity was private there is no file work left, so success is
                    // reported at once with the callback on the UI thread. The method returns
                    // before any FileTask is built.
                    if (toRestore.size() == entities.size()) {
                        if (callback != null) {
                            activity.runOnUiThread(() -> callback.onDone(true));
                        }
                        ToastUtil.show(activity, R.string.restore_success);
                        EventBus.getInstance().post(ImageChangeEvent.create(10));
                        return;
                    }
                }
                FileTask task = new FileTask(activity, items);
                task.setOptions(new TaskOptions());
                task.setCallback(new TaskCallback() {
                    @Override
                    public void prepare(Context ctx, FileItem<? extends ItemData> item) {
                        ImageEntity entity = (ImageEntity) item.getData();
                        // The restore target is built from the current hidden path and the
                        // original path saved when the item was hidden or trashed.
                        entity.setTargetPath(HiddenPaths.createRestorePath(entity.getPath(),
                                entity.getOriginalPath()));
                    }

                    @Override
                    public void onResult(Context ctx, FileItem<? extends ItemData> item,
                            boolean success) {
                        if (success) {
                            ImageEntity entity = (ImageEntity) item.getData();
                            String oldPath = entity.getPath();
                            String newPath = entity.getTargetPath();
                            entity.setPath(newPath);
                            // The restored file is inserted into ImageRepository, and its
                            // AlbumManager record is removed by the hidden path. The index entry
                            // at the new path is then replaced with a media entity built from the
                            // restored entity.
                            ImageRepository.getInstance().insertImage(entity);
                            AlbumManager.getInstance().deleteByPath(oldPath);
                            MediaIndexer.getInstance().replaceEntity(newPath, MediaManager.toMediaEntity(entity));
                        }
                    }
                });
                task.setListener(new FileTask.TaskListener() {
                    @Override
                    public void onFinished(List<FileItem<? extends ItemData>> items, int count) {
                        if (callback != null) {
                            callback.onDone(count > 0);
                        }
                        if (count > 0) {
                            ToastUtil.show(activity, R.string.restore_success);
                            EventBus.getInstance().post(ImageChangeEvent.create(10));
                        } else {
                            ToastUtil.show(activity, R.string.restore_failed);
                        }
                    }
                });
                UpdateChecker.getInstance().enqueue(task);
            });
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds angle to the stored orientation modulo 360. For example, 270 + 90 gives 0 and 90 + 180
     * gives 270.
     */
    public static void rotateImage(ImageEntity entity, int angle) {
        int newOrientation = (entity.getOrientation() + angle) % 360;
        entity.setOrientation(newOrientation);
        int width = entity.getWidth();
        int height = entity.getHeight();
        // Only an angle of exactly 180 keeps width and height. Any other angle swaps them, for
        // example 90 makes a 400x300 image 300x400.
        if (angle != 180) {
            entity.setWidth(height);
            entity.setHeight(width);
        }
        // Private entities keep their orientation in AlbumManager and all others in
        // ImageRepository, so the update has to go to the store that owns the entity.
        if (entity.isPrivate()) {
            AlbumManager.getInstance().updateOrientation(entity, newOrientation);
        } else {
            ImageRepository.getInstance().updateOrientation(entity, newOrientation);
        }
        MediaTypeUtils.refreshMediaStore(entity.getPath());
        EventBus.getInstance().post(ImageChangeEvent.create(3));
    }

    /**
     * Runs on the background executor and returns true right away. A GroupChangeEvent is posted
     * after every update attempt, whether or not rows changed.
     */
    public static boolean updateGroupVisibility(List<GroupEntity> groups, boolean visible) {
        BackgroundExecutor.getExecutor().execute(() -> {
            ImageRepository.getInstance().updateGroupVisibility(groups, visible);
            EventBus.getInstance().post(GroupChangeEvent.create());
        });
        return true;
    }

    /**
     * The change event with code 2 is posted only when updateAlbumName reports at least one
     * updated row. The returned true only means the work was queued.
     */
    public static boolean renameGroup(GroupEntity group, String newName) {
        BackgroundExecutor.getExecutor().execute(() -> {
            int updated = ImageRepository.getInstance().updateAlbumName(group, newName);
            if (updated > 0) {
                EventBus.getInstance().post(ImageChangeEvent.create(2));
            }
        });
        return true;
    }

    /**
     * A null entity is ignored. The file is shared through a content Uri with a generic image
     * type. On API 24 and later a read grant is added so the receiving app can open it.
     */
    public static void shareImage(Context context, ImageEntity entity) {
        if (entity != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FolderUtil.getContentUri(context, entity.getPath()));
            // A new task is needed when the context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            try {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The MIME type follows isImage, so anything that is not an image is offered as video.
     * Failures to start the chooser are only printed.
     */
    public static void openWith(Context context, ImageEntity entity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FolderUtil.getContentUri(context, entity.getPath()),
                entity.isImage() ? "image/*" : "video/*");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_with)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void print(BaseActivity activity, ImageEntity entity) {
        // The system print dialog gets the picture fitted to the page. A private item is read
        // through its content Uri, as setAsWallpaper does.
        PrintHelper printHelper = new PrintHelper(activity);
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        // Items that are not private are passed as a plain file Uri. The print job is named after
        // the file name, and a FileNotFoundException from printBitmap is only printed.
        Uri uri = entity.isPrivate()
                ? FolderUtil.getContentUri(activity, entity.getPath())
                : Uri.fromFile(new File(entity.getPath()));
        try {
            printHelper.printBitmap(new File(entity.getPath()).getName(), uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system "attach data" chooser so another app can set the picture as wallpaper, with
     * the result expected under request code 7.
     */
    public static void setAsWallpaper(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.putExtra("mimeType", "image/*");
        intent.putExtra("image_orientation", entity.getOrientation());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A content Uri is used for private items, and also on API 31 and later when all-files
        // access is missing. Only in the remaining cases is the file Uri from FolderUtil used.
        boolean usePrivateUri = entity.isPrivate()
                || (Build.VERSION.SDK_INT >= 31 && !PermissionHelper.hasAllFilesAccess());
        Uri uri = usePrivateUri
                ? FolderUtil.getContentUri(activity, entity.getPath())
                : FolderUtil.getFileUri(activity, entity.getPath());
        intent.setDataAndType(uri, "image/*");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            activity.startActivityForResult(
                    Intent.createChooser(intent, activity.getString(R.string.set_up_photos)), 7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On MIUI this first tries the system theme manager's wallpaper detail screen. If that launch
     * throws, or the ROM is not MIUI, it falls back to the wallpaper choice dialog.
     */
    public static void setAsMiuiWallpaper(BaseActivity activity, ImageEntity entity) {
        if (RomUtil.isMiui()) {
            try {
                Uri uri = FolderUtil.getContentUri(activity, entity.getPath());
                ComponentName component = new ComponentName("com.android.thememanager",
                        "com.android.thememanager.activity.WallpaperDetailActivity");
                Intent intent = new Intent("miui.intent.action.START_WALLPAPER_DETAIL");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.setComponent(component);
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
            }
        }
        showWallpaperDialog(activity, entity);
    }

    /**
     * "Other" hands the image to the system chooser through setAsWallpaper. The other three
     * choices open SetWallpaperActivity for both screens, the home screen or the lock screen.
     */
    private static void showWallpaperDialog(BaseActivity activity, ImageEntity entity) {
        new SetAsDialog(activity, new SetAsDialog.SetAsListener() {
            @Override
            public void onOtherSet() {
                ImageActions.setAsWallpaper(activity, entity);
            }

            @Override
            public void onBothScreens() {
                SetWallpaperActivity.startForBothScreens(activity, entity);
            }

            @Override
            public void onHomeScreen() {
                SetWallpaperActivity.startForHomeScreen(activity, entity);
            }

            @Override
            public void onLockScreen() {
                SetWallpaperActivity.startForLockScreen(activity, entity);
            }
        }).show();
    }

    /**
     * Answers a pick request with the item's content Uri and a read grant, sets RESULT_OK and ends
     * the activity. Callers therefore get the result through their own onActivityResult.
     */
    public static void returnPickedImage(BaseActivity activity, ImageEntity entity) {
        Intent result = new Intent();
        result.setData(FolderUtil.getContentUri(activity, entity.getPath()));
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.setResult(Activity.RESULT_OK, result);
        AndroidUtil.end(activity);
    }

    /**
     * The video cutter starts only from the interstitial's completion action, with 4 as its last
     * argument.
     */
    public static void cutVideo(BaseActivity activity, ImageEntity entity) {
        AdManager.showFeaturesInterstitial(activity,
                () -> VideoCutActivity.start(activity, entity, 4));
    }

    /**
     * Shows the collage type chooser over the images only. The same entities list is later handed
     * to the chosen collage screen.
     */
    public static CollageDialog openCollage(BaseActivity activity,
            List<ImageEntity> entities) {
        // Non-image entries are removed from the list passed in, so the size limits below count
        // images only and the collage screens never get videos.
        CollectionUtil.removeIf(entities, e -> !e.isImage());
        CollageDialog dialog = new CollageDialog(activity, new CollageDialog.CollageListener() {
            @Override
            public boolean onFreestyleSelected() {
                // Freestyle allows at most 9 images. Returning false keeps the choice from going
                // ahead and shows the limit in a toast.
                if (entities.size() > 9) {
                    ToastUtil.show(activity,
                            activity.getString(R.string.collages_max_count, 9));
                    return false;
                }
                AdManager.showFeaturesInterstitial(activity, () -> {
                    if (activity instanceof MainActivity) {
                        // When the launch comes from MainActivity, a pending ad display is flagged
                        // before the collage screen opens.
                        AdManager.setPendingShow(true);
                    }
                    CollageSelectActivity.launchFreestyle(activity, entities);
                });
                return true;
            }

            @Override
            public boolean onGridSelected() {
                // The grid layout allows up to 18 images, twice the freestyle limit.
                if (entities.size() > 18) {
                    ToastUtil.show(activity,
                            activity.getString(R.string.collages_max_count, 18));
                    return false;
                }
                AdManager.showFeaturesInterstitial(activity, () -> {
                    if (activity instanceof MainActivity) {
                        AdManager.setPendingShow(true);
                    }
                    CollageSelectActivity.launchCollage(activity, entities);
                });
                return true;
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Stops with a toast when MediaTypeUtils rejects the image's proportions. Otherwise it opens
     * the editor after the features interstitial.
     */
    public static void editPhoto(BaseActivity activity, ImageEntity entity) {
        if (!MediaTypeUtils.isProportionSupported(entity)) {
            ToastUtil.show(activity, R.string.p_proportion_is_not_supported_tip);
            return;
        }
        AdManager.showFeaturesInterstitial(activity, () -> {
            String path = entity.getPath();
            // The save folder is worked out only when the path is accessible. A private item saves
            // next to its original path and a public item next to its current file. An
            // inaccessible path passes null as the save path.
            String albumPath = FolderUtil.isAccessible(path)
                    ? (entity.isPrivate()
                    ? new File(entity.getOriginalPath()) : new File(entity.getPath())).getParent()
                    : null;
            // The entity is stored in EditSession before the editor opens. The save delegate is
            // built from the current path and serves both as the editor listener and as the result
            // callback.
            EditSession.getInstance().setEntity(entity);
            PhotoEditSaveDelegate delegate = new PhotoEditSaveDelegate(path);
            EditorParams params = new EditorParams();
            params.setSavePath(albumPath);
            params.setListener(delegate);
            params.setResultCallback(delegate);
            params.setImagePath(entity.getPath());
            EditorManager.openEditor(activity, 3, params);
        });
    }

    /**
     * Decodes the bitmap on the background executor and passes it to PrintHelper with scale mode
     * 1, the value of PrintHelper.SCALE_MODE_FIT. When no file name can be taken from the path,
     * the package name is used as the job name. Any exception is only printed.
     */
    public static void saveImageCopy(BaseActivity activity, ImageEntity entity) {
        BackgroundExecutor.getExecutor().execute(() -> {
            try {
                androidx.print.PrintHelper manager =
                        new androidx.print.PrintHelper(activity.baseContext);
                manager.setScaleMode(1);
                Bitmap bitmap = GalleryImageLoader.loadBitmap(activity, entity);
                String name = PathUtils.getFileName(entity.getPath());
                manager.printBitmap(name == null ? activity.getPackageName() : name, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Starts a still-image camera with request code 1. When no app handles the action, the
     * exception is only printed.
     */
    public static void openCamera(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
        try {
            activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for a slideshow app among the app wall gifts in priority order. First comes a link
     * containing "videomaker", then a link containing "veditorMaker", then a package name
     * containing the slideshow package.
     */
    public static void openSlideshowApp(BaseActivity activity) {
        GiftEntity gift = AppWallManager.getInstance().getGiftManager().findGift(gifts -> {
            for (GiftEntity g : gifts) {
                String link = g.getLink();
                if (link != null && link.contains("videomaker")) {
                    return g;
                }
            }
            for (GiftEntity g : gifts) {
                String link = g.getLink();
                if (link != null && link.contains("veditorMaker")) {
                    return g;
                }
            }
            for (GiftEntity g : gifts) {
                String link = g.getPackageName();
                if (link != null && link.contains("photo.video.maker.music.slideshow")) {
                    return g;
                }
            }
            return null;
        });
        // A gift that is found but not installed gets the gift dialog, and an installed one is
        // launched. With no gift, an installed slideshow app is launched directly. Otherwise the
        // market link is tried, and the app wall opens only if that link could not be opened.
        if (gift != null) {
            if (!gift.isInstalled()) {
                GiftDisplayHelper.showGiftDialog(activity, gift, null);
            } else {
                launchApp(activity, gift.getPackageName());
            }
        } else if (MarketUtil.isAppInstalled(activity, "photo.video.maker.music.slideshow")) {
            launchApp(activity, "photo.video.maker.music.slideshow");
        } else if (!MarketUtil.openLink(activity,
                MarketUtil.getMarketLink("photo.video.maker.music.slideshow"))) {
            AppWallManager.getInstance().showAppWall(activity);
        }
    }

    /**
     * getLaunchIntentForPackage returns null for a package with no launcher entry. The resulting
     * exception, like any other launch failure, is swallowed without feedback.
     */
    private static void launchApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Moves entities to the trash, which is hidden storage with a trash time recorded. Items that
     * are already private are only flagged as deleted in AlbumManager.
     */
    public static void removeImages(BaseActivity activity, List<ImageEntity> entities,
            ActionCallback callback) {
        List<FileItem<? extends ItemData>> items = new ArrayList();
        List<ImageEntity> privates = new ArrayList<>();
        // Private entities are only flagged as deleted; the rest are moved into hidden storage.
        for (ImageEntity entity : entities) {
            if (entity.isPrivate()) {
                privates.add(entity);
            } else {
                items.add(new PrivateItem(entity));
            }
        }
        // The quick path applies only when there is at least one private entity and nothing to
        // move. An empty input therefore goes to the FileTask branch with an empty item list.
        boolean allPrivate = !privates.isEmpty() && items.isEmpty();
        if (allPrivate) {
            // In the quick path no files move, and entities holds exactly the private items. The
            // callback is sent back to the UI thread because this block runs on the background
            // executor.
            BackgroundExecutor.getExecutor().execute(() -> {
                AlbumManager.getInstance().setDeleted(entities, true);
                if (callback != null) {
                    activity.runOnUiThread(() -> callback.onDone(true));
                }
                ToastUtil.show(activity, R.string.delete_success);
                EventBus.getInstance().post(ImageChangeEvent.create(6));
            });
        } else {
            // In a mixed batch the private entries are flagged on the executor, separately from
            // the file task. The callback and the toast below reflect only the moved files.
            if (!privates.isEmpty()) {
                BackgroundExecutor.getExecutor().execute(
                        () -> AlbumManager.getInstance().setDeleted(privates, true));
            }
            FileTask task = new FileTask(activity, items);
            task.setOptions(new TaskOptions());
            task.setPrivateMode(true);
            task.setCallback(new TaskCallback() {
                @Override
                public void prepare(Context ctx, FileItem<? extends ItemData> item) {
                    ImageEntity entity = (ImageEntity) item.getData();
                    entity.setTargetPath(HiddenPaths.createHiddenPath(ctx, entity.getPath(),
                            entity.isImage() ? 1 : 3));
                }

                @Override
                public void onResult(Context ctx, FileItem<? extends ItemData> item,
                        boolean success) {
                    if (success) {
                        ImageEntity entity = (ImageEntity) item.getData();
                        String oldPath = entity.getPath();
                        ImageRepository.getInstance().deleteImage(entity);
                        entity.setOriginalPath(oldPath);
                        // Same steps as hiding, except that trash time is stamped instead of hide
                        // time. No album name is set here.
                        entity.setTrashTime(System.currentTimeMillis());
                        entity.setPath(entity.getTargetPath());
                        AlbumManager.getInstance().saveEntity(entity);
                        MediaIndexer.getInstance().addPath(entity.getTargetPath());
                        MediaIndexer.getInstance().removePath(oldPath);
                    }
                }
            });
            task.setListener(new FileTask.TaskListener() {
                @Override
                public void onFinished(List<FileItem<? extends ItemData>> items, int count) {
                    if (callback != null) {
                        callback.onDone(count > 0);
                    }
                    if (count > 0) {
                        ToastUtil.show(activity, R.string.delete_success);
                        EventBus.getInstance().post(ImageChangeEvent.create(6));
                    } else {
                        ToastUtil.show(activity, R.string.delete_failed);
                    }
                }
            });
            UpdateChecker.getInstance().enqueue(task);
        }
    }

    /**
     * Moves every entity back to a path rebuilt from its original path, whether or not it is
     * flagged private. Unlike restoreImages, there is no space check, no confirm dialog and no
     * flag-only shortcut.
     */
    public static void decryptImages(Context context, List<ImageEntity> entities,
            ActionCallback callback) {
        List<FileItem<? extends ItemData>> items = new ArrayList<>();
        for (ImageEntity entity : entities) {
            items.add(new PrivateItem(entity));
        }
        FileTask task = new FileTask(context, items);
        task.setOptions(new TaskOptions());
        task.setCallback(new TaskCallback() {
            @Override
            public void prepare(Context ctx, FileItem<? extends ItemData> item) {
                ImageEntity entity = (ImageEntity) item.getData();
                entity.setTargetPath(
                        HiddenPaths.createRestorePath(entity.getPath(), entity.getOriginalPath()));
            }

            @Override
            public void onResult(Context ctx, FileItem<? extends ItemData> item, boolean success) {
                if (success) {
                    ImageEntity entity = (ImageEntity) item.getData();
                    String oldPath = entity.getPath();
                    String newPath = entity.getTargetPath();
                    entity.setPath(newPath);
                    ImageRepository.getInstance().insertImage(entity);
                    AlbumManager.getInstance().deleteByPath(oldPath);
                    MediaIndexer.getInstance().replaceEntity(newPath, MediaManager.toMediaEntity(entity));
                }
            }
        });
        task.setListener(new FileTask.TaskListener() {
            @Override
            public void onFinished(List<FileItem<? extends ItemData>> items, int count) {
                if (callback != null) {
                    callback.onDone(count > 0);
                }
                if (count > 0) {
                    ToastUtil.show(context, R.string.unencrypt_success);
                    EventBus.getInstance().post(ImageChangeEvent.create(7));
                } else {
                    ToastUtil.show(context, R.string.hide_error);
                }
            }
        });
        UpdateChecker.getInstance().enqueue(task);
    }

    /**
     * Always finishes the calling activity after a successful move or copy.
     */
    public static void moveToGroup(BaseActivity activity, List<ImageEntity> entities,
            GroupEntity group) {
        moveImagesWithConfirm(activity, entities, group, true);
    }

    /**
     * Asks whether to move or copy into dstMediaSet, then runs the chosen action. With finishAfter
     * set, the activity ends with RESULT_OK once the action reports success.
     */
    public static void moveImagesWithConfirm(BaseActivity activity,
            List<ImageEntity> images, GroupEntity dstMediaSet, boolean finishAfter) {
        // The writability check runs here before the dialog, and again inside move and copy.
        if (!MediaTypeUtils.checkWritable(activity, images, dstMediaSet.getAlbumPath())) {
            return;
        }
        new AddToAlbumDialog(activity, images.size(), dstMediaSet.getBucketName(), move -> {
            if (move) {
                move(activity, images, dstMediaSet, success -> {
                    if (success && finishAfter) {
                        activity.setResult(Activity.RESULT_OK);
                        AndroidUtil.end(activity);
                    }
                });
            } else {
                copy(activity, images, dstMediaSet, success -> {
                    if (success && finishAfter) {
                        activity.setResult(Activity.RESULT_OK);
                        AndroidUtil.end(activity);
                    }
                });
            }
        }).show();
    }

    /**
     * Copies files into the destination album. Each copy becomes a new database row, and the
     * source entities are left unchanged.
     */
    public static void copy(Context context, List<ImageEntity> images,
            GroupEntity dstMediaSet, ActionCallback callback) {
        if (!MediaTypeUtils.checkWritable(context, images, dstMediaSet.getAlbumPath())) {
            return;
        }
        List<FileItem<? extends ItemData>> items = new ArrayList();
        for (ImageEntity image : images) {
            items.add(new CopyItem(image));
        }
        // Same separator rule as move: a destination that is not an existing directory gets a
        // trailing separator, so it is treated as a folder.
        String albumDir = new File(dstMediaSet.getAlbumPath()).isDirectory()
                ? dstMediaSet.getAlbumPath()
                : dstMediaSet.getAlbumPath() + File.separator;
        FileTask task = new FileTask(context, items);
        task.setOptions(new TaskOptions());
        task.setCallback(new TaskCallback() {
            @Override
            public void prepare(Context ctx, FileItem<? extends ItemData> item) {
                ImageEntity entity = (ImageEntity) item.getData();
                entity.setTargetPath(PathUtils.buildTargetPath(entity.getPath(), albumDir));
            }

            @Override
            public void onResult(Context ctx, FileItem<? extends ItemData> item, boolean success) {
                if (success) {
                    ImageEntity entity = (ImageEntity) item.getData();
                    String oldPath = entity.getPath();
                    String newPath = entity.getTargetPath();
                    // The copy is made from the source entity and then given the new path, bucket
                    // and id 0. Resetting the id lets insertImage store it as a new row instead of
                    // matching the source.
                    ImageEntity newEntity = entity.copy();
                    newEntity.setPath(newPath);
                    newEntity.setBucketId(PathUtils.getBucketId(dstMediaSet.getAlbumPath()));
                    newEntity.setBucketName(dstMediaSet.getBucketName());
                    newEntity.setId(0L);
                    // As in move, an album with an empty path is created from the first copied
                    // file. Its path then becomes that file's path, so later items in the batch
                    // skip this block.
                    if (TextUtils.isEmpty(dstMediaSet.getPath())) {
                        dstMediaSet.setSort(GalleryAlbums.getMaxValue());
                        dstMediaSet.setDefaultSort(GalleryAlbums.getMaxValue());
                        dstMediaSet.setAlbumType(1);
                        dstMediaSet.setPath(newPath);
                        ImageRepository.getInstance().insertAlbum(dstMediaSet);
                    }
                    ImageRepository.getInstance().insertImage(newEntity);
                    // The index entry keyed by the source path is replaced with a media entity
                    // built from the new copy.
                    MediaIndexer.getInstance().replaceEntity(oldPath, MediaManager.toMediaEntity(newEntity));
                }
            }
        });
        task.setListener(new FileTask.TaskListener() {
            @Override
            public void onFinished(List<FileItem<? extends ItemData>> items, int count) {
                if (callback != null) {
                    callback.onDone(count > 0);
                }
                if (count > 0) {
                    ToastUtil.show(context, context.getString(R.string.copy_file_count, "" + count));
                    EventBus.getInstance().post(ImageChangeEvent.create(5));
                } else {
                    ToastUtil.show(context, R.string.delete_failed);
                }
            }
        });
        UpdateChecker.getInstance().enqueue(task);
    }

    /**
     * Permanently deletes recycle entries older than the configured trash time and removes their
     * AlbumManager records. When nothing has expired, no task runs and the callback is never
     * called.
     */
    public static void purgeExpiredRecycle(Context context, List<ImageEntity> allEntities,
            ActionCallback callback) {
        List<FileItem<? extends ItemData>> expired = new ArrayList<>();
        FileTask task = new FileTask(context, expired);
        task.setOptions(null);
        long now = System.currentTimeMillis();
        for (ImageEntity e : allEntities) {
            long trashed = e.getTrashTime();
            // The 24L factor makes the multiplication long, so the day count can be turned into
            // milliseconds without int overflow. For example, 30 days gives 30 * 86400000 =
            // 2592000000 ms, which is more than Integer.MAX_VALUE.
            long maxAge = AppConfig.trashTime * 24L * 60L * 60L * 1000L;
            // An entity whose trash time is 0 counts as expired as soon as now is greater than
            // maxAge. With trashTime at 0, every entry trashed before now expires.
            if (now - trashed > maxAge) {
                expired.add(new DeleteItem(e));
            }
        }
        if (expired.size() > 0) {
            task.setCallback(new TaskCallback() {
                @Override
                public void prepare(Context ctx, FileItem<? extends ItemData> item) {
                }

                @Override
                public void onResult(Context ctx, FileItem<? extends ItemData> item, boolean success) {
                    // Only the AlbumManager record is removed here. Unlike deleteImages, this path
                    // never touches ImageRepository or MediaIndexer.
                    if (success) {
                        ImageEntity entity = (ImageEntity) item.getData();
                        AlbumManager.getInstance().deleteByPath(entity.getPath());
                    }
                }
            });
            task.setListener(new FileTask.TaskListener() {
                @Override
                public void onFinished(List<FileItem<? extends ItemData>> items, int count) {
                    if (callback != null) {
                        callback.onDone(count > 0);
                    }
                    if (count > 0) {
                        EventBus.getInstance().post(ImageChangeEvent.create(0));
                    }
                }
            });
            UpdateChecker.getInstance().enqueue(task);
        }
    }

    /**
     * Either a numeric password or a regular password is enough, so a user with only one of them
     * set can still hide items.
     */
    public static boolean isPasswordSet() {
        return !TextUtils.isEmpty(AppPrefs.getInstance().getSafeNumberPassword())
                || !TextUtils.isEmpty(AppPrefs.getInstance().getPassword());
    }

    /**
     * Recovery counts as set up only when both the security question and its answer are non-empty.
     */
    public static boolean hasRecoveryInfo() {
        return !TextUtils.isEmpty(AppPrefs.getInstance().getQuestion())
                && !TextUtils.isEmpty(AppPrefs.getInstance().getAnswer());
    }
}

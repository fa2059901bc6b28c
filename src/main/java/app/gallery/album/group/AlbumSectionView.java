/*
 * Abstract base for album pages. On top of ImageDataView it adds a sort mode, a group, and header,
 * footer, title, icon and cover views. It also offers dialogs that create an album (then open the
 * picture picker) or rename one (then call onAlbumChanged). attach registers with ThemeManager and
 * applies the current theme at once; detach unregisters. Subclasses override canSelect, getImages
 * and onAlbumChanged, whose defaults are false, empty and no-op.
 */
package app.gallery.album.group;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.SearchEditUtils;
import com.lb.library.ToastUtil;
import com.lb.library.ColorUtil;

import app.common.AppConfig;
import app.common.ImageActions;
import app.common.MediaTypeUtils;
import app.common.gallery.module.theme.AlbumEvent;
import app.dialog.EditTextDialog;
import app.dialog.NewAlbumDialog;

import app.common.lib.theme.EventSubscriber;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public abstract class AlbumSectionView extends ImageDataView implements View.OnClickListener, EventSubscriber {

    /**
     * Passed on to AddSelectPictureActivity when an album is created, and used by subclasses when
     * they load images.
     */
    protected int sortMode;
    protected View footerView;
    protected View headerView;
    /**
     * Replaced by the new group when the create-album dialog is confirmed.
     */
    protected GroupEntity groupEntity;
    protected TextView titleView;
    protected ImageView iconView;
    protected ImageView coverView;

    public AlbumSectionView(BaseActivity activity) {
        // AppConfig.mediaType is read once here; later changes to it do not reach this instance.
        this(activity, AppConfig.mediaType);
    }

    public AlbumSectionView(BaseActivity activity, int sortMode) {
        super(activity);
        this.sortMode = sortMode;
    }

    public View getFooterView() {
        return footerView;
    }

    public View getHeaderView() {
        return headerView;
    }


    public boolean canSelect() {
        return false;
    }

    public List<ImageEntity> getImages() {
        // A new empty list on each call, so callers may modify it.
        return new ArrayList<>();
    }

    public void onAlbumChanged() {

    }

    public void showCreateAlbumDialog() {
        BaseDialog dialog = new NewAlbumDialog(activity, new NewAlbumDialog.AlbumDialogListener() {

            @Override
            public void onEditTextReady(EditText editText) {
                // The box starts with the default album path, and select-all-on-focus lets typing
                // replace it in one step.
                editText.setText(MediaTypeUtils.getDefaultAlbumPath(activity));
                editText.setSelectAllOnFocus(true);
                SearchEditUtils.showSoftInput(editText, activity);
            }

            @Override
            public void onConfirm(Dialog dialog, String path) {
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setAlbumPath(path);
                // The bucket id is the hash of the lowercased path, so "/a/Trip" and "/a/trip" get
                // the same id.
                groupEntity.setBucketId(path.toLowerCase().hashCode());
                groupEntity.setBucketName(MediaTypeUtils.getFileName(path));
                // From now on this page refers to the new group, not the one it was built with.
                AlbumSectionView.this.groupEntity = groupEntity;
                AddSelectPictureActivity.launch(activity, groupEntity, sortMode);
                dialog.dismiss();
            }

        });
        // Any exception from show is printed and swallowed, so a dialog that cannot be shown does
        // not propagate to the caller.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRenameAlbumDialog(GroupEntity mediaSet) {
        BaseDialog dialog = new EditTextDialog(activity, 1, new EditTextDialog.EditTextCallback() {

            @Override
            public void onEditTextReady(EditText editText) {
                editText.setText(mediaSet.getBucketName());
                editText.setSelectAllOnFocus(true);
                SearchEditUtils.showSoftInput(editText, activity);
            }

            @Override
            public void onConfirm(Dialog dialog, String renameString) {
                // A blank or whitespace-only name shows a toast and returns before dismiss, so the
                // dialog stays open for another try.
                if (TextUtils.isEmpty(renameString.trim())) {
                    ToastUtil.show(activity, R.string.new_album_name);
                    return;
                }
                // The page is told about the change only when renameGroup reports success; the
                // dialog closes in both cases.
                if (ImageActions.renameGroup(mediaSet, renameString)) {
                    onAlbumChanged();
                }
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The current theme must be an AlbumEvent, or this cast throws.
        AlbumEvent albumEvent = (AlbumEvent) theme;
        // Without a cover view the theme change has no visible effect.
        if (coverView != null) {
            ImageViewCompat.setImageTintList(coverView, ColorUtil.createSelector(albumEvent.getIconColor(), albumEvent.getThemeColor()));
        }
    }

    @Override
    public void attach(ViewGroup container) {
        super.attach(container);
        ThemeManager.getInstance().register(this);
        // Applying the current theme right after registering gives the cover its tint without
        // waiting for a theme change.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void detach() {
        super.detach();
        ThemeManager.getInstance().unregister(this);
    }

}

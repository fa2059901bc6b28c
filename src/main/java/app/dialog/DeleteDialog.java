/*
 * Asks the user to confirm deleting a list of images, wording the message either as a permanent
 * delete or as a move to the trash. The constructor keeps only the list size and the result of
 * canDeleteDirectly, so later changes to the list do not alter the text. OK closes the dialog and
 * then runs the caller's listener; cancel only closes it.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.utils.StorageUtil;

import app.common.AppConfig;
import app.permission.PermissionHelper;

import java.util.List;

import photo.view.hd.gallery.R;

public class DeleteDialog extends BaseDialog {
    private final View.OnClickListener confirmListener;
    private final int count;
    private final boolean permanentDelete;

    public DeleteDialog(Context context, List<ImageEntity> images, View.OnClickListener confirmListener) {
        super(context);
        this.confirmListener = confirmListener;
        // The list must be non-null here, because size() is called on it before canDeleteDirectly
        // runs.
        count = images.size();
        permanentDelete = canDeleteDirectly(images);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
        TextView messageView = contentView.findViewById(R.id.dialog_message);
        // The plural strings are used from two images up; a count of 0 or 1 gets the singular
        // form. count is the format argument either way, so three images in the trash case give
        // confirm_trash_s formatted with 3.
        boolean plural = count > 1;
        String message;
        if (permanentDelete) {
            message = context.getString(plural ? R.string.confirm_delete_s : R.string.confirm_delete, count);
        } else {
            message = context.getString(plural ? R.string.confirm_trash_s : R.string.confirm_trash, count);
        }
        messageView.setText(message);

        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss is requested before the listener runs. A null listener leaves OK
                // behaving like cancel.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
            }
        });
        contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return contentView;
    }

    /**
     * Deletion is permanent if any of these holds: API 30+ without storage permission, trashTime
     * 0, free space at most 50,000,000 bytes, or the first image already in the trash. Only the
     * first image is checked, so a mixed list follows it. && binds tighter than ||. The wording
     * and ImageActions.showDeleteDialog's action both follow this rule.
     */
    public static boolean canDeleteDirectly(List<ImageEntity> images) {
        // Example: below API 30, with a nonzero trashTime, more than 50,000,000 bytes free and an
        // untrashed first image, every clause is false, so the trash wording is shown.
        return Build.VERSION.SDK_INT >= 30 && !PermissionHelper.hasAllFilesAccess() ||
                AppConfig.trashTime == 0 ||
                StorageUtil.getAvailableSpace() <= 50000000L ||
                images != null && !images.isEmpty() && images.get(0).isTrashed();
    }
}

package com.prisario.gallery.module.video.cut;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.DensityUtil;
import com.lb.library.FileDeleteUtil;
import com.lb.library.ToastUtil;

import java.io.File;

import photo.view.hd.gallery.R;

/**
 * Asks for the name of the cut video, which is saved as MP4 in the source video's folder. The name
 * starts as "<source name>_cut" (with "_1", "_2", … when taken). An empty name or one that is
 * taken keeps the dialog open with a toast; otherwise the listener gets the full path.
 */
public class CutNameDialog extends AlertDialog {

    private final String folder;
    private final EditText nameEdit;
    private final OnConfirmListener listener;

    public CutNameDialog(Activity activity, ImageEntity entity, OnConfirmListener listener) {
        super(activity);
        this.listener = listener;
        folder = new File(entity.getPath()).getParent();
        String baseName = FileDeleteUtil.getNameWithoutExtension(entity.getPath()) + "_cut";
        String name = baseName;
        for (int i = 1; new File(toPath(name)).exists(); i++) {
            name = baseName + "_" + i;
        }
        nameEdit = new EditText(getContext());
        nameEdit.setSingleLine();
        nameEdit.setText(name);
        nameEdit.setSelection(name.length());
        int padding = DensityUtil.dp2px(activity, 20);
        setTitle(R.string.video_cut_name_title);
        setView(nameEdit, padding, padding / 2, padding, 0);
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        // Set once shown, so a refused name does not close the dialog.
        setOnShowListener(dialog -> getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> confirm()));
    }

    private String toPath(String name) {
        return folder + File.separator + name + ".mp4";
    }

    private void confirm() {
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtil.show(getContext(), R.string.video_cut_name_empty);
        } else if (new File(toPath(name)).exists()) {
            ToastUtil.show(getContext(), R.string.video_cut_name_exists);
        } else {
            dismiss();
            listener.onConfirm(toPath(name));
        }
    }

    public interface OnConfirmListener {
        void onConfirm(String path);
    }
}

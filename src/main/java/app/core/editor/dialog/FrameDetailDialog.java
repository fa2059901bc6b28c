/*
 * A progress dialog for one frame's download; newInstance keeps the frame in the fragment's
 * arguments under "key_frame".
 */
package app.core.editor.dialog;

import android.os.Bundle;

import com.prisario.photoeditor.entity.FrameBean;

/**
 * The progress of a frame's download.
 */
public class FrameDetailDialog extends DownloadDialog {

    public static FrameDetailDialog newInstance(FrameBean.Frame frame) {
        Bundle args = new Bundle();
        args.putParcelable("key_frame", frame);
        FrameDetailDialog dialog = new FrameDetailDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected String getName() {
        // Null makes DownloadDialog hide the name line, so only the bar and percentage show.
        return null;
    }
}

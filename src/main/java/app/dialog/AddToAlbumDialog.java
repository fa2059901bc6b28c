/*
 * Shows a confirmation for putting a given number of pictures into a named album, with a toggle
 * that switches the wording from copy to move. The toggle's state lives only in the selected flag
 * of the delete-source image view. The OK handler dismisses the dialog and then reads that flag
 * back to pass it to the listener. Cancel dismisses without calling the listener.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.theme.view.ColorImageView;

import photo.view.hd.gallery.R;

/*
 * 复制到相册的对话框，包含是否移动的选项
 */
public class AddToAlbumDialog extends BaseDialog {

    /**
     * Number of pictures; only values above 1 pick the plural strings, so 1, 0 and negative counts
     * all use the singular wording.
     */
    private final int count;
    private final String albumName;
    private final DeleteSourceListener listener;

    public AddToAlbumDialog(Context context, int count, String albumName, DeleteSourceListener listener) {
        super(context);
        this.count = count;
        this.albumName = albumName;
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_to_album, null);
        TextView message1 = view.findViewById(R.id.dialog_message1);
        TextView message2 = view.findViewById(R.id.dialog_message2);
        TextView delete = view.findViewById(R.id.delete_source_file);
        delete.setText(context.getString(R.string.delete_source_files));
        // The text starts in copy wording because the toggle starts unselected; e.g. count 3 picks
        // copy_pictures_to formatted with 3.
        message1.setText(context.getString(count > 1 ? R.string.copy_pictures_to : R.string.copy_picture_to, count));
        message2.setText(context.getString(R.string.add_to_album_name, albumName));
        ColorImageView deleteSource = view.findViewById(R.id.delete_source);
        deleteSource.setTinted(false);
        deleteSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selection, mirrors it in the tint, and swaps message1 between move and
                // copy wording using the same plural rule as the initial text.
                boolean b = !deleteSource.isSelected();
                deleteSource.setSelected(b);
                deleteSource.setTinted(b);
                message1.setText(b ? context.getString(count > 1 ? R.string.move_pictures_to : R.string.move_picture_to, count) : context.getString(count > 1 ? R.string.copy_pictures_to : R.string.copy_picture_to, count));
            }
        });
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Passes true exactly when the toggle is selected, which is when message1
                    // shows the move wording.
                    listener.onDeleteSourceChanged(deleteSource.isSelected());
                }
            }
        });
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public interface DeleteSourceListener {

        void onDeleteSourceChanged(boolean delete);
    }
}

/*
 * Shows a confirmation that reuses the delete dialog layout, retitled and relabelled with the
 * unhide strings. OK dismisses the dialog and then forwards the click to the caller's listener;
 * cancel only dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseDialog;

import photo.view.hd.gallery.R;

public class UnhideConfirmDialog extends BaseDialog {

    private final View.OnClickListener listener;

    public UnhideConfirmDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
        TextView title = view.findViewById(R.id.dialog_title);
        title.setText(R.string.main_unencrypt);
        TextView message = view.findViewById(R.id.dialog_message);
        // The message text comes from the confirm_unhide string rather than the layout's own text.
        message.setText(context.getString(R.string.confirm_unhide));
        TextView ok = view.findViewById(R.id.dialog_button_ok);
        ok.setText(R.string.main_unencrypt);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // The caller receives the OK button as the clicked view, after the dialog has
                    // already been dismissed.
                    listener.onClick(v);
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
}

/*
 * A confirm/cancel dialog inflated from a fixed layout, with an optional title and message. Its OK
 * button closes the dialog and then forwards the click to the supplied listener, and its cancel
 * button only closes it. The four constructors chain down to the last one, passing null for a
 * missing title or message and false for hideCancel.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseDialog;

import photo.view.hd.gallery.R;

public class ConfirmDialog extends BaseDialog {

    private final View.OnClickListener onConfirmListener;
    private final String title;
    private final String message;
    private final boolean hideCancel;

    public ConfirmDialog(Context context, View.OnClickListener onConfirmListener) {
        this(context, null, onConfirmListener);
    }

    public ConfirmDialog(Context context, String message, View.OnClickListener onConfirmListener) {
        this(context, null, message, onConfirmListener);
    }

    public ConfirmDialog(Context context, String title, String message,
                         View.OnClickListener onConfirmListener) {
        this(context, title, message, false, onConfirmListener);
    }

    public ConfirmDialog(Context context, String title, String message, boolean hideCancel,
                         View.OnClickListener onConfirmListener) {
        super(context);
        this.onConfirmListener = onConfirmListener;
        this.title = title;
        this.message = message;
        this.hideCancel = hideCancel;
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        // A null or empty title or message leaves the layout's own text in place rather than
        // clearing it.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) contentView.findViewById(R.id.dialog_title)).setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) contentView.findViewById(R.id.dialog_message)).setText(message);
        }
        TextView buttonOk = contentView.findViewById(R.id.dialog_button_ok);
        TextView buttonCancel = contentView.findViewById(R.id.dialog_button_cancel);
        // With hideCancel true the cancel button is removed from the layout with GONE. Its click
        // listener is still set, but it cannot be tapped.
        if (hideCancel) {
            buttonCancel.setVisibility(View.GONE);
        }
        // dismiss is requested before the listener runs, so the listener acts after this dialog
        // has begun closing. A null listener makes OK behave like cancel.
        buttonOk.setOnClickListener(view -> {
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onClick(view);
            }
        });
        buttonCancel.setOnClickListener(view -> dismiss());
        return contentView;
    }
}

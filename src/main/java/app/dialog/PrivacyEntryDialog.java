package app.dialog;

import android.content.Context;

import com.prisario.gallery.base.BaseActivity;

import photo.view.hd.gallery.R;

/**
 * Shown instead of opening the privacy area straight away while it is locked: it says so, and
 * confirming opens the privacy tab, whose lock page asks for the password.
 */
public class PrivacyEntryDialog extends ConfirmDialog {

    public PrivacyEntryDialog(Context context) {
        super(context, context.getString(R.string.privacy_entry_locked), v -> DialogUtils.openPrivacy((BaseActivity) context));
    }
}

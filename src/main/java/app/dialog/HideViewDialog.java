/*
 * Bottom-style dialog that closes itself three seconds after show. Tapping its hide view closes it
 * and leads to the privacy area. If AppConfig.privacyLocked is set, the user must pass
 * PrivacyEntryDialog first; otherwise DialogUtils opens the area directly, which needs the context
 * to be a BaseActivity.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseDialog;

import app.common.AppConfig;

import photo.view.hd.gallery.R;

public class HideViewDialog extends BaseDialog {
    /**
     * A single shared instance, so the dismiss listener can remove the same callback that show
     * posted.
     */
    private final Runnable hideRunnable = () -> {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    public HideViewDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hide_view, null);
        view.findViewById(R.id.view_hide).setOnClickListener(v -> {
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AppConfig.privacyLocked) {
                new PrivacyEntryDialog(context).show();
            } else {
                DialogUtils.openPrivacy((BaseActivity) context);
            }
        });
        // Removing the pending callback stops the timer from firing after a manual dismiss.
        setOnDismissListener(dialog -> {
            if (contentView != null) {
                contentView.removeCallbacks(hideRunnable);
            }
        });
        return view;
    }

    @Override
    protected boolean isBottomStyle() {
        return true;
    }

    @Override
    public void show() {
        super.show();
        // close automatically after three seconds
        if (contentView != null) {
            contentView.postDelayed(hideRunnable, 3000);
        }
    }
}

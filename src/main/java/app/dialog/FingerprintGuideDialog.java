/*
 * Prompt that, on OK, dismisses itself and sends the user to system settings through the host
 * activity's startActivityForResult with request code 2005, so the result returns to that
 * activity. Cancel only dismisses. On SDKs that SdkUtil treats as modern, the general settings
 * screen is opened; otherwise the security settings screen is opened. If that launch throws, the
 * general settings screen is tried once more.
 */
package app.dialog;

import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseDialog;
import com.lb.library.SdkUtil;

import photo.view.hd.gallery.R;

public class FingerprintGuideDialog extends BaseDialog {
    /**
     * Kept as a BaseActivity because the settings launch needs startActivityForResult, not a plain
     * context.
     */
    private final BaseActivity activity;

    public FingerprintGuideDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected View createContentView() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fingerprint_guide, null);


        TextView okText = view.findViewById(R.id.dialog_button_ok);
        TextView cancelText = view.findViewById(R.id.dialog_button_cancel);

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerprintGuideDialog.this.dismiss();

                try {
                    final Intent intent = new Intent(SdkUtil.isModernSdk() ? Settings.ACTION_SETTINGS : Settings.ACTION_SECURITY_SETTINGS);
                    activity.startActivityForResult(intent, 2005);
                } catch (Exception e) {
                    try {
                        final Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        activity.startActivityForResult(intent, 2005);
                    } catch (Exception e2) {
                        // A second failure is only printed; the dialog is already dismissed by
                        // then.
                        e2.printStackTrace();
                    }
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerprintGuideDialog.this.dismiss();
            }
        });
        return view;
    }
}

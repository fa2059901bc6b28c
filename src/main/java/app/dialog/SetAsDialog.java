/*
 * Offers a bottom-styled dialog with home screen, lock screen, both screens and other targets, and
 * reports the tapped row to a SetAsListener before closing itself. createContentView wires every
 * row to onClick, which maps the view id to exactly one listener callback.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseDialog;

import photo.view.hd.gallery.R;

public class SetAsDialog extends BaseDialog implements View.OnClickListener {

    private final SetAsListener listener;

    public SetAsDialog(Context context, SetAsListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_as, null);
        ((TextView) view.findViewById(R.id.dialog_set_home_screen)).setOnClickListener(this);
        TextView lockScreenTv = view.findViewById(R.id.dialog_set_lock_screen);
        lockScreenTv.setOnClickListener(this);
        TextView bothScreenTv = view.findViewById(R.id.dialog_set_both_screen);
        bothScreenTv.setOnClickListener(this);
        // Below API 24 the lock-screen and both-screens rows are hidden, so only home screen and
        // others can be chosen there.
        if (Build.VERSION.SDK_INT < 24) {
            lockScreenTv.setVisibility(View.GONE);
            bothScreenTv.setVisibility(View.GONE);
        }
        view.findViewById(R.id.dialog_set_others).setOnClickListener(this);
        return view;
    }

    @Override
    protected boolean isBottomStyle() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // With no listener a tap returns here, so it neither calls back nor dismisses the dialog.
        if(listener == null) {
            return;
        }
        if (v.getId() == R.id.dialog_set_home_screen) {
            listener.onHomeScreen();
        } else if (v.getId() == R.id.dialog_set_lock_screen) {
            listener.onLockScreen();
        } else if (v.getId() == R.id.dialog_set_both_screen) {
            listener.onBothScreens();
        } else if (v.getId() == R.id.dialog_set_others) {
            listener.onOtherSet();
        }
        // Dismiss runs after the callback for any tapped row, and an exception thrown while
        // dismissing is ignored.
        try {
            dismiss();
        } catch (Exception e) {
        }
    }

    public interface SetAsListener {
        void onOtherSet();

        void onBothScreens();

        void onHomeScreen();

        void onLockScreen();
    }
}

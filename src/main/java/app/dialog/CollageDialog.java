/*
 * Offers a choice between grid and freestyle collage modes and hands the choice to a listener. The
 * listener's boolean result decides whether the dialog closes, so the caller can keep it open. In
 * a dark theme the two option layouts are told not to use the theme color.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.theme.view.ColorLinearLayout;

import app.core.base.theme.ThemeManager;

import photo.view.hd.gallery.R;

/*
 * 拼图模式选择对话框
 */
public class CollageDialog extends BaseDialog implements View.OnClickListener {

    private final CollageListener listener;

    public CollageDialog(Context context, CollageListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_collage, null);
        view.findViewById(R.id.collage_grid).setOnClickListener(this);
        view.findViewById(R.id.collage_freestyle).setOnClickListener(this);
        ColorLinearLayout gridLayout = view.findViewById(R.id.collage_grid_layout);
        ColorLinearLayout freestyleLayout = view.findViewById(R.id.collage_freestyle_layout);
        if (ThemeManager.getInstance().getCurrentTheme().isDarkTheme()) {
            gridLayout.setUseThemeColor(false);
            freestyleLayout.setUseThemeColor(false);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // With no listener, clicks do nothing and the dialog stays open.
        if (listener == null) {
            return;
        }
        boolean dismiss = false;
        // Any clicked view other than collage_freestyle counts as grid; only the two option views
        // are wired to this handler.
        if (v.getId() == R.id.collage_freestyle) {
            dismiss = listener.onFreestyleSelected();
        } else {
            dismiss = listener.onGridSelected();
        }
        if (dismiss) {
            dismiss();
        }
    }

    public interface CollageListener {

        /**
         * 选择自由模式
         *
         * @return 为true则关闭对话框，否则不关闭
         */
        boolean onFreestyleSelected();

        /**
         * 选择格子模式
         *
         * @return 为true则关闭对话框，否则不关闭
         */
        boolean onGridSelected();
    }
}

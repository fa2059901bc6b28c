/*
 * A bottom dialog with two options whose labels depend on initialMode. The choice is tracked as
 * listSelected: true for the first option, false for the second. The listener supplies the
 * preselected state when the content view is built, and on confirm it is told the new state only
 * if it differs from isListMode. Cancel and confirm both close the dialog.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseDialog;

import app.core.base.theme.ThemeManager;

import photo.view.hd.gallery.R;

/**
 * 视图切换对话框
 */
public class ViewAsDialog extends BaseDialog implements View.OnClickListener {
    /**
     * 1 labels the options as list and grid, and 2 as timeline and folder; any other value gives
     * timeline and grid.
     */
    private final int initialMode;
    private final ViewAsListener listener;
    /**
     * true means the first option is chosen. It changes on row taps and is compared with the
     * listener only on confirm.
     */
    private boolean listSelected;
    private ImageView view1Checked;
    private ImageView view2Checked;

    public ViewAsDialog(Context context, int initialMode, ViewAsListener listener) {
        super(context);
        this.initialMode = initialMode;
        this.listener = listener;
    }

    private void updateViewChecks() {
        // The two icons always get opposite values, so exactly one is marked.
        view1Checked.setSelected(listSelected);
        view2Checked.setSelected(!listSelected);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DialogUtils.dialogBackground(ThemeManager.getInstance().getCurrentTheme().isLightTheme());
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_view_as, null);
        contentView.findViewById(R.id.view_as_1_layout).setOnClickListener(this);
        contentView.findViewById(R.id.view_as_2_layout).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(this);

        view1Checked = contentView.findViewById(R.id.view_as_1_checked);
        view2Checked = contentView.findViewById(R.id.view_as_2_checked);
        TextView view1Text = contentView.findViewById(R.id.view_as_1_text);
        TextView view2Text = contentView.findViewById(R.id.view_as_2_text);

        // 根据当前模式设置选项文本
        if (initialMode == 1) {
            view1Text.setText(context.getString(R.string.view_as_list));
            view2Text.setText(context.getString(R.string.view_as_grid));
        } else if (initialMode == 2) {
            view1Text.setText(context.getString(R.string.timeline));
            view2Text.setText(context.getString(R.string.folder));
        } else {
            view1Text.setText(context.getString(R.string.timeline));
            view2Text.setText(context.getString(R.string.view_as_grid));
        }

        // The listener must be non-null: isListMode is called here while the view is built, and
        // again on confirm.
        listSelected = listener.isListMode();
        updateViewChecks();
        return contentView;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.view_as_1_layout) {
            listSelected = true;
            updateViewChecks();
        } else if (viewId == R.id.view_as_2_layout) {
            listSelected = false;
            updateViewChecks();
        } else if (viewId == R.id.dialog_confirm) {
            // Example: the listener reports true, the user taps the second row, then confirm.
            // listSelected is false, so onViewAsChanged(false) runs before the dialog closes.
            if (listSelected != listener.isListMode()) {
                listener.onViewAsChanged(listSelected);
            }
            dismiss();
        } else if (viewId == R.id.dialog_cancel) {
            dismiss();
        }
    }

    @Override
    protected boolean isBottomPosition() {
        return true;
    }

    public interface ViewAsListener {
        /**
         * 当前选中的是否为第一个选项；用于对话框预选项
         */
        boolean isListMode();

        /**
         * 用户确认了与当前不同的选项时回调
         */
        void onViewAsChanged(boolean listMode);
    }
}

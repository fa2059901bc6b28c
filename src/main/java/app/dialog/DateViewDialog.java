/*
 * A bottom dialog for choosing between a day and a month date view. createContentView copies
 * AppConfig.dateViewType into selectedMode and marks the matching check icon, and tapping a row
 * changes only selectedMode and the icons. Confirm, when the choice differs from the saved type,
 * writes it to AppConfig and AppPrefs, posts a DateViewChangeEvent, resets the column settings for
 * the new mode and posts a ColumnsChangeEvent2. Cancel closes without writing anything.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prisario.gallery.base.BaseDialog;

import app.common.AppConfig;
import app.common.AppPrefs;
import app.data.event.ColumnsChangeEvent2;
import app.data.event.DateViewChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.core.base.theme.ThemeManager;

import photo.view.hd.gallery.R;

/**
 * 照片视图设置对话框 — 日期视图选择
 */
public class DateViewDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The pending choice. AppConfig.dateViewType is written only on confirm.
     */
    private int selectedMode;
    /**
     * Check icons of the two rows, found in createContentView. updateDateChecks dereferences them,
     * so it cannot run before the content view is built.
     */
    private ImageView dayChecked;
    private ImageView monthChecked;

    public DateViewDialog(Context context) {
        super(context);
    }

    /**
     * Exactly one icon is selected while selectedMode holds one of the two constants; any other
     * value leaves both unselected.
     */
    private void updateDateChecks() {
        dayChecked.setSelected(selectedMode == AppConfig.DATE_VIEW_TYPE_DAY);
        monthChecked.setSelected(selectedMode == AppConfig.DATE_VIEW_TYPE_MONTH);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Light themes get the day background drawable and all other themes the night one.
        return DialogUtils.dialogBackground(ThemeManager.getInstance().getCurrentTheme().isLightTheme());
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_date_view, null);
        contentView.findViewById(R.id.date_view_day_layout).setOnClickListener(this);
        contentView.findViewById(R.id.date_view_month_layout).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(this);

        dayChecked = contentView.findViewById(R.id.date_view_day_checked);
        monthChecked = contentView.findViewById(R.id.date_view_month_checked);

        // The pending choice starts from the saved type, so pressing confirm without tapping a row
        // changes nothing.
        selectedMode = AppConfig.dateViewType;
        updateDateChecks();
        return contentView;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.date_view_day_layout) {
            selectedMode = AppConfig.DATE_VIEW_TYPE_DAY;
            updateDateChecks();
        } else if (viewId == R.id.date_view_month_layout) {
            selectedMode = AppConfig.DATE_VIEW_TYPE_MONTH;
            updateDateChecks();
        } else if (viewId == R.id.dialog_confirm) {
            // Confirming the mode that is already saved skips every write and both events, so
            // receivers are never notified of a non-change.
            if (selectedMode != AppConfig.dateViewType) {
                AppConfig.dateViewType = selectedMode;
                AppPrefs.getInstance().setDateViewType(AppConfig.dateViewType);
                EventBus.getInstance().post(new DateViewChangeEvent());
                // 切换日期视图时同步更新列数设置
                if (selectedMode == AppConfig.DATE_VIEW_TYPE_DAY) {
                    // Day mode restores the user's saved image column count and stores 0 as the
                    // auto-column value. Month mode fixes the count at 5 and stores 5.
                    AppConfig.columnCount = AppPrefs.getInstance().getImageColumn();
                    AppPrefs.getInstance().setImageAutoColumn(0);
                } else {
                    AppConfig.columnCount = 5;
                    AppPrefs.getInstance().setImageAutoColumn(5);
                }
                // This is posted after columnCount is assigned, so receivers read the new value.
                EventBus.getInstance().post(new ColumnsChangeEvent2());
            }
            // Confirm closes the dialog on both paths, whether or not the mode changed.
            dismiss();
        } else if (viewId == R.id.dialog_cancel) {
            dismiss();
        }
    }

    @Override
    protected boolean isBottomPosition() {
        return true;
    }
}

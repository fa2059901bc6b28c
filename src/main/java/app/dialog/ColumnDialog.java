/*
 * Bottom-positioned dialog that lets the user pick a grid column count from two to five, for one
 * of two settings chosen by mode. createContentView seeds selectedColumns from the matching
 * AppConfig field, wires the option rows and buttons to onClick, and paints the initial check.
 * Each row tap rewrites selectedColumns and repaints through updateSelection. Confirm writes the
 * value to AppConfig and AppPrefs and posts a change event only when it differs from the stored
 * one; cancel just dismisses.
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
import app.photo.gallery.album.event.ColumnsChangeEvent;
import app.data.event.ColumnsChangeEvent2;
import app.core.gallery.data.event.EventBus;
import app.common.AppConfig;
import app.common.AppPrefs;

import photo.view.hd.gallery.R;

public class ColumnDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Mode 0 edits the album column count and hides the five-column row; any other value edits the
     * image column count.
     */
    private final int mode;
    private ImageView column2Check;
    private ImageView column3Check;
    private ImageView column4Check;
    private ImageView column5Check;
    /**
     * Pending choice, committed only on confirm; it starts as the stored count of the chosen
     * setting.
     */
    private int selectedColumns;

    public ColumnDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    /**
     * Clears all four checks before marking one, so exactly one is selected for values 2 to 5. Any
     * other stored value leaves none selected, since the switch has no default.
     */
    private void updateSelection() {
        column2Check.setSelected(false);
        column3Check.setSelected(false);
        column4Check.setSelected(false);
        column5Check.setSelected(false);
        switch (selectedColumns) {
            case 2:
                column2Check.setSelected(true);
                break;
            case 3:
                column3Check.setSelected(true);
                break;
            case 4:
                column4Check.setSelected(true);
                break;
            case 5:
                column5Check.setSelected(true);
                break;
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DialogUtils.dialogBackground(ThemeManager.getInstance().getCurrentTheme().isLightTheme());
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_column, null);
        // In album mode the five-column row is hidden. Its click listener is still attached below,
        // but a gone row cannot be tapped.
        if (mode == 0) {
            selectedColumns = AppConfig.albumColumns;
            view.findViewById(R.id.column_5_layout).setVisibility(View.GONE);
        } else {
            selectedColumns = AppConfig.columnCount;
        }
        view.findViewById(R.id.column_2_layout).setOnClickListener(this);
        view.findViewById(R.id.column_3_layout).setOnClickListener(this);
        view.findViewById(R.id.column_4_layout).setOnClickListener(this);
        view.findViewById(R.id.column_5_layout).setOnClickListener(this);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        column2Check = view.findViewById(R.id.column_2_checked);
        column3Check = view.findViewById(R.id.column_3_checked);
        column4Check = view.findViewById(R.id.column_4_checked);
        column5Check = view.findViewById(R.id.column_5_checked);
        ((TextView) view.findViewById(R.id.column_2_text)).setText(context.getString(R.string.columns_format, String.valueOf(2)));
        ((TextView) view.findViewById(R.id.column_3_text)).setText(context.getString(R.string.columns_format, String.valueOf(3)));
        ((TextView) view.findViewById(R.id.column_4_text)).setText(context.getString(R.string.columns_format, String.valueOf(4)));
        ((TextView) view.findViewById(R.id.column_5_text)).setText(context.getString(R.string.columns_format, String.valueOf(5)));
        // Must run after the four check views are looked up above, since it dereferences them.
        updateSelection();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.column_2_layout) {
            selectedColumns = 2;
            updateSelection();
        } else if (id == R.id.column_3_layout) {
            selectedColumns = 3;
            updateSelection();
        } else if (id == R.id.column_4_layout) {
            selectedColumns = 4;
            updateSelection();
        } else if (id == R.id.column_5_layout) {
            selectedColumns = 5;
            updateSelection();
        } else if (id == R.id.dialog_confirm) {
            // Both branches update the static config first, then persist, then post, so the
            // in-memory value already holds the new count when the event goes out. An unchanged
            // choice posts nothing: for example, a stored 3 and a chosen 3 just dismisses.
            if (mode == 0) {
                if (selectedColumns != AppConfig.albumColumns) {
                    AppConfig.albumColumns = selectedColumns;
                    AppPrefs.getInstance().setAlbumColumn(selectedColumns);
                    EventBus.getInstance().post(new ColumnsChangeEvent());
                }
            } else {
                if (selectedColumns != AppConfig.columnCount) {
                    AppConfig.columnCount = selectedColumns;
                    AppPrefs.getInstance().setImageColumn(selectedColumns);
                    EventBus.getInstance().post(new ColumnsChangeEvent2());
                }
            }
            dismiss();
        } else if (id == R.id.dialog_cancel) {
            dismiss();
        }
    }

    /**
     * Tells the base dialog to place this dialog at the bottom of the screen.
     */
    @Override
    protected boolean isBottomPosition() {
        return true;
    }
}

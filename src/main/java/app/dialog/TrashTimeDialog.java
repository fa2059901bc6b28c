/*
 * Lets the user pick a day count from the presets 0, 30 and 60 or a custom number typed into an
 * edit text, and hands the confirmed count to a TimeSelectListener. The days field holds the
 * preset choice, while the custom choice is tracked only by the selected state of customChecked.
 * Typing in the edit text or tapping the custom row selects custom without changing days. On
 * confirm with custom selected, the typed text is parsed and replaces days; a zero or unparseable
 * entry shows an input-error toast and keeps the dialog open.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.lb.library.ToastUtil;

import app.common.AppConfig;

import app.core.base.theme.ThemeManager;

import photo.view.hd.gallery.R;

public class TrashTimeDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

    private final TimeSelectListener listener;
    
    /**
     * Current day count; values other than 0, 30 and 60 select the custom mark in selectDays.
     */
    private int days;
    private ColorImageView immediatelyChecked;
    private ColorImageView days30Checked;
    private ColorImageView days60Checked;
    private ColorImageView customChecked;
    private EditText customEditText;

    public TrashTimeDialog(Context context, TimeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_trash_time, null);
        view.findViewById(R.id.immediately_layout).setOnClickListener(this);
        view.findViewById(R.id.days_30_layout).setOnClickListener(this);
        view.findViewById(R.id.days_60_layout).setOnClickListener(this);
        view.findViewById(R.id.custom_layout).setOnClickListener(this);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        immediatelyChecked = view.findViewById(R.id.immediately_checked);
        days30Checked = view.findViewById(R.id.days_30_checked);
        days60Checked = view.findViewById(R.id.days_60_checked);
        customChecked = view.findViewById(R.id.custom_checked);
        customEditText = view.findViewById(R.id.custom_edittext);
        // The highlight color comes from the night or the day color resource, depending on whether
        // the current theme is dark.
        customEditText.setHighlightColor(ThemeManager.getInstance().getCurrentTheme().isDarkTheme() ? customEditText.getResources().getColor(R.color.edit_text_height_hint_night) : customEditText.getResources().getColor(R.color.edit_text_height_hint_day));
        customEditText.addTextChangedListener(this);
        // Starts from AppConfig.trashTime. The choice is only handed to the listener; this dialog
        // does not store it.
        days = AppConfig.trashTime;
        selectDays();
        // A starting value that is not a preset prefills the field, e.g. 45 shows "45" and is
        // selected in full on focus. This setText fires afterTextChanged, which selects custom
        // again with no visible change.
        if (customChecked.isSelected()) {
            customEditText.setText(String.valueOf(days));
            customEditText.setSelectAllOnFocus(true);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.immediately_layout) { // 立即
            days = 0;
        } else if (id == R.id.days_30_layout) { // 30天
            days = 30;
        } else if (id == R.id.days_60_layout) { // 60天
            days = 60;
        } else if (id == R.id.custom_layout) { // 自定义
            // Returns before selectDays so the custom mark stays; days keeps its last preset value
            // until confirm replaces it.
            selectCustom();
            return;
        } else if (id == R.id.dialog_confirm) {
            if (customChecked.isSelected()) {
                // Parse failures such as empty text, non-digits or a number beyond the int range
                // leave date at 0, so they get the same error toast as typing 0.
                int date = 0;
                try {
                    date = Integer.parseInt(customEditText.getText().toString());
                } catch (Exception e) {
                }
                if (date == 0) {
                    ToastUtil.show(context, R.string.input_error);
                    return;
                }
                days = date;
            }
            // The dialog is dismissed before the listener is called.
            dismiss();
            if (listener != null) {
                listener.onTimeSelected(days);
            }
            return;
        } else if (id == R.id.dialog_cancel) {
            dismiss();
            return;
        } else {
            return;
        }
        // Only preset clicks reach this point, and selectDays moves the mark to the preset now in
        // days.
        selectDays();
    }

    private void selectCustom() {
        clearSelection();
        customChecked.setSelected(true);
        customChecked.setTinted(true);
    }

    /**
     * Clears every mark, then marks the preset matching days, or custom for any other value.
     */
    private void selectDays() {
        clearSelection();
        switch (days) {
            case 0:
                immediatelyChecked.setSelected(true);
                immediatelyChecked.setTinted(true);
                break;
            case 30:
                days30Checked.setSelected(true);
                days30Checked.setTinted(true);
                break;
            case 60:
                days60Checked.setSelected(true);
                days60Checked.setTinted(true);
                break;
            default:
                customChecked.setSelected(true);
                customChecked.setTinted(true);
                break;
        }
    }

    /**
     * Selection and tint are cleared together so no mark keeps its tint after losing selection.
     */
    private void clearSelection() {
        immediatelyChecked.setSelected(false);
        immediatelyChecked.setTinted(false);
        days30Checked.setSelected(false);
        days30Checked.setTinted(false);
        days60Checked.setSelected(false);
        days60Checked.setTinted(false);
        customChecked.setSelected(false);
        customChecked.setTinted(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Any edit to the custom field, including deleting all its text, switches the selection to
     * custom.
     */
    @Override
    public void afterTextChanged(Editable s) {
        selectCustom();
    }

    public interface TimeSelectListener {
        void onTimeSelected(int days);
    }
}

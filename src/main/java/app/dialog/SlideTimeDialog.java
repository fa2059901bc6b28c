/*
 * Lets the user choose a slide time from presets of 3, 5, 8, 10 or 15, or type a custom number,
 * and saves it either as the auto-play time or as the slideshow duration. createContentView loads
 * the current value from AppConfig, configures the custom field and checks the matching preset or
 * custom row. Preset taps set selectedTime directly; the custom row is chosen by tapping it or by
 * any edit of the text field. Confirm parses the custom field when that row is checked, writes
 * AppConfig and AppPrefs, notifies the listener with the value as text and dismisses.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.lb.library.ToastUtil;

import app.core.base.theme.ThemeManager;

import app.common.AppConfig;
import app.common.AppPrefs;

import photo.view.hd.gallery.R;

/**
 * 放映/自动播放-速度选择弹窗
 *
 */
public class SlideTimeDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

    /**
     * true edits AppConfig.autoSlideTime and its pref; false edits AppConfig.slideDuration. The title,
     * hint and digit limit follow the same flag.
     */
    private final boolean autoPlay;
    /**
     * Current value; a preset tap overwrites it, while a custom entry is only copied in by
     * saveTime.
     */
    private int selectedTime;
    private final SlideTimeListener listener;
    private ColorImageView s3Check, s5Check, s8Check, s10Check, s15Check, customCheck;
    private EditText customEdit;

    public SlideTimeDialog(Context context, boolean autoPlay, SlideTimeListener listener) {
        super(context);
        this.autoPlay = autoPlay;
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_slide_time, null);
        ((TextView) view.findViewById(R.id.dialog_title))
                .setText(autoPlay ? R.string.setting_set_auto_play_time : R.string.setting_set_play_time);
        view.findViewById(R.id.s3_layout).setOnClickListener(this);
        view.findViewById(R.id.s5_layout).setOnClickListener(this);
        view.findViewById(R.id.s8_layout).setOnClickListener(this);
        view.findViewById(R.id.s10_layout).setOnClickListener(this);
        view.findViewById(R.id.s15_layout).setOnClickListener(this);
        view.findViewById(R.id.custom_layout).setOnClickListener(this);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        s3Check = view.findViewById(R.id.s3_checked);
        s5Check = view.findViewById(R.id.s5_checked);
        s8Check = view.findViewById(R.id.s8_checked);
        s10Check = view.findViewById(R.id.s10_checked);
        s15Check = view.findViewById(R.id.s15_checked);
        customCheck = view.findViewById(R.id.custom_checked);
        customEdit = view.findViewById(R.id.custom_edittext);
        // Highlight color follows the dark or light theme at the moment the dialog is built.
        if (ThemeManager.getInstance().getCurrentTheme().isDarkTheme()) {
            customEdit.setHighlightColor(customCheck.getResources().getColor(R.color.edit_text_height_hint_night));
        } else {
            customEdit.setHighlightColor(customCheck.getResources().getColor(R.color.edit_text_height_hint_day));
        }
        // Added before the setText below, so that setText also fires afterTextChanged and selects
        // the custom row, which is already checked in that case.
        customEdit.addTextChangedListener(this);
        // Maximum digit count for the custom field: 2 for slide duration (up to 99), 3 for
        // auto-play (up to 999), matching the hints.
        int hintMax = 2;
        if (autoPlay) {
            selectedTime = AppConfig.autoSlideTime;
            customEdit.setHint("1-999");
            hintMax = 3;
        } else {
            selectedTime = AppConfig.slideDuration;
            customEdit.setHint("1-99");
        }
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(hintMax);
        // The number input type asks for a numeric keyboard, and the length filter caps the digits
        // at hintMax.
        customEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        customEdit.setFilters(filters);
        // A stored value not among the presets, e.g. 7, falls to the default case and checks the
        // custom row.
        refreshTimeSelection();
        // Only then is the stored value copied into the field, so e.g. 7 appears as "7"; for a
        // preset value the field is left as inflated.
        if (customCheck.isSelected()) {
            customEdit.setText(String.valueOf(selectedTime));
            customEdit.setSelectAllOnFocus(true);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.s3_layout) {
            selectedTime = 3;
            refreshTimeSelection();
        } else if (id == R.id.s5_layout) {
            selectedTime = 5;
            refreshTimeSelection();
        } else if (id == R.id.s8_layout) {
            selectedTime = 8;
            refreshTimeSelection();
        } else if (id == R.id.s10_layout) {
            selectedTime = 10;
            refreshTimeSelection();
        } else if (id == R.id.s15_layout) {
            selectedTime = 15;
            refreshTimeSelection();
        } else if (id == R.id.custom_layout) {
            selectCustom();
        } else if (id == R.id.dialog_confirm) {
            saveTime();
        } else if (id == R.id.dialog_cancel) {
            dismiss();
        }
    }

    /**
     * Used both by the custom row tap and by every text change.
     */
    private void selectCustom() {
        clearAllSelections();
        customCheck.setSelected(true);
        customCheck.setTinted(true);
    }

    /**
     * Values outside the five presets fall to default and check the custom row.
     */
    private void refreshTimeSelection() {
        clearAllSelections();
        switch (selectedTime) {
            case 3:
                s3Check.setSelected(true);
                s3Check.setTinted(true);
                break;
            case 5:
                s5Check.setSelected(true);
                s5Check.setTinted(true);
                break;
            case 8:
                s8Check.setSelected(true);
                s8Check.setTinted(true);
                break;
            case 10:
                s10Check.setSelected(true);
                s10Check.setTinted(true);
                break;
            case 15:
                s15Check.setSelected(true);
                s15Check.setTinted(true);
                break;
            default:
                customCheck.setSelected(true);
                customCheck.setTinted(true);
                break;
        }
    }

    private void clearAllSelections() {
        s3Check.setSelected(false);
        s5Check.setSelected(false);
        s8Check.setSelected(false);
        s10Check.setSelected(false);
        s15Check.setSelected(false);
        customCheck.setSelected(false);
        s3Check.setTinted(false);
        s5Check.setTinted(false);
        s8Check.setTinted(false);
        s10Check.setTinted(false);
        s15Check.setTinted(false);
        customCheck.setTinted(false);
    }

    private void saveTime() {
        // The custom field wins only while its row is checked; after a preset tap the typed text
        // is ignored.
        if (customCheck.isSelected()) {
            int customTime = 0;
            try {
                customTime = Integer.parseInt(customEdit.getText().toString());
            } catch (Exception e) {
            }
            // Empty, non-numeric or zero input all end as 0: a toast is shown and the dialog stays
            // open. E.g. "00" parses to 0 and is rejected, while "07" saves 7.
            if (customTime == 0) {
                ToastUtil.show(context, R.string.input_error);
                return;
            }
            selectedTime = customTime;
        }
        // Updates the in-memory AppConfig value and persists it, choosing the target by the
        // autoPlay flag.
        if (autoPlay) {
            AppConfig.autoSlideTime = selectedTime;
            AppPrefs.getInstance().setAutoSlideTime(AppConfig.autoSlideTime);
        } else {
            AppConfig.slideDuration = selectedTime;
            AppPrefs.getInstance().setSlideTime(AppConfig.slideDuration);
        }
        if (listener != null) {
            listener.onTimeSelected(String.valueOf(selectedTime));
        }
        dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Any edit, including clearing the field, checks the custom row so the typed value is what
     * confirm uses.
     */
    @Override
    public void afterTextChanged(Editable s) {
        selectCustom();
    }

    public interface SlideTimeListener {
        void onTimeSelected(String value);
    }
}

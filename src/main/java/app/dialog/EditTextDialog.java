/*
 * Text entry dialog that hands its EditText and the confirmed text to an EditTextCallback; mode 2
 * titles it for a new folder. createContentView sets the highlight color, caps the length, rejects
 * characters flagged by StringUtil, then calls onEditTextReady so the caller can prefill or focus
 * the field. Confirm passes the dialog and the raw text to onConfirm without dismissing, leaving
 * dismissal to the callback. Dismissal by any path hides the soft keyboard.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.base.BaseDialog;
import com.lb.library.SearchEditUtils;
import com.lb.library.ToastUtil;

import app.common.StringUtil;
import app.core.base.theme.ThemeManager;

import photo.view.hd.gallery.R;

public class EditTextDialog extends BaseDialog {
    private final EditTextCallback callback;
    private EditText editText;
    private final int mode;

    public EditTextDialog(Context context, EditTextCallback callback) {
        // The two-argument form uses mode 1, which keeps the layout's default title.
        this(context, 1, callback);
    }

    public EditTextDialog(Context context, int mode, EditTextCallback callback) {
        super(context);
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edittext, null);
        TextView titleView = view.findViewById(R.id.dialog_title);
        if (mode == 2)
            titleView.setText(R.string.new_folder);
        editText = view.findViewById(R.id.dialog_edittext);
        if (ThemeManager.getInstance().getCurrentTheme().isDarkTheme()) {
            editText.setHighlightColor(editText.getResources().getColor(R.color.edit_text_height_hint_night));
        } else {
            editText.setHighlightColor(editText.getResources().getColor(R.color.edit_text_height_hint_day));
        }
        // Works with the 121-character LengthFilter below: the filter lets one character past 120
        // through so this watcher can notice it, warn, and remove the character before the cursor
        // together with any selected range. For example, typing at position 121 gives length 121,
        // deletes index 120, and leaves 120 characters with the cursor at the end.
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence charSequence;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                charSequence = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int cursorStart = editText.getSelectionStart();
                int cursorEnd = editText.getSelectionEnd();
                if (charSequence.length() > 120) {
                    // A cursor at 0 skips the trim, since there is no character before it to
                    // delete.
                    if (cursorStart != 0) {
                        ToastUtil.show(context, R.string.rename_max_length);
                        s.delete(cursorStart - 1, cursorEnd);
                        // Setting the text again fires this watcher once more, but the length is
                        // then 120, so it does not recurse.
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
            }
        });
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(121), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // A non-empty result from StringUtil is shown in the toast, and the whole inserted
                // chunk is dropped by returning an empty string. Returning null keeps the input
                // unchanged.
                String speChat = StringUtil.replaceIllegalChars(source.toString());
                if (speChat != null && !"".equals(speChat)) {
                    ToastUtil.show(context, String.format(context.getString(R.string.rename_input_fliter), speChat));
                    return "";
                }
                return null;
            }
        }});
        // Called once the field already has its filters and watcher, before the button listeners
        // are set.
        callback.onEditTextReady(editText);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open here; the callback receives it so it can dismiss after
                // checking the text.
                callback.onConfirm(EditTextDialog.this, editText.getText().toString());
            }
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SearchEditUtils.hideSoftInput(editText, context);
            }
        });
        return view;
    }

    @Override
    protected boolean isAdjustResize() {
        return true;
    }

    public interface EditTextCallback {
        void onEditTextReady(EditText editText);

        void onConfirm(Dialog dialog, String text);
    }
}

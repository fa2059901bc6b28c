// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.text.InputFilter;
import android.widget.EditText;

public class EditTextUtil {

    public static void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public static String getText(EditText editText, boolean trim) {
        String text = editText.getText().toString();
        return trim ? text.trim() : text;
    }
}

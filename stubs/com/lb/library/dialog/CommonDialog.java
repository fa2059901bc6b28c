// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * An AlertDialog with a title, a message and up to two buttons, styled from its Params.
 */
public class CommonDialog extends AlertDialog {

    /**
     * What the dialog shows and how it looks. Colours and sizes left at 0 keep the theme's.
     */
    public static class Params {
        public String title;
        public String message;
        public String positiveButtonText;
        public String negativeButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public DialogInterface.OnClickListener negativeButtonListener;
        public boolean cancelable = true;
        public int backgroundColor;
        public int titleColor;
        public boolean titleBold = true;
        public int messageColor;
        /**
         * In pixels.
         */
        public float messageTextSize;
        public int positiveButtonTextColor;
        public int negativeButtonTextColor;
        public int neutralButtonTextColor;
        public Drawable positiveButtonBackground;
        public Drawable negativeButtonBackground;
        public Drawable neutralButtonBackground;
    }

    public static class Builder extends Params {

        /**
         * Params with the platform's OK and Cancel button labels.
         */
        public static Builder create(Activity activity) {
            Builder builder = new Builder();
            builder.positiveButtonText = activity.getString(android.R.string.ok);
            builder.negativeButtonText = activity.getString(android.R.string.cancel);
            return builder;
        }
    }

    private final Params params;

    protected CommonDialog(Context context, Params params) {
        super(context);
        this.params = params;
        setTitle(params.title);
        setMessage(params.message);
        setCancelable(params.cancelable);
        if (params.positiveButtonText != null) {
            setButton(BUTTON_POSITIVE, params.positiveButtonText, params.positiveButtonListener);
        }
        if (params.negativeButtonText != null) {
            setButton(BUTTON_NEGATIVE, params.negativeButtonText, params.negativeButtonListener);
        }
    }

    public static CommonDialog show(Activity activity, Params params) {
        CommonDialog dialog = new CommonDialog(activity, params);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (params.backgroundColor != 0) {
            getWindow().setBackgroundDrawable(new ColorDrawable(params.backgroundColor));
        }
        TextView titleView = findViewById(androidx.appcompat.R.id.alertTitle);
        if (titleView != null) {
            if (params.titleColor != 0) {
                titleView.setTextColor(params.titleColor);
            }
            titleView.setTypeface(titleView.getTypeface(), params.titleBold ? Typeface.BOLD : Typeface.NORMAL);
        }
        TextView messageView = findViewById(android.R.id.message);
        if (messageView != null) {
            if (params.messageColor != 0) {
                messageView.setTextColor(params.messageColor);
            }
            if (params.messageTextSize > 0) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
            }
        }
        styleButton(getButton(BUTTON_POSITIVE), params.positiveButtonTextColor, params.positiveButtonBackground);
        styleButton(getButton(BUTTON_NEGATIVE), params.negativeButtonTextColor, params.negativeButtonBackground);
        styleButton(getButton(BUTTON_NEUTRAL), params.neutralButtonTextColor, params.neutralButtonBackground);
    }

    private static void styleButton(Button button, int textColor, Drawable background) {
        if (button == null) {
            return;
        }
        if (textColor != 0) {
            button.setTextColor(textColor);
        }
        if (background != null) {
            button.setBackground(background);
        }
    }
}

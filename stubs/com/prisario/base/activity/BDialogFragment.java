// Stand-in for the maker's base dialog fragment (com.prisario.base.activity.BDialogFragment), which no registry serves: only the hooks the app's dialogs use.
package com.prisario.base.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A dialog fragment that knows its host activity. When it starts, its window gets the background
 * from createBackground (or a transparent one, with that background on the content view, when
 * isBackgroundTransparent), the full-screen flag when isFullScreenEnabled, and then its attributes
 * through applyWindowAttributes.
 */
public abstract class BDialogFragment<T extends FragmentActivity> extends DialogFragment {

    protected T hostActivity;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (T) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        if (isBackgroundTransparent()) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (getView() != null) {
                getView().setBackground(createBackground());
            }
        } else {
            window.setBackgroundDrawable(createBackground());
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (isFullScreenEnabled()) {
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        applyWindowAttributes(attributes);
    }

    public boolean isFullScreenEnabled() {
        return false;
    }

    /**
     * Eight values, an x/y pair per corner, or null for square corners.
     */
    protected float[] getCornerRadii() {
        return null;
    }

    protected boolean isBackgroundTransparent() {
        return false;
    }

    public int getThemeColor() {
        return Color.WHITE;
    }

    protected Drawable createBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(getThemeColor());
        background.setCornerRadii(getCornerRadii());
        return background;
    }

    protected void applyWindowAttributes(WindowManager.LayoutParams attributes) {
        getDialog().getWindow().setAttributes(attributes);
    }
}

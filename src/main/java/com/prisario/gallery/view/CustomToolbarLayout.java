package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.common.lib.theme.EventSubscriber;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;

/**
 * The screens' title bar: holds a Toolbar in the theme's title-bar colours, which setup makes the
 * activity's action bar (so the activity's options menu shows in it) with a title and a back
 * button that goes back. Its colours follow theme changes while attached.
 */
public class CustomToolbarLayout extends FrameLayout implements EventSubscriber {

    private final Toolbar toolbar;

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        toolbar = new Toolbar(context);
        TypedValue value = new TypedValue();
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (context.getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, value, true)) {
            height = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setup(AppCompatActivity activity, int titleRes) {
        setup(activity, activity.getString(titleRes));
    }

    /**
     * Title with a back button that runs the activity's back handling.
     */
    public void setup(AppCompatActivity activity, String title) {
        setup(activity, title, androidx.appcompat.R.drawable.abc_ic_ab_back_material, null);
    }

    /**
     * @param navigationIcon 0 for no navigation button
     * @param navigationListener null to go back on a navigation click
     */
    public void setup(final AppCompatActivity activity, String title, int navigationIcon,
                      View.OnClickListener navigationListener) {
        toolbar.setTitle(title == null ? "" : title);
        activity.setSupportActionBar(toolbar);
        if (navigationIcon != 0) {
            Drawable icon = ContextCompat.getDrawable(getContext(), navigationIcon);
            toolbar.setNavigationIcon(icon == null ? null : icon.mutate());
            applyTheme(ThemeManager.getInstance().getCurrentTheme());
            toolbar.setNavigationOnClickListener(navigationListener != null ? navigationListener
                    : v -> activity.onBackPressed());
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    /**
     * A view of the screen's own inside the bar, beside the title and the menu.
     */
    public void addCustomView(View view, ActionBar.LayoutParams params) {
        toolbar.addView(view, params);
    }

    private void applyTheme(Theme theme) {
        toolbar.setBackgroundColor(theme.getTitleBarColor());
        toolbar.setTitleTextColor(theme.getTitleColor());
        for (Drawable icon : new Drawable[]{toolbar.getNavigationIcon(), toolbar.getOverflowIcon()}) {
            if (icon != null) {
                icon.mutate().setColorFilter(theme.getTitleColor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.getInstance().register(this);
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        applyTheme(theme);
    }
}

/*
 * Finds the custom toolbar, sets it up with an empty title when hasCustomToolbar allows,
 * initializes DurationFormatter, and rebuilds the options menu after each theme change.
 */
package com.prisario.gallery.base;

import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.view.CustomToolbarLayout;

import app.core.base.theme.Theme;
import app.common.DurationFormatter;

import photo.view.hd.gallery.R;

public abstract class BaseGalleryActivity extends BaseActivity {

    protected CustomToolbarLayout toolbarLayout;

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        toolbarLayout = contentView.findViewById(R.id.custom_toolbar_layout);
        if (toolbarLayout != null && hasCustomToolbar()) toolbarLayout.setup(this, "");
        DurationFormatter.init();
    }

    @Override
    public void onThemeChanged(Theme colorHolder) {
        super.onThemeChanged(colorHolder);
        // Invalidated only after super has applied the new theme.
        invalidateOptionsMenu();
    }

}

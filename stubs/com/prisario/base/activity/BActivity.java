// Stand-in for the maker's base activity (com.prisario.base.activity.BActivity), which no registry serves: only the hooks the app's screens use.
package com.prisario.base.activity;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.common.gallery.module.theme.AlbumEvent;
import app.common.lib.theme.EventSubscriber;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import photo.view.hd.gallery.R;

/**
 * Base of every screen. onCreate runs initOnCreate: onPreCreate (true ends the creation there, for
 * a screen that finishes at once), then the content view from createContentView (by default the
 * layout of getLayoutId) is set and kept in contentView, then initViews and onInitialize.
 * Screens start loading their data themselves with loadData(); provideData runs on a background
 * executor and onDataChanged gets the result on the UI thread.
 * A screen whose shouldApplyTheme is true follows ThemeManager's theme from creation to
 * destruction: its window takes the theme's background, its Android theme the theme's text colours
 * (ScreensTextDay or ScreensTextNight, for what is inflated later), and the texts in the day or
 * night text colours and the views in the card colour (screens_card) take the theme's.
 */
public abstract class BActivity extends AppCompatActivity {

    private static final Executor DATA_EXECUTOR = Executors.newSingleThreadExecutor();

    protected View contentView;
    private Object data;
    /** Held here, as ThemeManager holds its subscribers weakly. */
    private final EventSubscriber themeColours = this::applyThemeColours;
    /** The texts recoloured so far, each with whether it had the secondary colour. */
    private final Map<TextView, Boolean> themedTexts = new WeakHashMap<>();
    /** The views recoloured so far whose layouts give them the fixed card colour (screens_card). */
    private final Set<View> themedCards = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldApplyTheme()) {
            ThemeManager.getInstance().register(themeColours);
            applyThemeColours(ThemeManager.getInstance().getCurrentTheme());
            // Texts inflated later (list items) are coloured at the next layout.
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    () -> colourTexts(getWindow().getDecorView(), ThemeManager.getInstance().getCurrentTheme()));
        }
        initOnCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ThemeManager.getInstance().unregister(themeColours);
        super.onDestroy();
    }

    private void applyThemeColours(Theme theme) {
        // What is inflated from now on (dialogs, list items) takes the theme's text colours.
        getTheme().applyStyle(theme.isDarkTheme() ? R.style.ScreensTextNight : R.style.ScreensTextDay, true);
        getWindow().setBackgroundDrawable(new ColorDrawable(theme.getBackgroundColor()));
        colourTexts(getWindow().getDecorView(), theme);
    }

    private void colourTexts(View view, Theme theme) {
        if (view.getBackground() instanceof ColorDrawable && view != getWindow().getDecorView()
                && (themedCards.contains(view) || ((ColorDrawable) view.getBackground()).getColor() == getColor(R.color.screens_card))) {
            themedCards.add(view);
            ((ColorDrawable) view.getBackground().mutate()).setColor(((AlbumEvent) theme).getCardColor());
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            Boolean secondary = themedTexts.get(text);
            if (secondary == null) {
                ColorStateList colours = text.getTextColors();
                int given = colours.getDefaultColor();
                if (colours.isStateful()) {
                    return;
                } else if (given == getColor(R.color.screens_text) || given == getColor(R.color.screens_text_night)) {
                    secondary = false;
                } else if (given == getColor(R.color.screens_text_secondary) || given == getColor(R.color.screens_text_secondary_night)) {
                    secondary = true;
                } else {
                    return;
                }
                themedTexts.put(text, secondary);
            }
            int colour = secondary ? theme.getSecondaryTextColor() : theme.getTextColor();
            if (text.getCurrentTextColor() != colour) {
                text.setTextColor(colour);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                colourTexts(((ViewGroup) view).getChildAt(i), theme);
            }
        }
    }

    protected void initOnCreate(Bundle savedInstanceState) {
        if (onPreCreate(savedInstanceState)) {
            return;
        }
        contentView = createContentView();
        setContentView(contentView);
        initViews(contentView, savedInstanceState);
        onInitialize();
    }

    /**
     * Returns true when the screen has ended itself and no view is to be created.
     */
    protected boolean onPreCreate(Bundle savedInstanceState) {
        return false;
    }

    protected abstract int getLayoutId();

    protected View createContentView() {
        return getLayoutInflater().inflate(getLayoutId(), null);
    }

    protected void initViews(View contentView, Bundle savedInstanceState) {
    }

    protected void onInitialize() {
    }

    protected boolean shouldApplyTheme() {
        return false;
    }

    protected void loadData() {
        loadData(null);
    }

    protected void loadData(Object arg) {
        loadDataOn(DATA_EXECUTOR, arg);
    }

    /**
     * Runs provideData(arg) on the executor; the result reaches onDataChanged on the UI thread,
     * with the previous result as oldData, unless the screen is being destroyed by then.
     */
    protected void loadDataOn(Executor executor, final Object arg) {
        executor.execute(() -> {
            final Object newData = provideData(arg);
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                Object oldData = data;
                data = newData;
                onDataChanged(oldData, newData);
            });
        });
    }

    protected Object provideData(Object arg) {
        return null;
    }

    protected void onDataChanged(Object oldData, Object newData) {
    }
}

/*
 * Search bar widget with two modes, chosen by whether a SearchCallback has been set. With no
 * callback it acts as a button: a tap anywhere on the bar opens SearchActivity, and the theme uses
 * button styling. Once setCallback is called it becomes an editable field backed by
 * SpannableEditText, and it reports typing, clearing and IME submission to the callback. The
 * callback field is shared state that the close-button, text watcher, editor action, theme and
 * click handlers all check before acting. Theme colors follow ThemeManager from attach to detach.
 */
package com.prisario.gallery.view.search;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.entity.SearchItem;
import com.lb.library.AndroidUtil;
import com.lb.library.SearchEditUtils;

import app.common.lib.theme.EventSubscriber;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import app.common.gallery.module.theme.AlbumEvent;

import java.util.List;

import photo.view.hd.gallery.R;

public class SearchView extends LinearLayout implements View.OnClickListener, EventSubscriber {
    private SpannableEditText searchEditText;
    private TextView hintText;
    private ImageView closeButton;
    private ImageView searchIcon;
    private SearchCallback callback;

    /**
     * Read only by setCallback; when true, the edit field takes focus as soon as a callback is
     * set.
     */
    private boolean focusOnShow = false;
    /**
     * Picks the edit text color in callback mode: the theme's primary text color when true, the
     * secondary one when false.
     */
    private boolean useFocusColor = true;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        SearchView.inflate(context, R.layout.layout_search_view, this);
        initViews();
    }

    private void initViews() {
        searchIcon = findViewById(R.id.search_view_image);
        closeButton = findViewById(R.id.search_view_close);
        // Clearing goes through setText, so the text watcher then fires onSearchCleared and hides
        // this button; with no callback the tap does nothing.
        closeButton.setOnClickListener(v -> {
            if (callback != null) {
                searchEditText.setText("");
            }
        });
        hintText = findViewById(R.id.search_view_hint_text);
        searchEditText = findViewById(R.id.search_view_edittext);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The separate hint view is shown only while the field is empty, in either mode.
                hintText.setVisibility(TextUtils.isEmpty(s) ? VISIBLE : GONE);
                if (callback != null) {
                    if (TextUtils.isEmpty(s)) {
                        callback.onSearchCleared();
                        closeButton.setVisibility(GONE);
                    } else {
                        // Posted to the edit text's queue, so onSearchStarted runs after the
                        // current text change has finished, not inside the watcher.
                        searchEditText.post(() -> callback.onSearchStarted());
                        closeButton.setVisibility(VISIBLE);
                    }

                }
            }
        });
        // Only the search and done actions submit, but the listener returns true for every action,
        // so the IME's default handling is always consumed.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                // extractText also turns the typed text into a tag, and it returns that text only
                // when no tags existed before; otherwise it returns an empty string.
                String search = searchEditText.extractText();
                if (callback != null) {
                    callback.onSearchSubmitted(search);
                }
                SearchEditUtils.hideSoftInput(searchEditText, getContext());
            }
            return true;
        });
        setOnClickListener(this);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Every theme passed in is cast to AlbumEvent; any other Theme type would throw
        // ClassCastException.
        AlbumEvent event = (AlbumEvent) theme;
        int color;
        // Styling depends on whether a callback was set when this runs; setting the callback later
        // does not restyle the view until the next theme change or reattach.
        if (callback != null) {
            LightingColorFilter colorFilter;
            if (event.isLightTheme()) {
                color = 0x4DFFFFFF;
                setBackgroundResource(R.drawable.shape_search_view_def_bg);
                // LightingColorFilter multiplies each channel by this color and adds 1, so the
                // icons are tinted with the same color used for the hint.
                colorFilter = new LightingColorFilter(color, 1);

            } else {
                setBackgroundResource(R.drawable.selector_oval_bg);
                color = event.getThemeColor();
                colorFilter = new LightingColorFilter(color, 1);
            }
            searchIcon.setColorFilter(colorFilter);
            searchEditText.setHintTextColor(color);
            hintText.setTextColor(color);
            closeButton.setColorFilter(colorFilter);
            if (useFocusColor) {
                searchEditText.setTextColor(event.getTextColor());
            } else {
                searchEditText.setTextColor(event.getSecondaryTextColor());
            }
        } else {
            // Button mode uses a fixed gray hint, the secondary text color and icons tinted with
            // the theme color.
            setBackgroundResource(R.drawable.selector_oval_bg);
            LightingColorFilter colorFilter = new LightingColorFilter(event.getThemeColor(), 1);
            searchIcon.setColorFilter(colorFilter);
            hintText.setTextColor(0xFFA1A1A1);
            searchEditText.setTextColor(event.getSecondaryTextColor());
            closeButton.setColorFilter(colorFilter);
        }

    }

    public void addItem(SearchItem searchItem) {
        searchEditText.addItem(searchItem);
    }

    public List<SearchItem> getItems() {
        return searchEditText.getItems();
    }

    public String getQuery() {
        return searchEditText.getQuery();
    }

    /**
     * Switches to edit mode by showing the edit field container. It also disables this layout, so
     * a tap on the bar no longer reaches the listener that opens SearchActivity.
     */
    public void setCallback(SearchCallback callback) {
        this.callback = callback;
        findViewById(R.id.search_view_edittext_layout).setVisibility(VISIBLE);
        if (focusOnShow) {
            searchEditText.requestFocus();
        }
        setEnabled(false);
    }

    public void setQueryText(String text) {
        searchEditText.setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering before applying the current theme means the view gets both its first colors
        // and every later change; onDetachedFromWindow removes the registration.
        ThemeManager.getInstance().register(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Only button mode opens the search screen; in edit mode the view is also disabled.
        if (callback == null) {
            AndroidUtil.start(getContext(), SearchActivity.class);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Set through setCallback; setting it switches the view into edit mode.
     */
    public interface SearchCallback {

        void onSearchStarted();

        void onSearchCleared();

        void onSearchSubmitted(String text);
    }
}

package com.prisario.gallery.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.repository.MediaManager;
import app.core.base.theme.ThemeManager;

/**
 * Pull-to-refresh around a page's list that runs the refresh itself: a pull rescans the device's
 * media, and the page stops the spinner with setRefreshing(false) once it has reloaded (or the
 * layout stops it after a while when nothing changed). A pull starts only when the attached list
 * is at its top, and not at all while the page locks refresh (in selection mode).
 */
public class AutoRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    private static final long MAX_REFRESH_TIME = 3000;

    private final Runnable stopRefreshing = () -> setRefreshing(false);

    public AutoRefreshLayout(Context context) {
        this(context, null);
    }

    public AutoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(this);
        setColorSchemeColors(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
    }

    /**
     * The list inside, which may sit deeper than the direct child: a pull starts only when it
     * cannot scroll further up.
     */
    public void attachRecyclerView(final RecyclerView recyclerView) {
        setOnChildScrollUpCallback((parent, child) -> recyclerView.canScrollVertically(-1));
    }

    public void setRefreshLocked(boolean locked) {
        if (locked) {
            setRefreshing(false);
        }
        setEnabled(!locked);
    }

    @Override
    public void onRefresh() {
        MediaManager.getInstance().refresh();
        removeCallbacks(stopRefreshing);
        postDelayed(stopRefreshing, MAX_REFRESH_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(stopRefreshing);
        super.onDetachedFromWindow();
    }
}

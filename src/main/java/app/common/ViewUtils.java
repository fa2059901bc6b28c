package app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lb.library.DensityUtil;
import com.prisario.gallery.entity.GroupEntity;

import app.core.base.theme.ThemeManager;
import photo.view.hd.gallery.R;

/**
 * Small view helpers of the gallery screens and the player.
 */
public class ViewUtils {

    private static long lastClickTime;

    /**
     * True for a tap within 500 ms of the one before, which the caller then ignores.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500L;
        lastClickTime = now;
        return fast;
    }

    /**
     * Fills the empty-list view for an album: its message names the album.
     */
    public static void setupEmptyView(View emptyView, GroupEntity group) {
        TextView message = emptyView.findViewById(R.id.empty_message);
        if (message != null && group.getBucketName() != null) {
            message.setText(group.getBucketName());
        }
    }

    /**
     * Sets the visibility only when it changes, so an unchanged list header does not lay out again.
     */
    public static void setVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Dims a view and its children together.
     */
    public static void applyAlpha(View view, float alpha) {
        if (view.getAlpha() != alpha) {
            view.setAlpha(alpha);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static boolean isNightMode(Context context) {
        return ThemeManager.getInstance().getCurrentTheme().isDarkTheme();
    }

    /**
     * The style of the update dialog: 1 in a dark theme, 0 in a light one.
     */
    public static int getThemeStyle(Context context) {
        return isNightMode(context) ? 1 : 0;
    }

    public static int getThemeColor(Context context) {
        return ThemeManager.getInstance().getCurrentTheme().getThemeColor();
    }

    /**
     * A round seek-bar thumb in the theme colour.
     */
    public static Drawable createThumbDrawable(Context context) {
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(getThemeColor(context));
        int size = DensityUtil.dp2px(context, 14f);
        thumb.setSize(size, size);
        return thumb;
    }

    /**
     * A seek-bar track: a light bar, filled from the start (from the bottom when vertical) in the
     * theme colour up to the level of the progress.
     */
    public static Drawable createProgressDrawable(Context context, boolean vertical) {
        float radius = DensityUtil.dp2px(context, 2f);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius);
        background.setColor(0x4DFFFFFF);
        GradientDrawable progress = new GradientDrawable();
        progress.setCornerRadius(radius);
        progress.setColor(getThemeColor(context));
        ClipDrawable clip = vertical ? new ClipDrawable(progress, Gravity.BOTTOM, ClipDrawable.VERTICAL)
                : new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background, clip});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }
}

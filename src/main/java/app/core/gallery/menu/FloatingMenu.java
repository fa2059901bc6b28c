package app.core.gallery.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import photo.view.hd.gallery.R;

/**
 * A popup list of titled entries below an anchor view. Clicking an enabled entry closes the popup
 * and hands the entry and the anchor to the listener. Subclasses choose the entries.
 */
public abstract class FloatingMenu {

    /**
     * Gets told which entry was clicked. The lists are what the different popups show: the
     * selection's "more" entries (AlbumMorePopup), the cover choices (CoverPopup) and the title
     * bar's overflow entries (MorePopupMenu); a listener fills the ones it uses.
     */
    public interface MenuListener extends MenuProvider {

        void onMenuItemClick(MenuItemEntry item, View anchor);

        @Override
        default List<MenuItemEntry> getMenuItems() {
            return null;
        }

        default List<MenuItemEntry> getSelectMenuItems() {
            return null;
        }

        default List<MenuItemEntry> getOverflowMenuItems() {
            return null;
        }
    }

    protected final Activity activity;
    protected final MenuListener listener;
    private PopupWindow popupWindow;

    public FloatingMenu(Activity activity, MenuListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The entries to show; null or empty shows nothing. */
    protected abstract List<MenuItemEntry> getItems();

    /** The text shown for an entry. */
    protected CharSequence getTitle(MenuItemEntry item) {
        return activity.getString(item.getTitleRes());
    }

    public void show(final View anchor) {
        List<MenuItemEntry> items = getItems();
        if (items == null || items.isEmpty() || activity.isFinishing()) {
            return;
        }
        onDismiss();
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        for (final MenuItemEntry item : items) {
            TextView row = new TextView(activity);
            row.setText(getTitle(item));
            row.setTextColor(theme.getTextColor());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(dp(48));
            row.setPadding(padding, 0, padding, 0);
            if (item.isDialogItem()) {
                Drawable arrow = ContextCompat.getDrawable(activity, R.drawable.menu_item_arrow);
                row.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
                row.setCompoundDrawablePadding(dp(8));
            }
            row.setEnabled(item.isEnabled());
            row.setAlpha(item.isEnabled() ? 1f : 0.4f);
            row.setOnClickListener(v -> {
                onDismiss();
                listener.onMenuItemClick(item, anchor);
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView content = new ScrollView(activity);
        content.addView(list);
        Drawable background = theme.getDialogBackground();
        content.setBackground(background != null ? background : new ColorDrawable(theme.getBackgroundColor()));
        popupWindow = new PopupWindow(content, dp(200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /** Closes the popup if it is open. */
    public void onDismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}

package app.core.gallery.menu;

import android.app.Activity;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

/**
 * The title bar's overflow popup: the listener's getOverflowMenuItems, or the screen's own when
 * the listener gives none (a listener that only handles clicks).
 */
public class MorePopupMenu extends FloatingMenu {

    public MorePopupMenu(Activity activity, MenuListener listener) {
        super(activity, listener);
    }

    @Override
    protected List<MenuItemEntry> getItems() {
        List<MenuItemEntry> items = listener.getOverflowMenuItems();
        if (items == null && activity instanceof BaseActivity) {
            items = ((BaseActivity) activity).getOverflowMenuItems();
        }
        return items;
    }
}

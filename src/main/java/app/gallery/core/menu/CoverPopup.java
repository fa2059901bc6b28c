/*
 * Shows the album cover choices as a floating menu whose items come from the listener; the two
 * cover choice ids get their own titles, and any other item keeps the base class title.
 */
package app.gallery.core.menu;

import android.app.Activity;

import java.util.List;

import app.core.gallery.menu.FloatingMenu;
import app.core.gallery.menu.MenuItemEntry;
import photo.view.hd.gallery.R;

/**
 * The album "set cover" popup: the listener's getSelectMenuItems, which are the
 * DefaultOperations cover choices.
 */
public class CoverPopup extends FloatingMenu {

    public CoverPopup(Activity activity, MenuListener listener) {
        super(activity, listener);
    }

    @Override
    protected List<MenuItemEntry> getItems() {
        return listener.getSelectMenuItems();
    }

    @Override
    protected CharSequence getTitle(MenuItemEntry item) {
        // The title id is compared with the cover choice constants rather than loaded as a string
        // resource.
        if (item.getTitleRes() == DefaultOperations.CHOOSE_COVER) {
            return activity.getString(R.string.cover_choose_photo);
        } else if (item.getTitleRes() == DefaultOperations.DEFAULT_COVER) {
            return activity.getString(R.string.cover_use_default);
        }
        return super.getTitle(item);
    }
}

package app.core.gallery.menu;

import android.app.Activity;

import java.util.List;

/**
 * The "more" popup of a selection: the provider's (by default the listener's) getMenuItems.
 */
public class AlbumMorePopup extends FloatingMenu {

    private final MenuProvider provider;

    public AlbumMorePopup(Activity activity, MenuListener listener) {
        this(activity, listener, listener);
    }

    public AlbumMorePopup(Activity activity, MenuProvider provider, MenuListener listener) {
        super(activity, listener);
        this.provider = provider;
    }

    @Override
    protected List<MenuItemEntry> getItems() {
        return provider.getMenuItems();
    }
}

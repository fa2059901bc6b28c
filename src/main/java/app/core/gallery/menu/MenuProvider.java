package app.core.gallery.menu;

import java.util.List;

/**
 * Gives the entries of a selection's "more" popup (AlbumMorePopup).
 */
public interface MenuProvider {

    List<MenuItemEntry> getMenuItems();
}

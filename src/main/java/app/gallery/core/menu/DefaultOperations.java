package app.gallery.core.menu;

import java.util.ArrayList;
import java.util.List;

import app.core.gallery.menu.MenuItemEntry;

/**
 * The album cover choices that CoverPopup lists. Their title ids are not string resources but
 * the choices themselves: CHOOSE_COVER picks a photo as cover, DEFAULT_COVER goes back to the
 * newest photo.
 */
public final class DefaultOperations {

    public static final int CHOOSE_COVER = 0;
    public static final int DEFAULT_COVER = 1;

    private DefaultOperations() {
    }

    public static List<MenuItemEntry> getOperations() {
        List<MenuItemEntry> operations = new ArrayList<>();
        operations.add(MenuItemEntry.create(CHOOSE_COVER));
        operations.add(MenuItemEntry.create(DEFAULT_COVER));
        return operations;
    }
}

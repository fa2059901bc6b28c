package app.core.gallery.menu;

/**
 * One entry of a popup menu, known by its title's string resource. A dialog item opens a dialog
 * or another popup and is marked as such in the list; a disabled item shows dimmed and cannot be
 * clicked.
 */
public class MenuItemEntry {

    private final int titleRes;
    private final boolean dialogItem;
    private boolean enabled = true;

    private MenuItemEntry(int titleRes, boolean dialogItem) {
        this.titleRes = titleRes;
        this.dialogItem = dialogItem;
    }

    public static MenuItemEntry create(int titleRes) {
        return new MenuItemEntry(titleRes, false);
    }

    public static MenuItemEntry createDialogItem(int titleRes) {
        return new MenuItemEntry(titleRes, true);
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isDialogItem() {
        return dialogItem;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

package app.common.gallery.module.theme;

import app.core.base.theme.Theme;

/**
 * The gallery's colour theme. Despite its name it is no event: ThemeManager hands it out as a
 * Theme, and callers cast it back for the colours only the gallery needs.
 */
public class AlbumEvent extends Theme {

    public AlbumEvent(boolean darkTheme, int themeColor) {
        super(darkTheme, themeColor);
    }

    public int getCardColor() {
        return isDarkTheme() ? 0xFF1E1E1E : 0xFFFFFFFF;
    }

    public int getNavigationBarColor() {
        return getBackgroundColor();
    }
}

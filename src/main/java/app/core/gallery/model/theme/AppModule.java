package app.core.gallery.model.theme;

import app.common.gallery.module.theme.AlbumEvent;
import app.core.base.theme.Theme;

/**
 * Makes the app's two themes, day and night, once each; they share one theme colour.
 */
public class AppModule {

    private static final int THEME_COLOR = 0xFF2F80ED;

    private final Theme dayTheme = new AlbumEvent(false, THEME_COLOR);
    private final Theme nightTheme = new AlbumEvent(true, THEME_COLOR);

    public Theme getDayTheme() {
        return dayTheme;
    }

    public Theme getNightTheme() {
        return nightTheme;
    }
}

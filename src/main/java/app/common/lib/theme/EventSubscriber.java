package app.common.lib.theme;

import app.core.base.theme.Theme;

/**
 * Listens for theme changes; register with ThemeManager.register.
 */
public interface EventSubscriber {

    void onThemeChanged(Theme theme);
}

package app.core.base.theme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import app.common.AppPrefs;
import app.common.lib.theme.EventSubscriber;
import app.core.gallery.model.theme.AppModule;

/**
 * Holds the current theme and tells subscribers when it changes. The night-mode choice is kept
 * in AppPrefs (isNightMode: true means night).
 */
public class ThemeManager {

    private static final ThemeManager instance = new ThemeManager();

    /**
     * Weakly held, so a view that never unregisters does not stay alive because of it.
     */
    private final Set<EventSubscriber> subscribers = Collections.newSetFromMap(new WeakHashMap<>());
    private AppModule themeProvider;
    private boolean persist;
    private Theme currentTheme;

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return instance;
    }

    /**
     * With persist true, starts with the saved day or night theme and saves every change;
     * otherwise starts with the day theme and saves nothing.
     */
    public void init(AppModule themeProvider, boolean persist) {
        this.themeProvider = themeProvider;
        this.persist = persist;
        boolean night = persist && AppPrefs.getInstance().isNightMode();
        currentTheme = night ? themeProvider.getNightTheme() : themeProvider.getDayTheme();
    }

    public AppModule getThemeProvider() {
        return themeProvider;
    }

    public Theme getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Switches to the given theme and calls every subscriber's onThemeChanged with it.
     */
    public void changeTheme(Theme theme) {
        currentTheme = theme;
        if (persist) {
            AppPrefs.getInstance().setNightMode(theme.isDarkTheme());
        }
        // A copy, because a subscriber may register or unregister while being told.
        for (EventSubscriber subscriber : new ArrayList<>(subscribers)) {
            subscriber.onThemeChanged(theme);
        }
    }

    public void register(EventSubscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(EventSubscriber subscriber) {
        subscribers.remove(subscriber);
    }
}

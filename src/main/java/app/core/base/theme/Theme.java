package app.core.base.theme;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * One colour theme of the app: a light (day) or a dark (night) look around one theme colour.
 * Every other colour follows from whether the theme is dark.
 */
public class Theme {

    private final boolean darkTheme;
    private final int themeColor;

    public Theme(boolean darkTheme, int themeColor) {
        this.darkTheme = darkTheme;
        this.themeColor = themeColor;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public boolean isLightTheme() {
        return !darkTheme;
    }

    /**
     * The colour of selected and highlighted things: checked icons, the selected tab, links.
     */
    public int getThemeColor() {
        return themeColor;
    }

    public int getPrimaryColor() {
        return themeColor;
    }

    public int getButtonColor() {
        return themeColor;
    }

    public int getBackgroundColor() {
        return darkTheme ? 0xFF121212 : 0xFFFFFFFF;
    }

    public int getTitleBarColor() {
        return darkTheme ? 0xFF1E1E1E : 0xFFFFFFFF;
    }

    public int getTitleColor() {
        return darkTheme ? 0xFFFFFFFF : 0xFF212121;
    }

    public int getTextColor() {
        return darkTheme ? 0xFFFFFFFF : 0xFF212121;
    }

    public int getSecondaryTextColor() {
        return darkTheme ? 0x99FFFFFF : 0xFF757575;
    }

    public int getMessageColor() {
        return darkTheme ? 0xB3FFFFFF : 0xFF616161;
    }

    public int getIconColor() {
        return darkTheme ? 0xFFE0E0E0 : 0xFF424242;
    }

    public int getDividerColor() {
        return darkTheme ? 0x1FFFFFFF : 0x1F000000;
    }

    /**
     * Background of dialogs and popups, a new drawable on each call.
     */
    public Drawable getDialogBackground() {
        return new ColorDrawable(darkTheme ? 0xFF2C2C2C : 0xFFFFFFFF);
    }
}

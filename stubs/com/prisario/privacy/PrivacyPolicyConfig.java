// Stand-in for the maker's privacy policy library (com.prisario.privacy), which no registry serves: a small replacement.
package com.prisario.privacy;

import android.graphics.drawable.Drawable;

/**
 * How the first-run dialog looks and which policy page it links to.
 */
public class PrivacyPolicyConfig {

    String url;
    String chineseUrl;
    Drawable background;
    int textColor;
    int secondaryTextColor;
    int dividerColor;
    int buttonColor;
    String title;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChineseUrl(String chineseUrl) {
        this.chineseUrl = chineseUrl;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSecondaryTextColor(int secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

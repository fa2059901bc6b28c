// Stand-in for the maker's privacy policy library (com.prisario.privacy), which no registry serves: a small replacement.
package com.prisario.privacy;

import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * What the policy page shows and how it looks.
 */
public class PrivacyPolicyParams {

    String url;
    String chineseUrl;
    Drawable titleBarBackground;
    int titleColor;
    int primaryColor;
    int textColor;
    int backgroundColor;
    String title;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChineseUrl(String chineseUrl) {
        this.chineseUrl = chineseUrl;
    }

    public void setTitleBarBackground(Drawable titleBarBackground) {
        this.titleBarBackground = titleBarBackground;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The Chinese page for a Chinese locale, when there is one.
     */
    String getPageUrl() {
        return chineseUrl != null && "zh".equals(Locale.getDefault().getLanguage()) ? chineseUrl : url;
    }
}

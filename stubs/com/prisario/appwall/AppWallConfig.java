// Stand-in for the maker's app wall (com.prisario.appwall), which no registry serves: it has no gifts and an empty wall.
package com.prisario.appwall;

/**
 * The wall settings. The wall is empty, so the settings are not kept.
 */
public class AppWallConfig {

    public void setMode(int mode) {
    }

    public void setShowPopup(boolean showPopup) {
    }

    public void setShowGift(boolean showGift) {
    }

    public void setShowBadge(boolean showBadge) {
    }
}

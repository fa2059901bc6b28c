package com.prisario.photoeditor.view.navigation;

/**
 * Hears the tabs of a NavigationLayout: the tab at position was tapped.
 */
public interface NavigationListener {
    void switchTab(int position);
}

// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

/**
 * Drawable state sets for Drawable.setState.
 */
public class ViewStates {

    public static final int[] ENABLED = {android.R.attr.state_enabled};
    public static final int[] DISABLED = {-android.R.attr.state_enabled};
    public static final int[] PRESSED = {android.R.attr.state_enabled, android.R.attr.state_pressed};
}

// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.content.res.ColorStateList;

public class ColorUtil {

    /**
     * The selected color while the view is selected or pressed, the normal color otherwise.
     */
    public static ColorStateList createSelector(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{
                {android.R.attr.state_selected},
                {android.R.attr.state_pressed},
                {}
        }, new int[]{selectedColor, selectedColor, normalColor});
    }
}

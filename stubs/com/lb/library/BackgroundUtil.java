// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.graphics.drawable.Drawable;
import android.view.View;

public class BackgroundUtil {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}

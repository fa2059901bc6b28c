package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * An entry of an editor's bottom menu: an icon (child 0, an ImageView) above its label (child 1, a
 * TextView), centred.
 */
public class BottomMenu extends LinearLayout {

    public BottomMenu(Context context) {
        this(context, null);
    }

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }
}

package com.prisario.photoeditor.view.draw;

/**
 * A picture an item brush stamps; the same drawable stands for it in the item list.
 */
public class BrushItem {

    private final int icon;

    public BrushItem(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}

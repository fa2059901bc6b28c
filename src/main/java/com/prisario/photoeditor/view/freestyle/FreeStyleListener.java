package com.prisario.photoeditor.view.freestyle;

import android.view.MotionEvent;

/**
 * What FreeStyleView reports about its photo items.
 */
public interface FreeStyleListener {

    void onItemAdded(FreestyleItem item);

    /**
     * A tap on item; selectionChanged is true when the tap selected another item than before.
     */
    void onItemClick(FreestyleItem item, boolean selectionChanged);

    void onItemDoubleClick(FreestyleItem item);

    void onItemFlipped(FreestyleItem item);

    /**
     * Called while item is still in the view's list.
     */
    void onItemRemoved(FreestyleItem item);

    void onItemTouchDown(FreestyleItem item);

    void onItemTouchUp(FreestyleItem item);

    /**
     * A pinch or a corner-control drag of item has ended.
     */
    void onItemTransformEnd(FreestyleItem item);

    /**
     * A touch that landed on no item.
     */
    void onBlankTouch(MotionEvent event);
}

package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lb.library.DensityUtil;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.editor.ui.filter.collage.CollageFilter;
import app.core.editor.ui.filter.collage.FilterGroup;

/**
 * The grid collage: one cell per photo from a Template, with a gap (spacing) around the cells and
 * rounded corners. Gaps show what is behind the view, tinted by the collage colour at its
 * progress (0 to 100 percent). A tap selects a cell (a second tap on it deselects); dragging moves
 * the touched photo inside its cell, two fingers zoom it, and a drag that leaves the cell and ends
 * on another cell swaps the two photos.
 */
public class CollageView extends View {

    private final List<CollageItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private Template template;
    private int spacing;
    private int cornerRadius;
    private int collageColor;
    private int collageColorProgress = 100;
    private boolean pickerColor;
    private FilterGroup adjustFilter;
    private CollageItem selectedItem;
    private boolean itemSelectable = true;
    private boolean swapEnabled = true;
    private boolean menuEnabled = true;
    private boolean selectEnabled = true;
    private CollageListener listener;

    private CollageItem touchItem;
    private CollageItem swapTarget;
    private boolean swapping;
    private boolean moved;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private float pinchDistance;

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        spacing = DensityUtil.dp2px(context, 4);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(DensityUtil.dp2px(context, 2));
        selectPaint.setColor(0xFF3D8BFF);
        targetPaint.setColor(0x553D8BFF);
    }

    /**
     * Told when the selection changes and when the selected cell's menu should show (item not null
     * and menu enabled) or hide.
     */
    public interface CollageListener {

        void onSelectionChanged(CollageItem item, boolean showMenu);
    }

    public void setListener(CollageListener listener) {
        this.listener = listener;
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * Lays the photos out in template's cells, photo i in cell i; the template needs at least as
     * many cells as there are photos.
     */
    public void setTemplate(Template template) {
        this.template = template;
        layoutCells();
        invalidate();
    }

    /**
     * Replaces the photos; bitmaps are their pictures, in the same order.
     */
    public void setPhotos(List<CollagePhoto> photos, List<Bitmap> bitmaps) {
        items.clear();
        selectedItem = null;
        for (int i = 0; i < photos.size(); i++) {
            CollageItem item = new CollageItem(photos.get(i), bitmaps.get(i));
            item.applyFilter(filterOf(item));
            items.add(item);
        }
        layoutCells();
        invalidate();
    }

    /**
     * The items in cell order.
     */
    public List<CollageItem> getItems() {
        return items;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        layoutCells();
        invalidate();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    /**
     * Cells share the gap: spacing at the outer edges, and spacing in all between two cells.
     */
    private void layoutCells() {
        if (template == null || getWidth() == 0) {
            return;
        }
        float half = spacing / 2f;
        for (int i = 0; i < items.size() && i < template.getAmount(); i++) {
            RectF fraction = template.getCells().get(i);
            RectF rect = new RectF(fraction.left * getWidth(), fraction.top * getHeight(),
                    fraction.right * getWidth(), fraction.bottom * getHeight());
            rect.left += fraction.left == 0 ? spacing : half;
            rect.top += fraction.top == 0 ? spacing : half;
            rect.right -= fraction.right == 1 ? spacing : half;
            rect.bottom -= fraction.bottom == 1 ? spacing : half;
            items.get(i).setCell(rect);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCells();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (collageColor != 0) {
            int alpha = Color.alpha(collageColor) * collageColorProgress / 100;
            canvas.drawColor((collageColor & 0x00FFFFFF) | (alpha << 24));
        }
        for (CollageItem item : items) {
            item.draw(canvas, paint, cornerRadius);
        }
        if (swapping && swapTarget != null) {
            canvas.drawRoundRect(swapTarget.getCell(), cornerRadius, cornerRadius, targetPaint);
        }
        if (selectedItem != null && itemSelectable) {
            canvas.drawRoundRect(selectedItem.getCell(), cornerRadius, cornerRadius, selectPaint);
        }
    }

    private CollageItem findItemAt(float x, float y) {
        for (CollageItem item : items) {
            if (item.contains(x, y)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!itemSelectable) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchItem = findItemAt(x, y);
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                swapping = false;
                swapTarget = null;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    pinchDistance = distance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchItem == null) {
                    break;
                }
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    moved = true;
                }
                if (event.getPointerCount() >= 2) {
                    float now = distance(event);
                    if (pinchDistance > 0 && now > 0) {
                        touchItem.zoomBy(now / pinchDistance);
                    }
                    pinchDistance = now;
                } else if (swapEnabled && items.size() > 1 && !touchItem.contains(x, y)) {
                    swapping = true;
                    CollageItem target = findItemAt(x, y);
                    swapTarget = target == touchItem ? null : target;
                } else if (!swapping) {
                    touchItem.moveBy(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pinchDistance = 0;
                // The remaining finger goes on from where it is, not from where the lifted one was.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
                if (swapping) {
                    CollageItem target = findItemAt(x, y);
                    if (target != null && target != touchItem) {
                        swapItems(items.indexOf(touchItem), items.indexOf(target));
                    }
                } else if (!moved && selectEnabled) {
                    setSelectedItem(touchItem == selectedItem ? null : touchItem);
                }
                touchItem = null;
                swapping = false;
                swapTarget = null;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                touchItem = null;
                swapping = false;
                swapTarget = null;
                invalidate();
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * Swaps the photos of cells first and second. Each photo is fitted to its new cell afresh; a
     * selected photo stays selected.
     */
    public void swapItems(int first, int second) {
        CollageItem a = items.get(first);
        CollageItem b = items.get(second);
        RectF cell = new RectF(a.getCell());
        a.setCell(b.getCell());
        b.setCell(cell);
        Collections.swap(items, first, second);
        a.resetTransform();
        b.resetTransform();
        invalidate();
    }

    private void setSelectedItem(CollageItem item) {
        selectedItem = item;
        invalidate();
        refreshMenu();
    }

    public CollageItem getSelectedItem() {
        return selectedItem;
    }

    public CollagePhoto getSelectedPhoto() {
        return selectedItem == null ? null : selectedItem.getPhoto();
    }

    public void clearSelection() {
        setSelectedItem(null);
    }

    /**
     * Tells the listener the selection and whether its menu should show.
     */
    public void refreshMenu() {
        if (listener != null) {
            listener.onSelectionChanged(selectedItem, selectedItem != null && menuEnabled);
        }
    }

    /**
     * When false, touches are left to the views behind and the selection frame is hidden.
     */
    public void setItemSelectable(boolean itemSelectable) {
        this.itemSelectable = itemSelectable;
    }

    public void setSwapEnabled(boolean swapEnabled) {
        this.swapEnabled = swapEnabled;
    }

    public void setMenuEnabled(boolean menuEnabled) {
        this.menuEnabled = menuEnabled;
    }

    /**
     * When false, taps keep the selection as it is.
     */
    public void setSelectEnabled(boolean selectEnabled) {
        this.selectEnabled = selectEnabled;
    }

    public int getCollageColor() {
        return collageColor;
    }

    /**
     * 0 removes the tint; picker is true for a colour taken with the colour picker.
     */
    public void setCollageColor(int color, boolean picker) {
        this.collageColor = color;
        this.pickerColor = picker;
        invalidate();
    }

    public boolean isPickerColor() {
        return pickerColor;
    }

    public boolean isCollageColorEnabled() {
        return collageColor != 0;
    }

    public int getCollageColorProgress() {
        return collageColorProgress;
    }

    public void setCollageColorProgress(int progress) {
        this.collageColorProgress = progress;
        invalidate();
    }

    /**
     * The adjustments of the whole collage (photos without their own), or null.
     */
    public FilterGroup getAdjustFilter() {
        return adjustFilter;
    }

    /**
     * Applies filter to the selected photo alone, or with no selection to the whole collage.
     */
    public void setAdjustFilter(FilterGroup filter) {
        if (selectedItem != null) {
            selectedItem.getPhoto().setAdjustFilter(filter);
            selectedItem.applyFilter(filterOf(selectedItem));
        } else {
            adjustFilter = filter;
            applyAdjustments();
        }
        invalidate();
    }

    /**
     * Shows every photo through its own adjustments, or else the collage's.
     */
    public void applyAdjustments() {
        for (CollageItem item : items) {
            item.applyFilter(filterOf(item));
        }
        invalidate();
    }

    private CollageFilter filterOf(CollageItem item) {
        return item.getPhoto().getAdjustFilter() != null ? item.getPhoto().getAdjustFilter() : adjustFilter;
    }
}

/*
 * Keeps the photos in order with a map from each photo to its decoded, filtered bitmap; only
 * photos with a bitmap take space. onMeasure, onDraw and boundsOf walk the list the same way,
 * scaling each bitmap to the view width and stacking the heights, so a photo's place comes from
 * the photos above it. loadPhoto fills the map and asks for layout and redraw, and taps are turned
 * into a selection that the listener hears.
 */
package com.prisario.photoeditor.view.stitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lb.library.DensityUtil;
import com.prisario.photoeditor.entity.StitchPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.editor.ui.filter.collage.CollageFilter;

/**
 * Photos stacked top to bottom, each as wide as the view; the view is as tall as the stack (put it
 * in a scroll view). A tap selects the photo under it (again deselects). A photo is shown through
 * its own glitch filter, or else through the view's.
 */
public class StitchView extends View {

    private final List<StitchPhoto> photos = new ArrayList<>();
    /**
     * A photo whose file fails to decode gets no entry here and is skipped in measuring, drawing
     * and hit tests.
     */
    private final Map<StitchPhoto, Bitmap> bitmaps = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private StitchPhoto currentPhoto;
    private CollageFilter glitchFilter;
    private OnPhotoSelectListener listener;
    private float downX;
    private float downY;

    public StitchView(Context context) {
        this(context, null);
    }

    public StitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(DensityUtil.dp2px(context, 3));
        selectPaint.setColor(0xFF3D8BFF);
    }

    public interface OnPhotoSelectListener {

        /**
         * photo is null when the selection was cleared.
         */
        void onPhotoSelected(StitchPhoto photo);
    }

    public void setListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }

    public void setPhotos(List<StitchPhoto> list) {
        photos.clear();
        bitmaps.clear();
        // The selection is cleared without telling the listener.
        currentPhoto = null;
        for (StitchPhoto photo : list) {
            addPhoto(photo);
        }
    }

    public void addPhoto(StitchPhoto photo) {
        photos.add(photo);
        // The stack grows, so the load asks for a new layout.
        loadPhoto(photo, true, false);
    }

    public List<StitchPhoto> getPhotos() {
        return photos;
    }

    public StitchPhoto getCurrentPhoto() {
        return currentPhoto;
    }

    public void setCurrentPhotoNull() {
        currentPhoto = null;
        invalidate();
        if (listener != null) {
            listener.onPhotoSelected(null);
        }
    }

    /**
     * Reads photo's picture again (after it was turned, flipped or replaced). sizeChanged asks for
     * a new layout, as the photo's height may differ; reveal scrolls it into sight.
     */
    public void loadPhoto(StitchPhoto photo, boolean sizeChanged, boolean reveal) {
        // The first decode only reads the image size. The sample size doubles while the halved
        // width stays at least 1080: a 4000-wide photo gets 2 (2000 wide), a 2160-wide photo gets
        // 2 (1080 wide). A size that cannot be read leaves it at 1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= 1080) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath(), options);
        // If decoding fails, any earlier bitmap for this photo stays in the map.
        if (bitmap != null) {
            // A photo's own filter takes precedence over the view-wide one.
            CollageFilter filter = photo.getGlitchFilter() != null ? photo.getGlitchFilter() : glitchFilter;
            bitmaps.put(photo, filter == null ? bitmap : filter.apply(bitmap));
        }
        if (sizeChanged) {
            requestLayout();
        }
        invalidate();
        if (reveal) {
            // Bounds use the current width and stacking; requestRectangleOnScreen asks the
            // parents, such as a scroll view, to bring them into sight.
            RectF bounds = boundsOf(photo);
            if (bounds != null) {
                Rect rect = new Rect();
                bounds.roundOut(rect);
                requestRectangleOnScreen(rect);
            }
        }
    }

    public void deletePhoto(StitchPhoto photo) {
        photos.remove(photo);
        bitmaps.remove(photo);
        if (currentPhoto == photo) {
            // Clearing the selection also tells the listener, with null.
            setCurrentPhotoNull();
        }
        requestLayout();
        invalidate();
    }

    /**
     * The view-wide glitch filter, or null.
     */
    public CollageFilter getGlitchFilter() {
        return glitchFilter;
    }

    /**
     * Applies filter to the selected photo, or with none selected to the whole stitch (photos with
     * their own filter keep it).
     */
    public void setGlitchFilter(CollageFilter filter) {
        // Setting null on the selected photo drops its own filter, so it falls back to the
        // view-wide one.
        if (currentPhoto != null) {
            currentPhoto.setGlitchFilter(filter);
            loadPhoto(currentPhoto, false, false);
        } else {
            glitchFilter = filter;
            for (StitchPhoto photo : photos) {
                loadPhoto(photo, false, false);
            }
        }
    }

    private float heightOf(Bitmap bitmap, int width) {
        // Keeps the aspect ratio at the given width; a 2000×1500 bitmap at width 1080 is 810 tall.
        return bitmap.getHeight() * width / (float) bitmap.getWidth();
    }

    private RectF boundsOf(StitchPhoto target) {
        float top = 0;
        for (StitchPhoto photo : photos) {
            Bitmap bitmap = bitmaps.get(photo);
            if (bitmap == null) {
                continue;
            }
            float height = heightOf(bitmap, getWidth());
            if (photo == target) {
                return new RectF(0, top, getWidth(), top + height);
            }
            top += height;
        }
        // Reached when the photo is not in the list or has no bitmap.
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float height = 0;
        for (StitchPhoto photo : photos) {
            Bitmap bitmap = bitmaps.get(photo);
            if (bitmap != null) {
                height += heightOf(bitmap, width);
            }
        }
        // The summed heights are rounded once, at the end.
        setMeasuredDimension(width, Math.round(height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = 0;
        for (StitchPhoto photo : photos) {
            Bitmap bitmap = bitmaps.get(photo);
            if (bitmap == null) {
                continue;
            }
            float height = heightOf(bitmap, getWidth());
            RectF rect = new RectF(0, top, getWidth(), top + height);
            canvas.drawBitmap(bitmap, null, rect, paint);
            if (photo == currentPhoto) {
                canvas.drawRect(rect, selectPaint);
            }
            top += height;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on the down keeps the view in the gesture so it receives the up.
                return true;
            case MotionEvent.ACTION_UP:
                // Only a lift within the touch slop on both axes is a tap, so scrolling the parent
                // does not change the selection.
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    StitchPhoto hit = null;
                    for (StitchPhoto photo : photos) {
                        RectF bounds = boundsOf(photo);
                        // RectF.contains leaves out the bottom edge, so a point on a seam matches
                        // only the lower photo.
                        if (bounds != null && bounds.contains(event.getX(), event.getY())) {
                            hit = photo;
                        }
                    }
                    // Tapping the selected photo, or a blank spot, leaves nothing selected.
                    currentPhoto = hit == currentPhoto ? null : hit;
                    invalidate();
                    if (listener != null) {
                        listener.onPhotoSelected(currentPhoto);
                    }
                }
                return true;
        }
        return true;
    }
}

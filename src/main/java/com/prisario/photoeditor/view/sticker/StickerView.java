/*
 * Keeps the stickers in drawing order, the last in the list drawn last and hit first, and turns
 * touch sequences into changes to the picked sticker's matrix. onDown chooses a mode (delete,
 * handle, drag or none), onMove applies it, a second finger switches to pinch, lifting one finger
 * goes back to drag, and onUp finishes a delete or counts a tap toward a double tap. Handle and
 * pinch record the matrix, centre, distance and angle at their start and rebuild the matrix from
 * those on each move. The listener, when set, hears adds, removals, picks, double taps and blank
 * touches.
 */
package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lb.library.DensityUtil;
import com.prisario.photoeditor.utils.GeometryUtil;
import com.prisario.photoeditor.view.sticker.base.StickerBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker layer of an editor. A tap picks the sticker under the finger (the last added on
 * top); the picked sticker is framed, with a delete button at its top-left corner and a handle at
 * its bottom-right that scales and turns it about its centre. Dragging moves a sticker, two
 * fingers scale and turn it. A touch where no sticker is drops the pick and goes through to the
 * views below. While locked, the layer takes no touches.
 */
public class StickerView extends View {

    /**
     * Gesture modes: NONE does nothing on move, DELETE waits for the lift on the delete button,
     * and the rest say how onMove changes the matrix.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int HANDLE = 2;
    private static final int PINCH = 3;
    private static final int DELETE = 4;

    private final List<StickerBase> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gesture start state for HANDLE and PINCH: the matrix, the pivot, the distance and the angle
     * at the start.
     */
    private final Matrix startMatrix = new Matrix();
    private final PointF center = new PointF();
    private final float controlRadius;
    private final int touchSlop;
    private StickerBase currentSticker;
    private StickerListener listener;
    private boolean locked;
    private int mode = NONE;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startAngle;
    /**
     * True once the finger passes the touch slop, or as soon as a pinch starts; a DRAG that ends
     * without it counts as a tap.
     */
    private boolean moved;
    /**
     * The time and sticker of the last single tap, for matching a second tap into a double tap.
     */
    private long lastTapTime;
    private StickerBase lastTapSticker;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controlRadius = DensityUtil.dp2px(context, 12f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DensityUtil.dp2px(context, 1.5f));
        framePaint.setColor(0xFFFFFFFF);
        controlPaint.setStrokeWidth(DensityUtil.dp2px(context, 2f));
        controlPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * The picked sticker, as the type the caller expects (null when none is picked).
     */
    @SuppressWarnings("unchecked")
    public <T extends StickerBase> T getCurrentSticker() {
        // The cast is unchecked, so asking for the wrong sticker type fails with a
        // ClassCastException where the result is assigned.
        return (T) currentSticker;
    }

    public void setCurrentSticker(StickerBase sticker) {
        // Only changes the pick and redraws: the stacking order stays and the listener is not
        // told.
        currentSticker = sticker;
        invalidate();
    }

    /**
     * Puts the sticker in the middle, no larger than half the view, on top of the others, and
     * picks it.
     */
    public void addSticker(StickerBase sticker) {
        int side = Math.max(sticker.getWidth(), sticker.getHeight());
        float limit = Math.min(getWidth(), getHeight()) / 2f;
        // Example: in a 1080×1920 view an 800×600 sticker gets limit 540 and scale 0.675, shown as
        // 540×405 at (270, 757.5). Before layout the view's size is 0, so the sticker keeps scale
        // 1.
        float scale = side > limit && limit > 0 ? limit / side : 1f;
        Matrix matrix = sticker.getMatrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    public void removeSticker(StickerBase sticker) {
        // The listener is told even when the sticker was not on this view.
        stickers.remove(sticker);
        if (currentSticker == sticker) {
            currentSticker = null;
        }
        invalidate();
        if (listener != null) {
            listener.onStickerRemoved(sticker);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerBase sticker : stickers) {
            sticker.draw(canvas);
        }
        // The frame follows the four mapped corners, so it turns with the sticker, and its
        // controls sit on the mapped top-left and bottom-right corners.
        if (currentSticker != null) {
            StickerBase s = currentSticker;
            PointF topLeft = s.mapPoint(0, 0);
            PointF topRight = s.mapPoint(s.getWidth(), 0);
            PointF bottomRight = s.mapPoint(s.getWidth(), s.getHeight());
            PointF bottomLeft = s.mapPoint(0, s.getHeight());
            canvas.drawLine(topLeft.x, topLeft.y, topRight.x, topRight.y, framePaint);
            canvas.drawLine(topRight.x, topRight.y, bottomRight.x, bottomRight.y, framePaint);
            canvas.drawLine(bottomRight.x, bottomRight.y, bottomLeft.x, bottomLeft.y, framePaint);
            canvas.drawLine(bottomLeft.x, bottomLeft.y, topLeft.x, topLeft.y, framePaint);
            drawControl(canvas, topLeft, 0xFFE53935, true);
            drawControl(canvas, bottomRight, 0xFF1E88E5, false);
        }
    }

    /**
     * A round button: a cross for delete, a double arrow for the scale-and-turn handle.
     */
    private void drawControl(Canvas canvas, PointF at, int color, boolean cross) {
        controlPaint.setStyle(Paint.Style.FILL);
        controlPaint.setColor(color);
        canvas.drawCircle(at.x, at.y, controlRadius, controlPaint);
        controlPaint.setColor(0xFFFFFFFF);
        float d = controlRadius / 2;
        if (cross) {
            canvas.drawLine(at.x - d, at.y - d, at.x + d, at.y + d, controlPaint);
            canvas.drawLine(at.x - d, at.y + d, at.x + d, at.y - d, controlPaint);
        } else {
            canvas.drawLine(at.x - d, at.y - d, at.x + d, at.y + d, controlPaint);
            canvas.drawLine(at.x + d, at.y + d, at.x + d, at.y, controlPaint);
            canvas.drawLine(at.x + d, at.y + d, at.x, at.y + d, controlPaint);
            canvas.drawLine(at.x - d, at.y - d, at.x - d, at.y, controlPaint);
            canvas.drawLine(at.x - d, at.y - d, at.x, at.y - d, controlPaint);
        }
    }

    private boolean onControl(PointF control, float x, float y) {
        // A touch within 1.5 control radii counts, so the target is larger than the drawn circle.
        return GeometryUtil.distance(control.x, control.y, x, y) <= controlRadius * 1.5f;
    }

    private StickerBase findSticker(float x, float y) {
        // Searched from the end of the list, so the topmost sticker under the point wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false takes no part in the gesture, so it goes to the views below.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event, x, y);
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pinch starts only with exactly two fingers and not while the delete button is
                // held; setting moved stops the gesture from ending as a tap.
                if (currentSticker != null && event.getPointerCount() == 2 && mode != DELETE) {
                    mode = PINCH;
                    startMatrix.set(currentSticker.getMatrix());
                    // The distance is held at least 1 because onMove divides by it.
                    startDistance = Math.max(1f, GeometryUtil.pointerDistance(event));
                    startAngle = GeometryUtil.pointerAngle(event);
                    GeometryUtil.pointerMidpoint(event, center);
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                onMove(event, x, y);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays drags on from where it is.
                if (mode == PINCH) {
                    mode = DRAG;
                    int staying = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(staying);
                    lastY = event.getY(staying);
                }
                return true;
            case MotionEvent.ACTION_UP:
                onUp(event, x, y);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel only ends the gesture; matrix changes made so far stay.
                mode = NONE;
                return true;
            default:
                return true;
        }
    }

    /**
     * Controls are checked before stickers, so a touch on a button wins over another sticker
     * beneath it.
     */
    private boolean onDown(MotionEvent event, float x, float y) {
        downX = lastX = x;
        downY = lastY = y;
        moved = false;
        mode = NONE;
        if (currentSticker != null) {
            StickerBase s = currentSticker;
            if (onControl(s.mapPoint(0, 0), x, y)) {
                mode = DELETE;
                return true;
            }
            if (onControl(s.mapPoint(s.getWidth(), s.getHeight()), x, y)) {
                mode = HANDLE;
                startMatrix.set(s.getMatrix());
                PointF c = s.getMappedCenter();
                center.set(c.x, c.y);
                startDistance = Math.max(1f, GeometryUtil.distance(c.x, c.y, x, y));
                startAngle = GeometryUtil.angle(c.x, c.y, x, y);
                return true;
            }
        }
        StickerBase hit = findSticker(x, y);
        if (hit == null) {
            if (currentSticker != null) {
                currentSticker = null;
                invalidate();
            }
            if (listener != null) {
                listener.onBlankTouched(event);
            }
            // Returning false here lets the touch reach the views below.
            return false;
        }
        mode = DRAG;
        // The picked sticker comes to the top.
        stickers.remove(hit);
        stickers.add(hit);
        if (hit != currentSticker) {
            currentSticker = hit;
            invalidate();
            if (listener != null) {
                listener.onStickerSelected(hit);
            }
        }
        return true;
    }

    private void onMove(MotionEvent event, float x, float y) {
        if (currentSticker == null) {
            return;
        }
        // Until the finger leaves the slop a drag does not move the sticker; the first move after
        // that covers the whole way from the down point, because lastX and lastY still hold it.
        if (!moved && GeometryUtil.distance(downX, downY, x, y) > touchSlop) {
            moved = true;
        }
        Matrix matrix = currentSticker.getMatrix();
        if (mode == DRAG && moved) {
            matrix.postTranslate(x - lastX, y - lastY);
            lastX = x;
            lastY = y;
            invalidate();
        } else if (mode == HANDLE) {
            // Each move rebuilds from startMatrix, so errors do not pile up. Example: start
            // distance 100 and now 150 gives scale 1.5 about the centre; the change in angle since
            // the start is passed to postRotate.
            float scale = Math.max(1f, GeometryUtil.distance(center.x, center.y, x, y)) / startDistance;
            float angle = GeometryUtil.angle(center.x, center.y, x, y) - startAngle;
            matrix.set(startMatrix);
            matrix.postScale(scale, scale, center.x, center.y);
            matrix.postRotate(angle, center.x, center.y);
            invalidate();
        } else if (mode == PINCH && event.getPointerCount() >= 2) {
            // Scales and turns about the starting midpoint, then shifts by how far the midpoint
            // has moved, so the sticker follows both fingers.
            float scale = Math.max(1f, GeometryUtil.pointerDistance(event)) / startDistance;
            float angle = GeometryUtil.pointerAngle(event) - startAngle;
            PointF mid = new PointF();
            GeometryUtil.pointerMidpoint(event, mid);
            matrix.set(startMatrix);
            matrix.postScale(scale, scale, center.x, center.y);
            matrix.postRotate(angle, center.x, center.y);
            matrix.postTranslate(mid.x - center.x, mid.y - center.y);
            invalidate();
        }
    }

    private void onUp(MotionEvent event, float x, float y) {
        StickerBase s = currentSticker;
        // A delete happens only when the finger lifts still on the delete button, so sliding off
        // it cancels.
        if (mode == DELETE && s != null && onControl(s.mapPoint(0, 0), x, y)) {
            removeSticker(s);
        } else if (mode == DRAG && !moved && s != null) {
            // Two taps on the same sticker in quick succession are a double tap.
            long now = event.getEventTime();
            if (s == lastTapSticker && now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                // Clearing it makes a third tap start a new pair instead of a second double tap.
                lastTapSticker = null;
                if (listener != null) {
                    listener.onStickerDoubleTapped(s);
                }
            } else {
                lastTapSticker = s;
                lastTapTime = now;
            }
        }
        mode = NONE;
    }
}

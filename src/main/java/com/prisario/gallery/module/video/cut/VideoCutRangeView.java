/*
 * Draws a filmstrip of centre-cropped square frames between two margins, each one handle wide. It
 * shades the parts outside the chosen range and lets touches drag the start handle, the end handle
 * or the playback cursor. Positions are stored as ratios and mapped to pixels by ratioToX and
 * xToRatio, so at ratios 0 and 1 the handles sit in the margins. A touch picks its target on down
 * and keeps it until up or cancel. Each change goes to the listener with an isDragging flag, and
 * dragging keeps the cursor inside the range.
 */
package com.prisario.gallery.module.video.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lb.library.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of the video's frames with a handle at each end of the chosen range and a cursor for the
 * playback position. Positions are ratios of the duration, 0..1. Dragging a handle changes the
 * range, which never gets shorter than the minimum ratio; dragging elsewhere moves the cursor
 * within the range.
 */
public class VideoCutRangeView extends View {

    /**
     * What the current touch drags. It is chosen at ACTION_DOWN and reset to none at up or cancel.
     */
    private static final int TARGET_NONE = 0;
    private static final int TARGET_START = 1;
    private static final int TARGET_END = 2;
    private static final int TARGET_CURSOR = 3;

    private final List<Bitmap> frames = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();
    /**
     * 12 dp; also the width of the margin on each side of the strip.
     */
    private final int handleWidth;
    /**
     * A press within 24 dp of a handle's centre grabs that handle.
     */
    private final int touchRange;
    private RangeChangeListener listener;
    private float startRatio = 0f;
    private float endRatio = 1f;
    private float cursorRatio = 0f;
    private float minRangeRatio = 0f;
    private int target = TARGET_NONE;

    public VideoCutRangeView(Context context) {
        this(context, null);
    }

    public VideoCutRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = DensityUtil.dp2px(context, 12);
        touchRange = DensityUtil.dp2px(context, 24);
    }

    public float getStartRatio() {
        return startRatio;
    }

    public float getEndRatio() {
        return endRatio;
    }

    /**
     * The shortest range allowed, e.g. 1000 ms of a 20000 ms video is 0.05. A shorter range
     * grows at its end (or at its start when the end is at 1).
     */
    public void setMinRangeRatio(float minRangeRatio) {
        this.minRangeRatio = Math.min(minRangeRatio, 1f);
        // Only a range that is already too short changes. For example, with min 0.3, start 0.8 and
        // end 0.9, the end becomes min(1, 1.1) = 1 and the start 0.7.
        if (endRatio - startRatio < this.minRangeRatio) {
            endRatio = Math.min(1f, startRatio + this.minRangeRatio);
            startRatio = endRatio - this.minRangeRatio;
        }
        invalidate();
    }

    /**
     * With notify the listener hears of it as a change not made by dragging.
     */
    public void setCursorPosition(float ratio, boolean notify) {
        // Unlike a dragged cursor, this value is not clamped to the range.
        cursorRatio = ratio;
        invalidate();
        if (notify && listener != null) {
            listener.onCursorChanged(this, false, ratio);
        }
    }

    public void setRangeChangeListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Frames are drawn left to right in the order added, one square cell (the view's height) each.
     */
    public void addFrame(Bitmap bitmap) {
        frames.add(bitmap);
        invalidate();
    }

    /**
     * How many square cells fill the strip; 0 before layout.
     */
    public int getFrameCount() {
        int stripWidth = getWidth() - handleWidth * 2;
        // Ceiling division. For example, width 424 with 12 px handles leaves a 400 px strip; at
        // height 60 that gives (400 + 59) / 60 = 7 cells, and the last one is clipped.
        return getHeight() > 0 && stripWidth > 0 ? (stripWidth + getHeight() - 1) / getHeight() : 0;
    }

    private float ratioToX(float ratio) {
        // Ratio 0 is the strip's left edge at handleWidth; ratio 1 is its right edge at width -
        // handleWidth.
        return handleWidth + ratio * (getWidth() - handleWidth * 2);
    }

    private float xToRatio(float x) {
        // Inverse of ratioToX, clamped so a touch in a margin maps to 0 or 1.
        return Math.max(0f, Math.min((x - handleWidth) / (getWidth() - handleWidth * 2), 1f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        canvas.save();
        // Clip to the strip so a partly covered last cell doesn't spill into the right margin.
        canvas.clipRect(handleWidth, 0, getWidth() - handleWidth, height);
        for (int i = 0; i < frames.size(); i++) {
            Bitmap frame = frames.get(i);
            // Largest centred square of the frame. For example, a 1280×720 frame gives side 720
            // and source x 280..1000.
            int side = Math.min(frame.getWidth(), frame.getHeight());
            srcRect.set((frame.getWidth() - side) / 2, (frame.getHeight() - side) / 2,
                    (frame.getWidth() + side) / 2, (frame.getHeight() + side) / 2);
            // Cell i starts at handleWidth + i * height and is height wide, so each cell is
            // square.
            dstRect.set(handleWidth + i * height, 0, handleWidth + (i + 1) * height, height);
            canvas.drawBitmap(frame, srcRect, dstRect, paint);
        }
        canvas.restore();
        float startX = ratioToX(startRatio);
        float endX = ratioToX(endRatio);
        paint.setColor(0x99000000);
        canvas.drawRect(handleWidth, 0, startX, height, paint);
        canvas.drawRect(endX, 0, getWidth() - handleWidth, height, paint);
        paint.setColor(isEnabled() ? 0xffffffff : 0xff888888);
        float border = handleWidth / 4f;
        // The start handle lies left of startX and the end handle right of endX; the bars at the
        // top and bottom join them.
        canvas.drawRect(startX - handleWidth, 0, startX, height, paint);
        canvas.drawRect(endX, 0, endX + handleWidth, height, paint);
        canvas.drawRect(startX, 0, endX, border, paint);
        canvas.drawRect(startX, height - border, endX, height, paint);
        float cursorX = ratioToX(cursorRatio);
        paint.setColor(0xff1fc46f);
        // Cursor line, half a border wide on each side of its x.
        canvas.drawRect(cursorX - border / 2, 0, cursorX + border / 2, height, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the touch unconsumed.
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each handle's centre sits half a handle outside its range edge.
                float toStart = Math.abs(x - (ratioToX(startRatio) - handleWidth / 2f));
                float toEnd = Math.abs(x - (ratioToX(endRatio) + handleWidth / 2f));
                if (Math.min(toStart, toEnd) <= touchRange) {
                    // The nearer handle wins; on a tie, the start handle is chosen.
                    target = toStart <= toEnd ? TARGET_START : TARGET_END;
                } else {
                    target = TARGET_CURSOR;
                    // A press away from both handles moves the cursor there at once.
                    moveCursor(x);
                }
                // Keeps ancestors from intercepting the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (target == TARGET_START) {
                    // Adding half a handle maps a finger on the handle's centre to the range edge.
                    // The cap at endRatio - minRangeRatio keeps the range from shrinking below the
                    // minimum.
                    startRatio = Math.min(xToRatio(x + handleWidth / 2f), endRatio - minRangeRatio);
                    onRangeDragged(true);
                } else if (target == TARGET_END) {
                    // Mirror of the start case: the floor at startRatio + minRangeRatio keeps the
                    // minimum length.
                    endRatio = Math.max(xToRatio(x - handleWidth / 2f), startRatio + minRangeRatio);
                    onRangeDragged(true);
                } else if (target == TARGET_CURSOR) {
                    moveCursor(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (target == TARGET_START || target == TARGET_END) {
                    // A final call with dragging false tells the listener the drag has ended, with
                    // the last range.
                    onRangeDragged(false);
                }
                target = TARGET_NONE;
                return true;
            default:
                return true;
        }
    }

    private void onRangeDragged(boolean dragging) {
        // Pulls the cursor back inside the new range. For example, a cursor at 0.1 becomes 0.2
        // when the start is dragged to 0.2. The listener hears only the range change.
        cursorRatio = Math.max(startRatio, Math.min(cursorRatio, endRatio));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, dragging, startRatio, endRatio);
        }
    }

    private void moveCursor(float x) {
        // Clamped to the range, so a press in a shaded part puts the cursor at the nearer range
        // edge.
        cursorRatio = Math.max(startRatio, Math.min(xToRatio(x), endRatio));
        invalidate();
        if (listener != null) {
            listener.onCursorChanged(this, true, cursorRatio);
        }
    }

    public interface RangeChangeListener {
        void onRangeChanged(VideoCutRangeView view, boolean isDragging, float start, float end);

        void onCursorChanged(VideoCutRangeView view, boolean isDragging, float ratio);
    }
}

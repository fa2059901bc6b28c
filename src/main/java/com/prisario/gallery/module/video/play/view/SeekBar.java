/*
 * Draws a seek bar that can be horizontal or vertical, with a thumb, a track, optional tick lines
 * and a value popup, and turns touches into progress changes. Every progress change passes through
 * updateProgress, which clamps the value, recomputes trackRect, progressRect and thumbRect in
 * layoutTracks and redraws. onDraw then paints ticks, track, thumb and popup, in that order, from
 * those shared rectangles. Touches either jump to the touched point or drag relative to the
 * current progress edge, and are reported to an OnSeekBarChangeListener. Right-to-left layout is
 * checked at each step, so both the drawing and the touch maths are mirrored.
 */
package com.prisario.gallery.module.video.play.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.DrawableCompat;

import photo.view.hd.gallery.R;
import app.common.ViewUtils;

import com.lb.library.DensityUtil;
import com.lb.library.LogConfig;
import com.lb.library.RtlUtil;
import com.lb.library.ViewStates;

public class SeekBar extends View {

    /**
     * Content area inside the padding, set in layoutTracks and used as the base for every other
     * rectangle.
     */
    protected final Rect bounds = new Rect();
    /**
     * Filled part of the track: it shares trackRect's edges except the end that moves with
     * progress.
     */
    protected final Rect progressRect = new Rect();
    protected final Rect thumbRect = new Rect();
    
    /**
     * Scratch rectangle for the highlight bounds, reused on each draw so drawing allocates
     * nothing.
     */
    protected final Rect thumbDrawRect = new Rect();
    
    /**
     * Full track area, inset from bounds by half the thumb so the thumb stays inside the view at 0
     * and at max.
     */
    protected final Rect trackRect = new Rect();
    protected Drawable thumbDrawable;
    protected Drawable thumbHighlight;
    protected Drawable trackDrawable;
    protected ObjectAnimator progressAnimator;
    protected Paint tickPaint;
    protected Paint popupPaint;
    protected OnSeekBarChangeListener listener;

    protected float popupTextSize;
    protected boolean vertical = false;
    protected boolean showTicks = false;
    protected boolean pressed;
    protected int thumbInset = 0;
    protected int max = 100;
    protected int progress = 0;
    /**
     * Zero means "derive from the view": layoutTracks then sets it to a quarter of the cross size,
     * and that value is kept after the first layout.
     */
    protected int trackThickness = 0;
    /**
     * Stays true until the first setProgressAnimated call, so the first value is always applied at
     * once, even when animation was asked for.
     */
    protected boolean initialized = true;
    protected boolean jumpToTouch = true;
    /**
     * A value of 1 makes drag moves seek to the absolute touch point; any other value moves by the
     * distance from the current progress edge.
     */
    protected int touchMode = 0;

    /**
     * When both are 0, or rangeMin is not below rangeMax, getProgressText returns null and no
     * popup is drawn.
     */
    protected int rangeMin;
    protected int rangeMax;

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.seekBar);

        thumbDrawable = typedArray.getDrawable(R.styleable.seekBar_sbThumbDrawable);
        thumbHighlight = typedArray.getDrawable(R.styleable.seekBar_sbThumbHighlight);
        thumbInset = (int) typedArray.getDimension(R.styleable.seekBar_sbThumbInset, thumbInset);

        trackDrawable = typedArray.getDrawable(R.styleable.seekBar_sbTrackDrawable);
        progress = typedArray.getInt(R.styleable.seekBar_sbProgress, progress);
        trackThickness = typedArray.getDimensionPixelOffset(R.styleable.seekBar_sbTrackThickness, trackThickness);

        max = typedArray.getInt(R.styleable.seekBar_sbMax, max);
        vertical = typedArray.getBoolean(R.styleable.seekBar_sbVertical, vertical);
        jumpToTouch = typedArray.getBoolean(R.styleable.seekBar_sbJumpToTouch, jumpToTouch);
        showTicks = typedArray.getBoolean(R.styleable.seekBar_sbShowTicks, showTicks);
        popupTextSize = typedArray.getDimension(R.styleable.seekBar_sbPopupTextSize,
                DensityUtil.dp2px(context, 20f));
        touchMode = typedArray.getInt(R.styleable.seekBar_sbTouchMode, touchMode);
        typedArray.recycle();

        // Passes the current enabled flag back through setEnabled so that thumbHighlight, just
        // loaded, gets a matching drawable state.
        setEnabled(isEnabled());

        // Falls back to built-in drawables when the attributes give none, so the drawing code
        // normally has a thumb and a track.
        if (thumbDrawable == null) {
            thumbDrawable = ViewUtils.createThumbDrawable(getContext());
        }
        if (trackDrawable == null) {
            trackDrawable = ViewUtils.createProgressDrawable(getContext(), false);
        }
    }

    /**
     * 以TouchPoint为位置进行定位
     *
     * @param x x
     * @param y y
     */
    protected void seekToPosition(float x, float y) {
        // Touches within 8 px of the thumb's sides (horizontal), or inside its vertical span
        // (vertical), change nothing, so a press on the thumb does not shift it.
        int gap = 8;
        boolean seekRight = x >= thumbRect.left - gap && x <= thumbRect.right + gap;
        if (!vertical && seekRight) { // 保留响应 滑动条 左右位置在 thumbRect 滑动
            return;
        }
        if (vertical && y >= thumbRect.top && y <= thumbRect.bottom) {
            return;
        }

        int progress;
        if (vertical) {
            // Maps the touch to a fraction of the track. For example, with trackRect.left 20,
            // width 200, max 100 and x 120 (left to right): (120 - 20) / 200 * 100 = 50. Vertical
            // measures up from the bottom, and RTL measures in from the right.
            progress = (int) ((trackRect.bottom - y) / trackRect.height() * max);
        } else if (RtlUtil.isRtl(this)) {
            progress = (int) ((trackRect.right - x) / trackRect.width() * max);
        } else {
            progress = (int) ((x - trackRect.left) / trackRect.width() * max);
        }
        // Marked as a user change, so updateProgress drops it when the value is unchanged.
        updateProgress(progress, true);
    }

    protected boolean dragBy(float dx, float dy) {
        int offset;
        if (vertical) {
            // Converts the pixel distance into progress units, rounded. For example, dx 10 on a
            // 200 px track with max 100 gives 5. Vertical is negated because screen y grows
            // downward while progress grows upward.
            offset = Math.round(dy * max / trackRect.height());
            offset = -offset;
        } else {
            offset = Math.round(dx * max / trackRect.width());
            if (RtlUtil.isRtl(this)) {
                offset = -offset;
            }
        }
        // A move too small to round to a whole unit returns false and leaves progress unchanged.
        if (offset != 0) {
            updateProgress(progress + offset, true);
            return true;
        }
        return false;
    }

    protected void drawTicks(Canvas canvas) {
        if (!showTicks) {
            return;
        }

        if (tickPaint == null) {
            tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tickPaint.setStyle(Paint.Style.STROKE);
            tickPaint.setStrokeWidth(1);
            tickPaint.setColor(0xFF434347);
        }

        // Draws 31 horizontal lines (indices 0 to 30). Every fifth line spans the whole padded
        // width, and the others span only its middle half, from one quarter to three quarters.
        int length = 30;
        int dLength = length + 1;
        // 每 5 格画一条长线
        int sep = 5;
        float start = getPaddingStart();
        float stop = getWidth() - getPaddingEnd();
        float startCenter = getPaddingStart() + (getWidth() - getPaddingStart() - getPaddingEnd()) / 4f;
        float stopCenter = startCenter + (getWidth() - getPaddingStart() - getPaddingEnd()) / 2f;
        // The first line sits half a thumb below the track top, and the lines are spaced evenly
        // over stopY.
        float startY = thumbRect.height() / 2f + trackRect.top;
        float stopY = trackRect.height() - 2 * startY;
        float step = stopY / length;
        float y = startY;
        for (int i = 0; i < dLength; i++) {
            if (i % sep == 0) {
                canvas.drawLine(start, y, stop, y, tickPaint);
            } else {
                canvas.drawLine(startCenter, y, stopCenter, y, tickPaint);
            }
            y += step;
        }
    }

    /**
     * 绘制进度条
     *
     * @param canvas canvas
     */
    protected void drawTrack(Canvas canvas) {
        Drawable track = trackDrawable;
        if (track == null) {
            return;
        }

        // For a layer drawable, the background layer fills the whole track, and the progress layer
        // is either clipped by level or bounded by progressRect.
        if (track instanceof LayerDrawable) {
            Drawable trackBack = ((LayerDrawable) track).findDrawableByLayerId(android.R.id.background);
            if (trackBack != null) {
                trackBack.setBounds(trackRect);
                trackBack.draw(canvas);
            }

            track = ((LayerDrawable) track).findDrawableByLayerId(android.R.id.progress);
            if (track == null) {
                return;
            }
            if (!isEnabled()) {
                track.setState(ViewStates.DISABLED);
            } else {
                track.setState(ViewStates.ENABLED);
            }

            if (track instanceof ClipDrawable) {
                track.setBounds(trackRect);
                if (vertical) {
                    ((ClipDrawable) track).setLevel((int) (progress * 10000f / max));
                } else {
                    ((ClipDrawable) track).setLevel((int) (progress * 10000f / max));
                }
            } else {
                track.setBounds(progressRect);
            }
        } else {
            // A drawable without layers is stretched over the whole track and shows no progress by
            // itself.
            track.setBounds(trackRect);
            track = trackDrawable;
        }
        track.draw(canvas);
    }

    protected void drawPopup(Canvas canvas) {
        // The popup is shown only while the user holds the bar and a value range is set.
        if (!isPressed()) {
            return;
        }
        String text = getProgressText();
        if (text == null) {
            return;
        }
        if (popupPaint == null) {
            popupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            popupPaint.setTextAlign(Paint.Align.CENTER);
            popupPaint.setColor(Color.WHITE);
            popupPaint.setTextSize(popupTextSize);
            popupPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        float x;
        float y;
        if (vertical) {
            float textSize = popupPaint.getTextSize();
            x = getWidth() * 0.5f;
            // Vertical: centred horizontally and placed 16 px above the thumb, but kept at least 8
            // px plus half the text height below the top padding.
            y = Math.max(getPaddingTop() + textSize * 0.5f + 8, thumbRect.top - 16 - textSize * 0.5f);
            y = DensityUtil.getTextBaseline(popupPaint, y);
        } else {
            float textWidth = popupPaint.measureText(text);
            x = getWidth() - getPaddingEnd();
            // Horizontal: placed 16 px plus half the text width past the thumb's right edge, but
            // kept 8 px plus half the text width inside the end padding.
            x = Math.min(x - textWidth * 0.5f - 8, thumbRect.right + 16 + textWidth * 0.5f);
            y = DensityUtil.getTextBaseline(popupPaint, getHeight() * 0.5f);
        }
        canvas.drawText(text, x, y, popupPaint);
    }

    protected void drawThumb(Canvas canvas) {
        if (thumbDrawable != null) {
            if (!isEnabled()) {
                thumbDrawable.setState(ViewStates.DISABLED);
            } else if (isPressed()) {
                thumbDrawable.setState(ViewStates.PRESSED);
            } else {
                thumbDrawable.setState(ViewStates.ENABLED);
            }
            thumbDrawable.setBounds(thumbRect);
            thumbDrawable.draw(canvas);
        }

        if (thumbHighlight != null) {
            if (!isEnabled()) {
                thumbHighlight.setState(ViewStates.DISABLED);
            } else if (isPressed()) {
                thumbHighlight.setState(ViewStates.PRESSED);
            } else {
                thumbHighlight.setState(ViewStates.ENABLED);
            }
            thumbDrawRect.set(thumbRect);
            // The highlight is drawn inside the thumb, shrunk by thumbInset on every side.
            thumbDrawRect.inset(thumbInset, thumbInset);

            thumbHighlight.setBounds(thumbDrawRect);
            thumbHighlight.draw(canvas);
        }
    }

    public int getProgress() {
        return progress;
    }

    protected String getProgressText() {
        if (rangeMin == 0 && rangeMax == 0) {
            return null;
        }

        if (rangeMin >= rangeMax) {
            return null;
        }
        // Maps progress linearly onto rangeMin to rangeMax. For example, range -50 to 50 with
        // progress 75 of max 100 gives -50 + 100 * 0.75 = 25, shown as "+25", or "25+" in RTL. -10
        // is shown as "-10", or "10-" in RTL.
        float percent = (float) progress / max;
        int realValue = (int) (rangeMin + (rangeMax - rangeMin) * percent);
        if (realValue == 0) {
            return "0";
        }

        if (RtlUtil.isRtl(this)) {
            int absValue = Math.abs(realValue);
            return realValue > 0 ? absValue + "+" : absValue + "-";
        }
        return realValue > 0 ? "+" + realValue : String.valueOf(realValue);
    }

    public boolean isVertical() {
        return vertical;
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    public void setMax(final int max) {
        int val = max;
        // Values below 1 are replaced by 100, so divisions by max elsewhere never see zero.
        if (val < 1) {
            val = 100;
        }
        if (this.max != val) {
            this.max = val;
            layoutTracks(getWidth(), getHeight());
            invalidate();
        }
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int value) {
        setProgressAnimated(value, false);
    }

    public void setProgressAnimated(int value, boolean animate) {
        // Cancels an animation that is still running before a new animated value is applied, so
        // two animators do not write progress at once.
        if (animate && !initialized && progressAnimator != null && (progressAnimator.isRunning() || progressAnimator.isStarted())) {
            progressAnimator.cancel();
        }

        if (!animate || initialized) {
            initialized = false;
            updateProgress(value, false);
        } else {
            // The property "progressInner" is resolved by reflection to setProgressInner, which is
            // why that method is kept. Each animation frame goes through updateProgress as a
            // programmatic change.
            progressAnimator = ObjectAnimator.ofInt(this, "progressInner", progress, value);
            progressAnimator.setDuration(800);
            progressAnimator.start();
        }
    }

    /**
     * Single entry point for progress changes: it clamps to 0..max, relays out the rectangles,
     * redraws and notifies the listener.
     */
    protected void updateProgress(int progress, boolean byUser) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        // Only user changes are dropped when unchanged. Programmatic calls always relay out and
        // notify, even for the same value.
        if (byUser && this.progress == progress) {
            return;
        }
        this.progress = progress;
        layoutTracks(getWidth(), getHeight());
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, byUser);
        }
    }

    protected void layoutTracks(int w, int h) {
        // Before the view has a size there is nothing to lay out, and onSizeChanged calls this
        // again once one exists.
        if (w == 0 || h == 0) {
            return;
        }

        if (trackThickness == 0) {
            trackThickness = h / 4;
        }
        bounds.set(getPaddingLeft(), getPaddingTop(),
                w - getPaddingRight(), h - getPaddingBottom());
        float percent;
        if (max > 0) {
            percent = (float) progress / max;
        } else {
            percent = 0;
        }

        if (vertical) {
            int thumbHeight;
            if (thumbDrawable != null) {
                // The thumb keeps its intrinsic aspect ratio, scaled to the cross size. For
                // example, a 40x40 thumb in a 30 px tall horizontal bar becomes 30 px wide, and
                // the track is then inset 15 px at each end.
                thumbHeight = (int) ((float) thumbDrawable.getIntrinsicHeight() / thumbDrawable.getIntrinsicWidth() * bounds.width());
            } else {
                thumbHeight = bounds.width();
            }
            trackRect.set(bounds);
            trackRect.inset((bounds.width() - trackThickness) / 2, thumbHeight / 2);
            progressRect.set(trackRect);
            progressRect.top = (int) (trackRect.bottom - trackRect.height() * percent);
            thumbRect.set(0, 0, bounds.width(), thumbHeight);
            // Centres the thumb on the progress edge, along the middle of the track.
            thumbRect.offsetTo(
                    trackRect.centerX() - thumbRect.width() / 2,
                    progressRect.top - thumbHeight / 2);
        } else {
            int thumbWidth;
            if (thumbDrawable != null) {
                thumbWidth = (int) ((float) thumbDrawable.getIntrinsicWidth() / thumbDrawable.getIntrinsicHeight() * bounds.height());
            } else {
                thumbWidth = bounds.height();
            }
            trackRect.set(bounds);
            trackRect.inset(thumbWidth / 2, (bounds.height() - trackThickness) / 2);
            progressRect.set(trackRect);
            if (RtlUtil.isRtl(this)) {
                // In RTL the fill grows from the right, so its left edge moves instead of its
                // right edge.
                progressRect.left = (int) (trackRect.right - trackRect.width() * percent);
            } else {
                progressRect.right = (int) (trackRect.left + trackRect.width() * percent);
            }
            thumbRect.set(0, 0, thumbWidth, bounds.height());
            thumbRect.offsetTo(
                    (RtlUtil.isRtl(this) ? progressRect.left : progressRect.right) - thumbWidth / 2,
                    trackRect.centerY() - thumbRect.height() / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTicks(canvas);
        drawTrack(canvas);
        drawThumb(canvas);
        drawPopup(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (thumbDrawable != null) {
            // Passes the view's layout direction to the drawables so that direction-aware
            // resources mirror in RTL.
            DrawableCompat.setLayoutDirection(thumbDrawable, getLayoutDirection());
        }
        if (thumbHighlight != null) {
            DrawableCompat.setLayoutDirection(thumbHighlight, getLayoutDirection());
        }
        if (trackDrawable != null) {
            DrawableCompat.setLayoutDirection(trackDrawable, getLayoutDirection());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        layoutTracks(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar ignores touches and returns false, so the events are not consumed.
        if (!isEnabled()) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (LogConfig.DEBUG) {
                Log.e("kestrel", "onTouchEvent :" + RtlUtil.isRtl(this));
            }
            // With jump-to-touch, any press starts tracking and moves to the touch point.
            // Otherwise only a press inside the thumb starts tracking. In both cases the
            // listener's onStopTrackingTouch is called here.
            if (jumpToTouch) {
                setPressed(true);
                seekToPosition(event.getX(), event.getY());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
            } else {
                boolean containThumb = thumbRect.contains((int) event.getX(), (int) event.getY());
                if (containThumb) {
                    setPressed(true);
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves count only after a press started tracking, which for non-jump mode means the
            // press began on the thumb.
            if (pressed) {
                if (touchMode == 1) {
                    seekToPosition(event.getX(), event.getY());
                } else {
                    float sx, sy;
                    if (isVertical()) {
                        // The drag reference is the moving end of the filled track, so the offset
                        // is the distance from the current progress to the finger.
                        sx = progressRect.centerX();
                        sy = progressRect.top;
                    } else {
                        sx = RtlUtil.isRtl(this) ? progressRect.left : progressRect.right;
                        sy = progressRect.centerY();
                    }

                    dragBy(event.getX() - sx, event.getY() - sy);
                }
            }
        } else {
            // Any other action, such as up or cancel, ends tracking and calls onStartTrackingTouch
            // on the listener.
            if (pressed) {
                setPressed(false);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
            }
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (thumbHighlight != null) {
            thumbHighlight.setState(enabled ? ViewStates.ENABLED : ViewStates.DISABLED);
        }
        super.setEnabled(enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Stores the flag read by isPressed and redraws so the thumb state and popup update.
        this.pressed = pressed;
        invalidate();
    }

    /**
     * for animation
     *
     * @param progress progress
     */
    @Keep
    @SuppressWarnings("unused")
    public void setProgressInner(int progress) {
        updateProgress(progress, false);
    }

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }


}

/*
 * Dims the whole layout with a translucent mask and, when a target view is present, cuts a rounded
 * hole at targetRect and draws a tip bubble with centred white text below it. The CLEAR-mode paint
 * only leaves a transparent hole because drawing goes into a software layer. setTranslate moves
 * the bubble vertically, recomputes its bounds and redraws. setBackgroundColor changes the mask
 * colour and does not set a view background.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import androidx.appcompat.content.res.AppCompatResources;

import com.lb.library.DensityUtil;

import photo.view.hd.gallery.R;

public class GuideLayout extends FrameLayout {

    /**
     * 0x99 alpha over black. onDraw swaps a value of zero back to this default, so the mask can
     * never be made fully transparent.
     */
    private int maskColor = 0x99000000;
    /**
     * CLEAR sets the pixels it covers to transparent, which erases the target area from the mask.
     */
    private final Paint clearPaint = new Paint();
    private final Paint textPaint;
    private final RectF targetRect;
    private final Drawable tipBackground;
    private final String tipText;
    private final Rect tipBounds;
    private View targetView;
    /**
     * Multiplier for targetRect.bottom that places the bubble's top edge. 0 puts it at the
     * target's bottom edge, and 0.1 puts it 10% further down.
     */
    private float translation;
    /**
     * Cached by updateTipBounds so onDraw can centre the text without measuring it again.
     */
    private int textWidth;

    public GuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.font_size_middle));
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textPaint.setColor(Color.WHITE);

        targetRect = new RectF();
        tipBackground = AppCompatResources.getDrawable(context, R.drawable.guide_tip_bg);
        tipText = getResources().getString(R.string.menu_giude_tip);
        tipBounds = new Rect();
        // Drawing into an offscreen software layer lets CLEAR erase only this view's mask and
        // leave a see-through hole.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // FrameLayout skips onDraw by default, so drawing must be switched on here.
        setWillNotDraw(false);
    }

    private void updateTipBounds() {
        Rect frame = new Rect();
        textPaint.getTextBounds(tipText, 0, tipText.length(), frame);
        textWidth = frame.width();
        int textHeight = frame.height();

        int imageWidth = tipBackground.getIntrinsicWidth();
        int imageHeight = tipBackground.getIntrinsicHeight();
        // The bubble is the text width plus 32dp, but never narrower than 196dp. Its height scales
        // the drawable's intrinsic height by the same ratio, so a 400x120 image stretched to 600px
        // becomes 180px tall.
        int backWidth = Math.max(textWidth + DensityUtil.dp2px(getContext(), 32f), DensityUtil.dp2px(getContext(), 196f));
        int backHeight = (int) (imageHeight * ((float) backWidth / imageWidth));
        tipBounds.set(0, 0, backWidth, backHeight);
        // x is a third of the target's width; y is (1 + translation) times the target's bottom.
        tipBounds.offset((int) (targetRect.width() / 3), (int) ((1 + translation) * targetRect.bottom));
        tipBackground.setBounds(tipBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(maskColor == 0 ? 0x99000000 : maskColor);
        if (targetView != null) {
            canvas.drawRoundRect(targetRect, DensityUtil.dp2px(getContext(), 4f), DensityUtil.dp2px(getContext(), 4f), clearPaint);
            tipBackground.draw(canvas);
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            int baseline = fontMetrics.bottom;
            // fontMetrics.top is negative, so (bottom - top) / 2 - bottom is the drop from the
            // text box centre to the baseline. For top -40 and bottom 10 this gives 25 - 10 = 15.
            int dy = Math.abs((baseline - fontMetrics.top) / 2 - baseline);
            canvas.drawText(tipText, tipBounds.centerX() - textWidth / 2f, tipBounds.centerY() + dy, textPaint);
        }
    }


    @Override
    public void setBackgroundColor(int color) {
        maskColor = color;
        invalidate();
    }

    @Keep
    public void setTranslate(float translation) {
        this.translation = translation;
        updateTipBounds();
        invalidate();
    }


}

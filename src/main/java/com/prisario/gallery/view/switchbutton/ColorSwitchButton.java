/*
 * Draws a two-state switch: a rounded track whose fill fades between two colors, and a thumb that
 * slides from one end to the other while changing between a circle and a vertical capsule.
 * onMeasure derives all of the geometry (track rect, corner radius, inset, thumb radius, neck
 * width) from the content size. setSelected starts an AnimatorSet that drives buttonCenterXOffset
 * and colorGradientFactor through their setters. onDraw reads both values, picks a color with
 * blend and builds the thumb outline with buildThumbPath, so the drawing and the animation both
 * rely on onMeasure having run first.
 */
package com.prisario.gallery.view.switchbutton;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import com.lb.library.RtlUtil;

import photo.view.hd.gallery.R;
import app.common.gallery.module.theme.AlbumEvent;
import app.core.base.theme.ThemeManager;

public class ColorSwitchButton extends View {
    private boolean checked;
    /**
     * Distance the thumb still has to travel toward the end for its current state; it is 0 at
     * rest.
     */
    private float buttonCenterXOffset;
    /**
     * colorGradientFactor is the animation progress from 0 to 1; it starts at 1 so a view that has
     * not animated draws its resting colors and thumb shape.
     */
    private float colorGradientFactor = 1.0f, centerY, cornerRadius, buttonRadius, neckSpacing;
    private long animDuration = 200;
    private final Paint paint;
    /**
     * These rects are overwritten on every layout or draw: backgroundRect in onMeasure, and the
     * four arc rects in buildThumbPath.
     */
    private final RectF backgroundRect;
    private final RectF topArcRect;
    private final RectF bottomArcRect;
    private final RectF leftArcRect;
    private final RectF rightArcRect;
    private int colorPrimary, colorSecondary, thumbColor;

    public ColorSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AlbumEvent currentTheme = (AlbumEvent) ThemeManager.getInstance().getCurrentTheme();
        colorPrimary = currentTheme.getThemeColor();
        colorSecondary = -8483153;
        thumbColor = -1;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.colorSwitchButton);
            colorPrimary = a.getColor(R.styleable.colorSwitchButton_switchColorPrimary, colorPrimary);
            colorSecondary = a.getColor(R.styleable.colorSwitchButton_switchColorSecondary, colorSecondary);
            thumbColor = a.getColor(R.styleable.colorSwitchButton_switchThumbColor, thumbColor);
            checked = a.getBoolean(R.styleable.colorSwitchButton_switchChecked, checked);
            // Calls the superclass directly so that the overridden setSelected, and with it
            // startAnimation, does not run here; startAnimation reads paint, which is only created
            // below.
            super.setSelected(checked);
            a.recycle();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundRect = new RectF();
        bottomArcRect = new RectF();
        topArcRect = new RectF();
        leftArcRect = new RectF();
        rightArcRect = new RectF();
        // Mirrors the whole view horizontally in RTL layouts, so the selected end becomes the left
        // one without changing any of the drawing math.
        if (RtlUtil.isRtl(context)) {
            setScaleX(-1.0f);
        }
    }

    // Builds the thumb outline for the given animation progress.
    private Path buildThumbPath(float factor, float centerX, float centerY) {
        // topX and bottomX start where a horizontal line neckSpacing/2 inside the thumb circle
        // meets it, then interpolate toward ±neckSpacing/2 from centerX. When selected, factor 0
        // gives the circle and 1 gives the capsule; when not selected, the other way round.
        float topX = centerX - (float) Math.sqrt(Math.pow(buttonRadius, 2) - Math.pow(buttonRadius - (neckSpacing / 2), 2));
        float topXTarget = centerX - neckSpacing / 2;
        topX = isSelected() ? topX + (topXTarget - topX) * factor : topXTarget + (topX - topXTarget) * factor;
        float topY = centerY - buttonRadius + neckSpacing / 2;
        float bottomX = centerX + (float) Math.sqrt(Math.pow(buttonRadius, 2) - Math.pow(buttonRadius - neckSpacing / 2, 2));
        float bottomXTarget = centerX + neckSpacing / 2;
        bottomX = isSelected() ? bottomX + (bottomXTarget - bottomX) * factor : bottomXTarget + (bottomX - bottomXTarget) * factor;
        float bottomY = centerY + buttonRadius - neckSpacing / 2;
        float topYTarget = centerY - buttonRadius + neckSpacing / 2;
        // topYTarget and bottomYTarget are the centers of the top and bottom arcs: centerY for the
        // circle, or the neck ends for the capsule, which shrinks those arcs to radius
        // neckSpacing/2.
        topYTarget = isSelected() ? centerY + (topYTarget - centerY) * factor : topYTarget + (centerY - topYTarget) * factor;
        float bottomYTarget = centerY + buttonRadius - neckSpacing / 2;
        bottomYTarget = isSelected() ? centerY + (bottomYTarget - centerY) * factor : bottomYTarget + (centerY - bottomYTarget) * factor;
        Path path = new Path();
        path.moveTo(topX, topY);
        float leftArcRadius = buttonRadius - (float) Math.sqrt(Math.pow(buttonRadius, 2) - Math.pow(buttonRadius - neckSpacing / 2, 2));
        float minLeftArcRadius = 0.5f;
        // The side arcs shrink toward 0.5 rather than 0, which keeps the atan and sin below away
        // from a zero radius.
        leftArcRadius = isSelected() ? leftArcRadius - (leftArcRadius - minLeftArcRadius) * factor : minLeftArcRadius + (leftArcRadius - minLeftArcRadius) * factor;
        float leftArcBottomOffset = (bottomY - topY) / 2;
        float leftArcSweepAngle = (float) (180 - Math.atan(leftArcBottomOffset / leftArcRadius) / Math.PI * 180 * 2);
        float leftArcHeightInterval = (float) (leftArcBottomOffset / Math.sin((leftArcSweepAngle / 180) * Math.PI));
        leftArcRect.set(topX - leftArcRadius,
                centerY - leftArcHeightInterval,
                topX - leftArcRadius + leftArcHeightInterval * 2,
                centerY + leftArcHeightInterval);
        // At the end of a selection the sides are straight, so lines replace the nearly flat arcs.
        if (isSelected() && factor == 1) {
            path.lineTo(topX, bottomY);
        } else {
            path.arcTo(leftArcRect, -180 + leftArcSweepAngle, -leftArcSweepAngle * 2);
        }

        float bottomArcRadius = (float) Math.sqrt(Math.pow(centerX - topX, 2) + Math.pow(bottomY - bottomYTarget, 2));
        bottomArcRect.set(centerX - bottomArcRadius,
                bottomYTarget - bottomArcRadius,
                centerX + bottomArcRadius,
                bottomYTarget + bottomArcRadius);
        // At the capsule end, bottomY equals bottomYTarget; float division gives Infinity, atan
        // yields 90 degrees, and the arc runs from 180 through 90 as a half circle of radius
        // neckSpacing/2.
        float bottomArcAngle = (float) (Math.atan((centerX - topX) / (bottomY - bottomYTarget)) / Math.PI * 180);
        float bottomArcStartAngle = 90 + bottomArcAngle;
        float bottomArcSweepAngle = -bottomArcAngle * 2;
        path.arcTo(bottomArcRect, bottomArcStartAngle, bottomArcSweepAngle);
        rightArcRect.set(bottomX + leftArcRadius - leftArcHeightInterval * 2,
                centerY - leftArcHeightInterval,
                bottomX + leftArcRadius,
                centerY + leftArcHeightInterval);
        if (isSelected() && factor == 1) {
            path.lineTo(bottomX, topY);
        } else {
            path.arcTo(rightArcRect, leftArcSweepAngle, -leftArcSweepAngle * 2);
        }
        float topArcRadius = (float) Math.sqrt(Math.pow(bottomX - centerX, 2) + Math.pow(topYTarget - topY, 2));
        topArcRect.set(centerX - topArcRadius,
                topYTarget - topArcRadius,
                centerX + topArcRadius,
                topYTarget + topArcRadius);
        float topArcAngle = (float) (Math.atan((bottomX - centerX) / (topYTarget - topY)) / Math.PI * 180);
        float topArcStartAngle = -90 + topArcAngle;
        float topArcSweepAngle = -topArcAngle * 2;
        path.arcTo(topArcRect, topArcStartAngle, topArcSweepAngle);
        return path;
    }

    public void startAnimation() {
        // Travel length is the track width minus the thumb diameter and both insets. For example,
        // a track 70 wide with cornerRadius 20 gives stroke 5 and buttonRadius 15, so 70 − 30 − 10
        // = 30.
        float buttonInnerAnimWidth = backgroundRect.right - backgroundRect.left - buttonRadius * 2 - paint.getStrokeWidth() * 2;
        AnimatorSet animatorSet = new AnimatorSet();
        // ObjectAnimator finds setButtonCenterXOffset and setColorGradientFactor by name through
        // reflection, which is why those setters carry @Keep. The offset runs from full travel
        // down to 0, so the thumb starts at the old end.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(this, "buttonCenterXOffset",
                buttonInnerAnimWidth, 0);
        translateAnimator.setDuration(animDuration);
        // Only this animator requests redraws; the color animator has the same duration and runs
        // alongside it, so each frame also picks up the new colorGradientFactor.
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        ObjectAnimator colorAnimator = ObjectAnimator.ofFloat(this, "colorGradientFactor", 0, 1);
        colorAnimator.setDuration(animDuration);
        animatorSet.play(translateAnimator).with(colorAnimator);
        animatorSet.start();
    }

    /**
     * Interpolates each ARGB channel linearly and truncates: ratio 0 returns color1 and ratio 1
     * returns color2. For example, a channel going from 0 to 200 at ratio 0.5 becomes 100.
     */
    private int blend(float ratio, int color1, int color2) {
        int red1 = Color.red(color1);
        int blue1 = Color.blue(color1);
        int green1 = Color.green(color1);
        int alpha1 = Color.alpha(color1);
        int red2 = Color.red(color2);
        int blue2 = Color.blue(color2);
        int green2 = Color.green(color2);
        int alpha2 = Color.alpha(color2);

        int alpha = (int) (alpha1 + ratio * (alpha2 - alpha1));
        int red = (int) (red1 + (red2 - red1) * ratio);
        int green = (int) (green1 + (green2 - green1) * ratio);
        int blue = (int) (blue1 + (blue2 - blue1) * ratio);

        return Color.argb(alpha, red, green, blue);
    }

    @Keep
    public void setColorGradientFactor(float factor) {
        colorGradientFactor = factor;
    }

    @Keep
    public void setButtonCenterXOffset(float centerXOffset) {
        buttonCenterXOffset = centerXOffset;
    }

    /**
     * Starts an animation on every call, even when the state does not change.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        startAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Selected fades from colorSecondary to colorPrimary, and unselected fades back, so at
        // rest the selected track is colorPrimary.
        paint.setColor(isSelected() ? blend(colorGradientFactor, colorSecondary, colorPrimary)
                : blend(colorGradientFactor, colorPrimary, colorSecondary));
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);
        paint.setColor(thumbColor);
        // The stroke width is used only as an inset (the paint keeps its default fill style), so
        // the thumb's resting center sits cornerRadius from the track edge.
        float centerXInit = isSelected() ? (backgroundRect.right - paint.getStrokeWidth() - buttonRadius)
                : (backgroundRect.left + paint.getStrokeWidth() + buttonRadius);
        // The offset is subtracted when selected and added when not, so the thumb moves from the
        // opposite end toward the end for its current state.
        float centerX = centerXInit + (isSelected() ? -buttonCenterXOffset : buttonCenterXOffset);
        Path thumbPath = buildThumbPath(colorGradientFactor, centerX, centerY);
        canvas.drawPath(thumbPath, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int contentWidth = width - getPaddingStart() - getPaddingEnd();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        centerY = getPaddingTop() + contentHeight / 2f;
        // The track keeps a width-to-height ratio of 1.75. If the content is wide enough, the
        // track uses the full height and is centered horizontally; for example, a height of 40
        // gives a width of 70.
        float backgroundWidth = contentHeight * 1.75f;
        if (contentWidth >= backgroundWidth) {
            cornerRadius = contentHeight / 2f;
            backgroundRect.set(getPaddingStart() + (contentWidth - backgroundWidth) / 2,
                    getPaddingTop(),
                    getPaddingStart() + contentWidth - (contentWidth - backgroundWidth) / 2,
                    getPaddingTop() + contentHeight);
        } else {
            // Content too narrow: the track uses the full width and its height becomes
            // contentWidth/1.75, centered vertically. For example, a width of 70 in a height of 60
            // gives a track 40 high starting 10 below the top padding, so centerY still matches
            // the track's center.
            backgroundRect.set(getPaddingStart(),
                    getPaddingTop() + (contentHeight - contentWidth / 1.75f) / 2,
                    getPaddingStart() + contentWidth,
                    getPaddingTop() + contentHeight - (contentHeight - contentWidth / 1.75f) / 2);
            cornerRadius = contentWidth / 1.75f / 2;
        }
        // With cornerRadius 20, this gives a stroke of 5, a buttonRadius of 15 and a neckSpacing
        // of 11.25.
        paint.setStrokeWidth(cornerRadius / 4);
        buttonRadius = cornerRadius - paint.getStrokeWidth();
        neckSpacing = buttonRadius * 0.75f;
    }

}

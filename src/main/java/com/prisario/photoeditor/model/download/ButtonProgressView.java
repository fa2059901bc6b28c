/*
 * The button draws its own pill shape and label, with no layout or drawables. setProgress moves
 * the state on its own, so callers set state 0 only for the idle "Download" look.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import photo.view.hd.gallery.R;

/**
 * A download button that shows its own progress: "Download" (state 0), the percentage while
 * downloading (state 1), "Use" once the progress has reached 100 (state 2).
 */
public class ButtonProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int state;
    private float progress;

    public ButtonProgressView(Context context) {
        this(context, null);
    }

    public ButtonProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Sets the label to 16 scaled pixels, so it follows the user's font size setting.
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /**
     * From 0 to 100; 100 makes the button usable.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        // Any value below 100, even 0, gives state 1 and shows a percentage such as "0%" instead
        // of "Download".
        setState(progress >= 100 ? 2 : 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        // Grey serves as the unfilled track only while downloading; states 0 and 2 are a plain
        // blue pill.
        paint.setColor(state == 1 ? 0xff5c5c5c : 0xff2f80ed);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (state == 1) {
            canvas.save();
            // The clip limits the blue copy to the done share. For example, a width of 200 at
            // progress 40 clips x from 0 to 80.
            canvas.clipRect(0, 0, getWidth() * progress / 100, getHeight());
            paint.setColor(0xff2f80ed);
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restore();
        }
        String text = state == 0 ? getContext().getString(R.string.download)
                : state == 1 ? (int) progress + "%" : getContext().getString(R.string.use);
        paint.setColor(0xffffffff);
        // Subtracting half of descent plus ascent centres the text vertically. With an ascent of
        // -30 and a descent of 8, the baseline sits 11 pixels below the middle.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}

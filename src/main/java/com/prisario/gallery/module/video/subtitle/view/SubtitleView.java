package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.player.VideoSettings;
import com.prisario.gallery.module.video.subtitle.entity.SubtitleCue;
import com.prisario.gallery.module.video.subtitle.entity.SubtitleTrack;
import com.lb.library.DensityUtil;

/**
 * Shows the cue of the bound video's subtitle track at the playback position, shifted by the
 * video's subtitle offset (a positive offset shows the subtitles later). Between position updates it
 * moves on by itself while playing, at the times the track says the text changes. The text can
 * have an outline, a shadow and a background.
 */
public class SubtitleView extends TextView {

    private ImageEntity entity;
    private SubtitleTrack track;
    private boolean playing;
    private int basePosition;
    private long baseTime;
    private int textColor = Color.WHITE;
    private int strokeColor;
    private int strokeSize;
    private boolean drawingStroke;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public SubtitleView(Context context) {
        super(context);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the video whose subtitles are about to be loaded; the shown track is dropped until they
     * arrive.
     */
    public void setEntity(ImageEntity entity) {
        this.entity = entity;
        this.track = null;
        refresh();
    }

    /**
     * A track found for another video than the bound one is ignored; a null track shows nothing.
     */
    public void setSubtitle(ImageEntity video, SubtitleTrack subtitle) {
        if (entity != null && entity.equals(video)) {
            track = subtitle;
            refresh();
        }
    }

    public void setPlaying(boolean playing) {
        int position = (int) getPosition();
        this.playing = playing;
        updatePosition(position);
    }

    /**
     * The playback position in milliseconds.
     */
    public void updatePosition(int position) {
        basePosition = position;
        baseTime = SystemClock.uptimeMillis();
        refresh();
    }

    /**
     * The text colour (its alpha comes from the text alpha setting) and a Typeface style.
     */
    public void setTextStyle(int color, int style) {
        int alpha = (int) (VideoSettings.getInstance().getTextAlpha() * 255);
        textColor = (color & 0x00ffffff) | (alpha << 24);
        setTextColor(textColor);
        setTypeface(Typeface.defaultFromStyle(style));
    }

    /**
     * 0 left, 1 centre, 2 right.
     */
    public void setTextGravity(int alignment) {
        int horizontal = alignment == 0 ? Gravity.LEFT : alignment == 2 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        setGravity(horizontal | Gravity.BOTTOM);
    }

    /**
     * A colour of 0 or a size of 0 means no shadow.
     */
    public void setShadowStyle(int color, int size) {
        if (color != 0 && size > 0) {
            setShadowLayer(size, size / 2f, size / 2f, color);
        } else {
            setShadowLayer(0, 0, 0, 0);
        }
    }

    /**
     * The outline's colour and width in dp; a colour of 0 means no outline.
     */
    public void setStrokeStyle(int color, int size) {
        strokeColor = color;
        strokeSize = DensityUtil.dp2px(getContext(), size);
        invalidate();
    }

    /**
     * A rounded box of the colour with the given opacity (0..1) behind the text; a colour of 0
     * means none.
     */
    public void setBackgroundStyle(int color, float alpha) {
        if (color == 0) {
            setBackground(null);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor((color & 0x00ffffff) | ((int) (alpha * 255) << 24));
            drawable.setCornerRadius(DensityUtil.dp2px(getContext(), 4));
            setBackground(drawable);
        }
    }

    /**
     * The last position given, moved on by the time since then while playing.
     */
    private long getPosition() {
        return playing ? basePosition + SystemClock.uptimeMillis() - baseTime : basePosition;
    }

    /**
     * Shows the cue at the current time and, while playing, schedules the next check for when the
     * text changes.
     */
    private void refresh() {
        removeCallbacks(refreshTask);
        SubtitleCue cue = null;
        long time = 0;
        if (track != null) {
            time = getPosition() - entity.getSubtitleOffset();
            cue = track.findCue(time);
        }
        String text = cue != null && cue.getText() != null ? cue.getText() : "";
        if (!TextUtils.equals(getText(), text)) {
            setText(text);
        }
        if (track != null && playing) {
            long gap = track.getGapUntilNext(time);
            if (gap >= 0) {
                postDelayed(refreshTask, Math.max(gap, 1));
            }
        }
    }

    /**
     * The outline is drawn first as a stroke of the text, then the text itself over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeColor != 0 && strokeSize > 0) {
            drawingStroke = true;
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeSize);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
            drawingStroke = false;
        }
        super.onDraw(canvas);
    }

    /**
     * The colour changes while drawing the outline must not ask for another drawing.
     */
    @Override
    public void invalidate() {
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}

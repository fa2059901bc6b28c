package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.player.VideoSettings;

/**
 * Holds the subtitle view at the bottom of the video and lifts it by the subtitle position (a
 * bottom padding in pixels). While enabled, the subtitle can be dragged up and down; the new
 * position is stored in VideoSettings when the finger is lifted. Touches elsewhere pass through.
 */
public class SubtitleDragLayout extends FrameLayout {

    private float downY;
    private int downPosition;
    private int position;

    public SubtitleDragLayout(Context context) {
        this(context, null);
    }

    public SubtitleDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new video has no subtitle loaded yet, so dragging is off until the caller enables it.
     */
    public void bindVideo(ImageEntity entity) {
        setEnabled(false);
    }

    public void setSubtitlePosition(int position) {
        this.position = position;
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), position);
    }

    /**
     * Only a touch that starts on the subtitle is handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPosition = position;
                return isOnSubtitle(event);
            case MotionEvent.ACTION_MOVE:
                int maxPosition = getChildCount() > 0 ? getHeight() - getChildAt(0).getHeight() : 0;
                setSubtitlePosition(Math.max(0, Math.min((int) (downPosition + downY - event.getY()), maxPosition)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                VideoSettings.getInstance().setSubtitlePosition(position);
                return true;
            default:
                return true;
        }
    }

    private boolean isOnSubtitle(MotionEvent event) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (event.getY() >= child.getTop() && event.getY() <= child.getBottom()) {
                return true;
            }
        }
        return false;
    }
}

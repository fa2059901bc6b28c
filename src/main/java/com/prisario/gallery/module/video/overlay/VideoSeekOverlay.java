/*
 * Shows a compact overlay while the user scrubs through the video. The overlay holds a preview
 * frame, a progress bar and the target time with its offset from where scrubbing began. show
 * records the player position as the reference point. updateProgress and showFrame do nothing
 * unless the overlay view is currently attached.
 */
package com.prisario.gallery.module.video.overlay;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import app.common.DurationFormatter;

import photo.view.hd.gallery.R;

public class VideoSeekOverlay extends PlayerOverlay {

    private ImageView frameImage;
    private ProgressBar progressBar;
    private TextView timeText;
    /**
     * Player position when the overlay opened, used as the zero point for the signed offset text.
     */
    private int startPosition;

    public VideoSeekOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public void show() {
        super.show();
        startPosition = VideoPlayerManager.getInstance().getCurrentPosition();
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater()
                .inflate(R.layout.layout_video_overlay_seek, null);
        frameImage = view.findViewById(R.id.video_frame_image);
        timeText = view.findViewById(R.id.video_frame_text);
        progressBar = view.findViewById(R.id.video_frame_progress);
        return view;
    }

    @Override
    public void hide() {
        super.hide();
        startPosition = 0;
        if (frameImage != null) {
            // Restores the loading drawable so the next seek session doesn't briefly show a stale
            // frame.
            frameImage.setImageResource(R.drawable.anim_player_frame_loading);
        }
    }

    @Override
    protected int getViewHeight() {
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getViewWidth() {
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Sets the bar maximum to the entity duration and builds the label from current and
     * startPosition. For example, with start 10000 and current 7000, the offset branch picks "-"
     * and formats 3000. Equal values fall into the "+" branch.
     */
    public void updateProgress(ImageEntity entity, int current) {
        if (view == null || view.getParent() == null) {
            return;
        }

        progressBar.setMax((int) entity.getDuration());
        progressBar.setProgress(current);

        // Shows "current[+/-offset]" relative to the position where seeking started
        StringBuilder timeBuilder = new StringBuilder();
        timeBuilder.append(DurationFormatter.format(current));
        timeBuilder.append("[");
        if (current >= startPosition) {
            timeBuilder.append("+");
            timeBuilder.append(DurationFormatter.format(current - startPosition));
        } else {
            timeBuilder.append("-");
            timeBuilder.append(DurationFormatter.format(startPosition - current));
        }
        timeBuilder.append("]");
        timeText.setText(timeBuilder.toString());
    }

    public void showFrame(Bitmap bitmap) {
        // A null bitmap leaves the previous frame on screen.
        if (bitmap == null || view == null || view.getParent() == null) {
            return;
        }

        frameImage.setImageBitmap(bitmap);
    }
}

/*
 * Shows a small volume tip while the player volume is changed. adjustVolume moves the volume held
 * by VolumeManager by one step, shows the new level on a 15-step bar and posts a
 * VolumeChangedEvent. showVolume schedules hideTask on the bar so the tip closes 700 ms later, and
 * each adjustVolume call first cancels any pending close. maxVolume is read from VolumeManager
 * once and cached.
 */
package com.prisario.gallery.module.video.overlay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.math.MathUtils;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.core.VolumeManager;
import com.prisario.gallery.module.video.core.event.VolumeChangedEvent;
import com.prisario.gallery.module.video.play.view.SeekBarNoThumb;

import app.common.ViewUtils;
import app.core.gallery.data.event.EventBus;

import photo.view.hd.gallery.R;

public class VolumeOverlay extends PlayerOverlay {

    /**
     * 0 means the maximum has not been read yet. addToActivity or adjustVolume fills it on first
     * use.
     */
    private int maxVolume = 0;
    private ImageView volumeIcon;
    private TextView volumeText;
    private SeekBarNoThumb volumeProgress;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public VolumeOverlay(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
    }

    /**
     * The bar position is the clamped volume scaled to 15 steps, and 0 while the maximum is
     * unknown, e.g. volume 7 of a maximum of 15 shows 7.
     */
    @Override
    protected void addToActivity() {
        super.addToActivity();
        volumeProgress.setMax(15);
        if (maxVolume == 0) {
            maxVolume = VolumeManager.getInstance().getMaxVolume();
        }
        int currentVolume = MathUtils.clamp(VolumeManager.getInstance().getVolume(), 0, maxVolume);
        volumeProgress.setProgress(maxVolume == 0 ? 0 : currentVolume * 15 / maxVolume);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        View inflate = activity.getLayoutInflater().inflate(R.layout.layout_video_player_volume_tip, null);
        volumeIcon = inflate.findViewById(R.id.video_play_tip_image);
        volumeText = inflate.findViewById(R.id.video_play_tip_text);
        volumeProgress = inflate.findViewById(R.id.video_play_tip_progress);
        volumeProgress.setProgressColor(ViewUtils.getThemeColor(activity));
        inflate.setBackgroundColor(0xFFFF0000);
        return inflate;
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * -2 is WRAP_CONTENT, so the tip takes its content's size in both directions.
     */
    @Override
    protected int getViewHeight() {
        return -2;
    }

    @Override
    protected int getViewWidth() {
        return -2;
    }

    public void adjustVolume(boolean add) {
        show();
        volumeProgress.removeCallbacks(hideTask);
        int currentVolume = VolumeManager.getInstance().getVolume();
        if (maxVolume == 0) {
            maxVolume = VolumeManager.getInstance().getMaxVolume();
        }
        // The step is a fifteenth of the maximum, but at least 1: a maximum of 30 gives 2, and a
        // maximum of 10 gives 0, so 1 is used.
        int step = maxVolume / 15;
        int newVolume;
        if (add) {
            newVolume = currentVolume + Math.max(1, step);
        } else {
            newVolume = currentVolume - Math.max(1, step);
        }
        // VolumeManager receives newVolume as computed, before the MathUtils.clamp call.
        VolumeManager.getInstance().setVolume(newVolume);
        int clampedVolume = MathUtils.clamp(newVolume, 0, maxVolume);
        // Scales the MathUtils.clamp result to the 15-step bar. Volume 10 of a maximum of 30 shows 5.
        int percent = clampedVolume * 15 / maxVolume;
        showVolume(percent);
        EventBus.getInstance().post(VolumeChangedEvent.create(clampedVolume));
    }

    public void showVolume(int progress) {
        volumeText.setText(activity.getString(R.string.cl_volume) + ":" + progress);
        volumeProgress.setProgress(progress);
        volumeIcon.setImageResource(progress > 0 ? R.drawable.video_ic_player_volume_dialog_2 : R.drawable.video_ic_player_volume_dialog_1);
        // Each call queues a close 700 ms later. adjustVolume removes the earlier one first, so
        // the tip stays open while changes keep coming.
        volumeProgress.postDelayed(hideTask, 700);
    }
}

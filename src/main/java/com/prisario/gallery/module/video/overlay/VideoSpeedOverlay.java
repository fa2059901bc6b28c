/*
 * Lets the user change playback speed through a seek bar, preset buttons and plus/minus steps.
 * Speed is kept as an integer percent, so 100 means 1.0x. setSpeed pushes it to the shared player,
 * the seek bar and the label together. The seek bar maps percent to progress with an offset of 25,
 * so progress 0 is 0.25x. The panel margins follow the orientation, and a tap outside the panel
 * closes the overlay.
 */
package com.prisario.gallery.module.video.overlay;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.play.view.SeekBar;
import com.prisario.gallery.module.video.player.VideoUiHelper;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.lb.library.DensityUtil;
import com.lb.library.TabletUtil;

import photo.view.hd.gallery.R;

public class VideoSpeedOverlay extends PlayerOverlay
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView speedText;
    private ImageView bar1;
    private ImageView bar2;
    private ImageView bar3;
    private LinearLayout speedLayout;
    private SeekBar seekBar;
    /**
     * Current speed in percent; the plus/minus buttons keep it within 25 to 400.
     */
    private int speed = 100;

    public VideoSpeedOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Portrait uses the navigation bar height as the bottom gap and 10dp sides. Landscape uses an
     * 8dp bottom and a sixth of the screen width on each side, so a 1920px wide screen gives 320px
     * per side. The cast needs a LinearLayout parent.
     */
    public void updateLayoutMargins(LinearLayout layout) {
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.bottomMargin = isPortrait
                ? VideoUiHelper.getNavigationBarHeight(activity)
                : DensityUtil.dp2px(activity, 8f);
        params.leftMargin = isPortrait
                ? DensityUtil.dp2px(activity, 10f)
                : TabletUtil.getScreenWidth(activity) / 6;
        params.rightMargin = isPortrait
                ? DensityUtil.dp2px(activity, 10f)
                : TabletUtil.getScreenWidth(activity) / 6;
        layout.setLayoutParams(params);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are sent to the player and label here. setSpeed updates both directly.
        if (fromUser) {
            speed = progress + 25;
            VideoPlayerManager.getInstance().setSpeed(speed / 100f);
            speedText.setText(formatSpeed(speed));
        }
        // Hide a tick mark while the thumb is over it
        if (progress + 25 > 190 && progress + 25 < 215) {
            bar2.setImageAlpha(0);
        } else {
            bar2.setImageAlpha(255);
        }
        if (progress + 25 > 286 && progress + 25 < 310) {
            bar3.setImageAlpha(0);
        } else {
            bar3.setImageAlpha(255);
        }
        if (progress + 25 > 90 && progress + 25 < 115) {
            bar1.setImageAlpha(0);
        } else {
            bar1.setImageAlpha(255);
        }
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater()
                .inflate(R.layout.layout_video_overlay_speed, null);
        seekBar = view.findViewById(R.id.speed_seekbar);
        // The tick images are looked up before the listener is attached and the progress set,
        // because onProgressChanged reads them.
        bar1 = view.findViewById(R.id.image_bar1);
        bar2 = view.findViewById(R.id.image_bar2);
        bar3 = view.findViewById(R.id.image_bar3);
        seekBar.setOnSeekBarChangeListener(this);
        // Loads the player's float speed as a percent. For example, 1.5f becomes 150, which
        // becomes progress 125.
        speed = (int) (VideoPlayerManager.getInstance().getSpeed() * 100);
        seekBar.setProgress(speedToProgress(speed));
        speedText = view.findViewById(R.id.tv_curr_sp);
        speedText.setText(formatSpeed(speed));
        view.findViewById(R.id.tv_speed1).setOnClickListener(this);
        view.findViewById(R.id.tv_speed2).setOnClickListener(this);
        view.findViewById(R.id.tv_speed3).setOnClickListener(this);
        view.findViewById(R.id.tv_speed4).setOnClickListener(this);
        view.findViewById(R.id.tv_speed5).setOnClickListener(this);
        view.findViewById(R.id.image_speed_add).setOnClickListener(this);
        view.findViewById(R.id.image_speed_sub).setOnClickListener(this);
        view.findViewById(R.id.image_speed_reset).setOnClickListener(this);
        speedLayout = view.findViewById(R.id.layout_speed_overlay);
        view.findViewById(R.id.speed_overlay_outside).setOnClickListener(this);
        updateLayoutMargins(speedLayout);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_speed_add) {
            // Steps of 5 percent, clamped so repeated taps stop at 400 here and at 25 below.
            speed = Math.min(speed + 5, 400);
            setSpeed(speed);
        } else if (id == R.id.image_speed_sub) {
            speed = Math.max(speed - 5, 25);
            setSpeed(speed);
        } else if (id == R.id.tv_speed1) {
            setSpeed(25);
        } else if (id == R.id.tv_speed2 || id == R.id.image_speed_reset) {
            setSpeed(100);
        } else if (id == R.id.tv_speed3) {
            setSpeed(200);
        } else if (id == R.id.tv_speed4) {
            setSpeed(300);
        } else if (id == R.id.tv_speed5) {
            setSpeed(400);
        } else if (id == R.id.speed_overlay_outside) {
            hide();
        }
    }

    @Override
    protected boolean consumesTouch() {
        return true;
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        super.onConfigChanged(newConfig);
        if (speedLayout != null) {
            updateLayoutMargins(speedLayout);
        }
    }

    public int speedToProgress(int speed) {
        return speed - 25;
    }

    public String formatSpeed(int speed) {
        // Float division keeps fractions: 125 gives " 1.25" and 100 gives " 1.0".
        return " " + speed / 100f;
    }

    /**
     * seekBar and speedText are assigned in createView, so this needs the view to have been
     * created first.
     */
    public void setSpeed(int val) {
        speed = val;
        VideoPlayerManager.getInstance().setSpeed(speed / 100f);
        seekBar.setProgress(speedToProgress(speed));
        speedText.setText(formatSpeed(speed));
    }
}

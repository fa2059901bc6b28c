/*
 * Full-screen video controls laid over the player: title, time labels, seek bar and buttons for
 * playback, lock, volume, rotation, loop, scale, speed, capture, floating window and more. On
 * attach it reads the current state from the player, settings and volume singletons, then
 * registers on the EventBus so later events keep the widgets in step. Actions that need the host
 * go either to the VideoPlayActivity or to a PlayerControlListener, which must be set before any
 * button or seek callback runs. Visibility is driven by toggleOverlay/showOverlay and an auto-hide
 * runnable posted 3000 ms after touches or play. Touch events restart that timer, and
 * OverlayAnimator does the sliding.
 */
package com.prisario.gallery.module.video.play.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import app.common.DurationFormatter;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.prisario.gallery.module.video.player.VideoSettings;
import com.prisario.gallery.module.video.player.VideoUiHelper;
import com.prisario.gallery.module.video.core.VolumeManager;
import com.prisario.gallery.module.video.player.event.MediaPreparedEvent;
import com.prisario.gallery.module.video.player.event.PlayStateChangedEvent;
import com.prisario.gallery.module.video.player.event.SpeedChangedEvent;
import com.prisario.gallery.module.video.player.event.VideoProgressEvent;
import com.prisario.gallery.module.video.core.event.VolumeChangedEvent;
import com.prisario.gallery.module.video.floatwindow.FloatingWindowManager;
import com.lb.library.FileDeleteUtil;
import com.lb.library.SdkUtil;
import com.lb.library.ToastUtil;

import app.core.gallery.data.event.EventBus;
import app.core.gallery.menu.MorePopupMenu;
import app.common.ImageActions;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class VideoOverlayView extends FrameLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Icons for loop modes 0, 1 and 2, indexed directly by the loop mode; LOOP_LABELS below holds
     * the matching text in the same order.
     */
    private final int[] LOOP_ICONS = new int[]{R.drawable.vector_loop_none, R.drawable.vector_loop_single, R.drawable.vector_loop_all};
    /**
     * Eight scale-mode icons, paired by index with RATIO_LABELS. The scale button wraps its index
     * at this array's length, so both arrays must keep the same size.
     */
    private final int[] RATIO_ICONS = new int[]{R.drawable.video_vector_ratio_best, R.drawable.video_vector_ratio_fill, R.drawable.video_vector_ratio_original,
            R.drawable.video_vector_ratio_189, R.drawable.video_vector_ratio_169, R.drawable.video_vector_ratio_43,
            R.drawable.video_vector_ratio_fill_h, R.drawable.video_vector_ratio_fill_v};

    private final int[] RATIO_LABELS = new int[]{R.string.best_fit, R.string.fill, R.string.ratio_original,
            R.string.ratio189, R.string.ratio169, R.string.ratio43, R.string.fit_horizontal, R.string.fit_vertical};

    public static final int[] LOOP_LABELS = new int[]{R.string.video_loop_none, R.string.video_loop_single, R.string.video_loop_all};

    private final View leftGroup;
    private final View topGroup;
    private final View rightGroup;
    private final View bottomGroup;
    private final TextView titleView;
    private final TextView currentTimeView;
    private final TextView maxTimeView;
    private final TextView speedView;
    private final SeekBar seekBar;
    private final ImageView playButton;
    private final ImageView lockButton;
    private final ImageView volumeButton;
    private final ImageView rotateButton;
    private final ImageView loopButton;
    private final ImageView scaleButton;
    private final OverlayAnimator animator;
    /**
     * Hides the system bars and runs the animated hide. It is posted with a 3000 ms delay and
     * removed again whenever a touch, pause or show should keep the controls on screen.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            VideoUiHelper.setSystemBarsHidden(activity, true);
            VideoOverlayView.this.hide(true);
        }
    };
    private final VideoPlayActivity activity;
    private PlayerControlListener listener;
    private ImageEntity currentEntity;

    public VideoOverlayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The cast requires the view to be inflated inside a VideoPlayActivity; any other context
        // throws ClassCastException here.
        activity = (VideoPlayActivity) context;
        inflate(context, R.layout.layout_video_overlay_controller, this);
        animator = new OverlayAnimator(this);
        leftGroup = findViewById(R.id.video_overlay_Left);
        topGroup = findViewById(R.id.video_overlay_top);
        rightGroup = findViewById(R.id.video_overlay_right);
        bottomGroup = findViewById(R.id.video_overlay_bottom);
        titleView = findViewById(R.id.video_overlay_title);
        currentTimeView = findViewById(R.id.video_overlay_current_time);
        maxTimeView = findViewById(R.id.video_overlay_max_time);
        speedView = findViewById(R.id.video_overlay_speed);
        // Where speed change is unsupported, the speed label is removed from layout and gets no
        // click handler.
        if (SdkUtil.isSpeedSupported()) {
            speedView.setOnClickListener(this);
        } else {
            speedView.setVisibility(View.GONE);
        }
        seekBar = findViewById(R.id.video_overlay_seek);
        seekBar.setOnSeekBarChangeListener(this);
        playButton = findViewById(R.id.video_overlay_play);
        playButton.setOnClickListener(this);
        lockButton = findViewById(R.id.video_overlay_locked);
        lockButton.setOnClickListener(this);
        volumeButton = findViewById(R.id.video_overlay_volume);
        volumeButton.setOnClickListener(this);
        findViewById(R.id.video_overlay_back).setOnClickListener(this);
        findViewById(R.id.video_overlay_unlocked).setOnClickListener(this);
        findViewById(R.id.video_overlay_more).setOnClickListener(this);
        rotateButton = findViewById(R.id.video_overlay_rotate);
        rotateButton.setOnClickListener(this);
        // Sets the rotate icon from the stored orientation mode, so the first frame matches the
        // settings before any click.
        VideoUiHelper.updateRotateIcon(rotateButton);
        findViewById(R.id.video_overlay_float).setOnClickListener(this);
        findViewById(R.id.video_overlay_capture).setOnClickListener(this);
        loopButton = findViewById(R.id.video_overlay_loop);
        loopButton.setOnClickListener(this);
        scaleButton = findViewById(R.id.video_overlay_scale);
        scaleButton.setOnClickListener(this);
        findViewById(R.id.video_overlay_previous).setOnClickListener(this);
        findViewById(R.id.video_overlay_next).setOnClickListener(this);
    }

    /**
     * true runs the slide-out, which itself ends by calling hide(false). false sets the view GONE
     * at once.
     */
    public void hide(boolean animate) {
        if (animate) {
            animator.hideControls();
        } else {
            setVisibility(GONE);
        }
    }

    public View getBottomGroup() {
        return bottomGroup;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Seeks to the bar's position at the moment the drag begins.
        VideoPlayerManager.getInstance().seekTo(seekBar.getProgress());
        listener.setSeeking(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sees every touch before the children do, so taps on buttons also pause and then restart
        // the auto-hide timer.
        handleTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public View getLeftGroup() {
        return leftGroup;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        listener.setSeeking(true);
    }

    public View getRightGroup() {
        return rightGroup;
    }

    public View getTopGroup() {
        return topGroup;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // z is true only for user drags, which trigger a preview. Programmatic updates from
        // onVideoProgressChanged skip the preview but still refresh the time label.
        if (z) {
            listener.previewSeek(currentEntity, i);
        }
        currentTimeView.setText(DurationFormatter.format(i));
    }

    public ImageEntity getCurrentEntity() {
        return currentEntity;
    }

    protected void handleTouchEvent(MotionEvent motionEvent) {
        // On touch down, any running hide animation and pending auto-hide are stopped. On touch
        // up, a fresh 3000 ms countdown starts, replacing any earlier one.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            animator.cancelAnimations();
            removeCallbacks(hideRunnable);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 3000L);
        }
    }

    public boolean isLocked() {
        // Delegates to the listener, so the lock state lives there and a listener must be set
        // first.
        return listener.isLocked();
    }

    public void cancelHide() {
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Calls each event handler once with the current state before registering for events, so
        // the widgets are correct even if no event fires after attach. The loop icon is set
        // without a toast because the listener may not exist yet.
        setLoopMode(VideoSettings.getInstance().getLoopMode(), false);
        onMediaPrepared(MediaPreparedEvent.create(VideoPlayerManager.getInstance().isPreparing()));
        onVideoProgressChanged(VideoProgressEvent.create(VideoPlayerManager.getInstance().getCurrentPosition()));
        onVideoStateChanged(PlayStateChangedEvent.create(VideoPlayerManager.getInstance().isPlaying()));
        onConfigurationChanged(getResources().getConfiguration());
        onVolumeChanged(VolumeChangedEvent.create(VolumeManager.getInstance().getVolume()));
        onSpeedChanged(SpeedChangedEvent.create(VideoPlayerManager.getInstance().getSpeed()));
        EventBus.getInstance().register(this);
        // Starts hidden without animation; toggleOverlay or showOverlay brings it up.
        hide(false);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        boolean selected;
        if (id == R.id.video_overlay_back) {
            activity.finish();
        } else if (id == R.id.video_overlay_locked) {
            // Unlock and lock both go through the listener, which is expected to call back
            // setLocked on this view.
            listener.setLocked(false, true);
        } else if (id == R.id.video_overlay_unlocked) {
            listener.setLocked(true, true);
        } else if (id == R.id.video_overlay_more) {
            // Delete removes only the video currently playing and finishes the activity once the
            // dialog's callback runs. Subtitle is handed to the listener.
            new MorePopupMenu(activity, (menuItem, view1) -> {
                if (menuItem.getTitleRes() == R.string.delete) {
                    ImageEntity entity = VideoPlayerManager.getInstance().getCurrentVideo();
                    List<ImageEntity> list = new ArrayList<>();
                    list.add(entity);
                    ImageActions.showDeleteDialog(activity, list, objects -> activity.finish());
                } else if (menuItem.getTitleRes() == R.string.subtitle) {
                    listener.showSubtitleDialog();
                }
            }).show(view);
        } else if (id == R.id.video_overlay_rotate) {
            // Cycles the stored mode 0 → 2 → 1 → 0. Auto-rotate (0) becomes sensor landscape (2),
            // landscape becomes sensor portrait (1), and portrait returns to full sensor (0). Icon
            // and toast follow each step. Unknown modes do nothing.
            switch (VideoSettings.getInstance().getOrientationMode()) {
                case 0:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    VideoSettings.getInstance().setOrientationMode(2);
                    rotateButton.setImageResource(R.drawable.video_ic_player_screen_landscape);
                    ToastUtil.show(activity, R.string.video_settings_screen_orientation_case3);
                    return;
                case 1:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    VideoSettings.getInstance().setOrientationMode(0);
                    rotateButton.setImageResource(R.drawable.video_ic_player_screen_rotate);
                    ToastUtil.show(activity, R.string.video_settings_screen_orientation_case1);
                    return;
                case 2:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    VideoSettings.getInstance().setOrientationMode(1);
                    rotateButton.setImageResource(R.drawable.video_ic_player_screen_portrait);
                    ToastUtil.show(activity, R.string.video_settings_screen_orientation_case2);
                    return;
                default:
                    return;
            }
        } else if (id == R.id.video_overlay_capture) {
            listener.captureFrame(currentEntity);
        } else if (id == R.id.video_overlay_loop) {
            // Steps the loop mode 0 → 1 → 2 → 0; for example, mode 2 gives 3, which wraps to 0.
            // The value is saved before the icon and toast are updated.
            int index = VideoSettings.getInstance().getLoopMode() + 1;
            if (index > 2) {
                index = 0;
            }
            VideoSettings.getInstance().setLoopMode(index);
            setLoopMode(index, true);
        } else if (id == R.id.video_overlay_scale) {
            // Advances through the eight scale modes; index 7 gives 8, which equals
            // RATIO_ICONS.length and wraps to 0. The activity applies the mode and is expected to
            // call setScaleMode.
            int rotation = activity.getRotation() + 1;
            if (rotation >= RATIO_ICONS.length) {
                rotation = 0;
            }
            activity.applyRotation(rotation, true, true);
        } else if (id == R.id.video_overlay_speed) {
            listener.showSpeedDialog();
        } else if (id == R.id.video_overlay_volume) {
            // The selected state marks muted; clicking flips it and mutes or unmutes to match.
            selected = !view.isSelected();
            view.setSelected(selected);
            VolumeManager.getInstance().setMuted(selected);
        } else if (id == R.id.video_overlay_previous) {
            // With one video or none there is no previous entry, so only a toast is shown.
            if (VideoPlayerManager.getInstance().getVideoCount() > 1) {
                VideoPlayerManager.getInstance().playPrevious();
            } else {
                ToastUtil.show(activity, R.string.player_previous_no_more_tips);
            }
        } else if (id == R.id.video_overlay_play) {
            // Pausing cancels auto-hide so the controls stay visible over the paused frame.
            // Playing schedules it again after 3000 ms.
            if (VideoPlayerManager.getInstance().isPlaying()) {
                VideoPlayerManager.getInstance().pause();
                removeCallbacks(hideRunnable);
                activity.showNativeAd();
            } else {
                VideoPlayerManager.getInstance().play();
                postDelayed(hideRunnable, 3000L);
            }
        } else if (id == R.id.video_overlay_next) {
            if (VideoPlayerManager.getInstance().getVideoCount() > 1) {
                VideoPlayerManager.getInstance().playNext();
            } else {
                ToastUtil.show(activity, R.string.player_next_no_more_tips);
            }
        } else if (id == R.id.video_overlay_float) {
            // Unsupported media cannot go to the floating window. Otherwise the overlay permission
            // is checked first, and a request is made if it is missing.
            if (!VideoPlayerManager.getInstance().isUnsupportedMedia()) {
                if (FloatingWindowManager.hasPermission(activity)) {
                    VideoPlayerManager.getInstance().startFloatingPlay();
                } else {
                    FloatingWindowManager.requestPermission(activity, true);
                }
            } else {
                ToastUtil.show(activity, R.string.unsupport_media_file);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in onAttachedToWindow, so a detached view receives no more
        // events.
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent mediaPreparedEvent) {
        // Caches the current video for capture and seek preview. The duration and seek range are
        // set only once preparing is over; the title is set in both cases.
        currentEntity = VideoPlayerManager.getInstance().getCurrentVideo();
        if (!mediaPreparedEvent.isPreparing()) {
            seekBar.setMax((int) currentEntity.getDuration());
            maxTimeView.setText(DurationFormatter.format(currentEntity.getDuration()));
        }
        titleView.setText(FileDeleteUtil.getFileName(currentEntity.getPath()));
    }

    @Subscribe
    public void onSpeedChanged(SpeedChangedEvent speedChangedEvent) {
        // Shows the speed value followed by "X".
        speedView.setText(speedChangedEvent.getSpeed() + "X");
    }

    @Subscribe
    public void onVideoProgressChanged(VideoProgressEvent videoProgressEvent) {
        // Skips player updates while the user is holding the bar, so the thumb does not jump away
        // from the finger.
        if (!seekBar.isPressed()) {
            seekBar.setProgress(videoProgressEvent.getPosition());
        }
    }

    @Subscribe
    public void onVideoStateChanged(PlayStateChangedEvent playStateChangedEvent) {
        playButton.setSelected(playStateChangedEvent.isPlaying());
    }

    @Subscribe
    public void onVolumeChanged(VolumeChangedEvent volumeChangedEvent) {
        // The volume button reads as muted whenever the volume is zero, whether that came from
        // this button or elsewhere.
        volumeButton.setSelected(volumeChangedEvent.getVolume() == 0);
    }

    public void setListener(PlayerControlListener playerControlListener) {
        listener = playerControlListener;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void setLocked(boolean locked) {
        // Locked shows only the lock button; the four groups swap visibility the other way.
        // Animations are cleared first so a running slide cannot override these visibilities.
        lockButton.setVisibility(locked ? VISIBLE : GONE);
        animator.clearAnimations();
        topGroup.setVisibility(locked ? GONE : VISIBLE);
        rightGroup.setVisibility(locked ? GONE : VISIBLE);
        leftGroup.setVisibility(locked ? GONE : VISIBLE);
        bottomGroup.setVisibility(locked ? GONE : VISIBLE);
        // In automatic orientation mode, pin the current orientation while locked
        if (VideoSettings.getInstance().getOrientationMode() == 0) {
            if (locked) {
                // SCREEN_ORIENTATION_LOCKED exists only from API 18. Older releases pin
                // explicitly, keeping reverse landscape or reverse portrait if already requested
                // and otherwise using the plain orientation that matches the current
                // configuration.
                if (Build.VERSION.SDK_INT < 18) {
                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            } else {
                // Unlocking in automatic mode goes back to sensor-driven rotation. In fixed modes
                // the requested orientation is left untouched either way.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    public void setLoopMode(int mode, boolean showToast) {
        if (loopButton != null) {
            // The mode must be 0 to 2, or the array index throws. The toast path also needs a
            // listener.
            loopButton.setImageResource(LOOP_ICONS[mode]);
            if (showToast) {
                listener.showLoopModeTip(activity.getString(LOOP_LABELS[mode]));
            }
        }
    }

    public void setScaleMode(int mode, boolean showToast) {
        if (scaleButton != null) {
            // The mode must be 0 to 7, the range of both ratio arrays.
            scaleButton.setImageResource(RATIO_ICONS[mode]);
            if (showToast) {
                listener.showScaleModeTip(activity.getString(RATIO_LABELS[mode]));
            }
        }
    }

    public void showOverlay(boolean animate) {
        // Animates in only when the overlay was actually hidden, so repeated calls do not restart
        // the slide-in.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (animate) {
                animator.showControls();
            }
        }
        // Whether or not it was already visible, any hide in progress is stopped. A new 3000 ms
        // auto-hide is queued only while playing, so a paused video keeps its controls.
        animator.cancelAnimations();
        removeCallbacks(hideRunnable);
        if (VideoPlayerManager.getInstance().isPlaying()) {
            postDelayed(hideRunnable, 3000L);
        }
    }

    void toggleOverlay() {
        // System bars follow the overlay only while unlocked; when locked they are left as they
        // are.
        if (getVisibility() != VISIBLE) {
            if (!isLocked()) {
                VideoUiHelper.setSystemBarsHidden(activity, false);
            }
            showOverlay(true);
        } else {
            if (!isLocked()) {
                VideoUiHelper.setSystemBarsHidden(activity, true);
            }
            hide(true);
        }
    }
}

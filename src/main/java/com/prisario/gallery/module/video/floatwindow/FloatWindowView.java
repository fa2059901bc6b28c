/*
 * A floating mini-player view that shows the current video, with previous, next, close,
 * full-screen and play controls, a progress bar, a loading bar and subtitles. When attached to a
 * window it starts playback if stopped, pushes the current video, play state and subtitle settings
 * into its views, then registers on the event bus; detaching unregisters it. Player events then
 * drive the views, while the TextureView listener hands its Surface to VideoPlayerManager only
 * while the player's display type is 2, and pauses otherwise. The layoutPending flag is true from
 * construction or attach until the first prepared event, and it selects how onVideoChanged updates
 * the loading bar and texture. Touches reschedule hiding of the controller bar to three seconds
 * after each finger lift.
 */
package com.prisario.gallery.module.video.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.prisario.gallery.module.video.player.VideoSettings;
import com.prisario.gallery.module.video.core.display.PlayerSurfaceFactory;
import com.prisario.gallery.module.video.core.event.MediaDisplayChangedEvent;
import com.prisario.gallery.module.video.player.event.MediaPreparedEvent;
import com.prisario.gallery.module.video.player.event.PlayStateChangedEvent;
import com.prisario.gallery.module.video.core.event.VideoChangedEvent;
import com.prisario.gallery.module.video.player.event.VideoProgressEvent;
import com.prisario.gallery.module.video.scan.model.ResultFactory;
import com.prisario.gallery.module.video.scan.model.SubtitleDownloadResultEvent;
import com.prisario.gallery.module.video.scan.model.SubtitleMatch;
import com.prisario.gallery.module.video.scan.subtitle.SubtitleLoader;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;
import com.lb.library.DrawableUtil;
import com.lb.library.FileDeleteUtil;
import com.lb.library.ToastUtil;

import app.core.gallery.data.event.EventBus;
import org.greenrobot.eventbus.Subscribe;

import photo.view.hd.gallery.R;

/**
 * 悬浮窗的内容
 */
public class FloatWindowView extends FrameLayout implements View.OnClickListener, TextureView.SurfaceTextureListener {
    private final ImageView playButton;
    private final TextView titleText;
    private final TextureView textureView;
    private final ProgressBar progressBar;
    private final ProgressBar loadingBar;
    private SubtitleView subtitleView;
    /**
     * Video currently shown. Its path is compared in onVideoChanged and its dimensions drive
     * adjustVideoSize; it stays null until onVideoChanged or a subtitle download result sets it.
     */
    private ImageEntity currentEntity;
    private final View controller;
    /**
     * True from construction or attach until onMediaPrepared clears it; while true, onVideoChanged
     * only resizes the texture instead of switching loading bar and texture visibility.
     */
    private boolean layoutPending;

    public FloatWindowView(Context context) {
        super(context);
        layoutPending = true;
        LayoutInflater.from(context).inflate(R.layout.layout_video_float_window, this);
        findViewById(R.id.float_previous).setOnClickListener(this);
        findViewById(R.id.float_next).setOnClickListener(this);
        findViewById(R.id.float_close).setOnClickListener(this);
        findViewById(R.id.float_full).setOnClickListener(this);
        titleText = findViewById(R.id.float_title_text);
        loadingBar = findViewById(R.id.loading_progress_bar);

        playButton = findViewById(R.id.float_play);
        playButton.setOnClickListener(this);

        textureView = findViewById(R.id.float_texture_view);
        textureView.setSurfaceTextureListener(this);

        subtitleView = findViewById(R.id.float_subtitle_view);
        progressBar = findViewById(R.id.float_progressbar);
        // Requires the player to already have a current video; the duration is narrowed to int and
        // is replaced with the new video's duration in onVideoChanged.
        progressBar.setMax((int) VideoPlayerManager.getInstance().getCurrentVideo().getDuration());
        progressBar.setProgressDrawable(DrawableUtil.createProgressDrawable(0xffffffff, 0xff1fc46f, Color.TRANSPARENT));
        controller = findViewById(R.id.float_controller);
    }

    /**
     * Posted by dispatchTouchEvent after a finger lift, so the controller hides only after three
     * seconds without touching.
     */
    private final Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            controller.setVisibility(GONE);
        }
    };

    public void toggleController() {
        // Only flips visibility; no auto-hide is scheduled here, so a shown controller stays until
        // the next touch ends.
        controller.setVisibility(controller.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void setMoveTouchListener(MoveTouchListener moveTouchListener) {
        // The listener is set on both the drag handle and the whole view so the window can be
        // dragged from either.
        findViewById(R.id.float_move).setOnTouchListener(moveTouchListener);
        setOnTouchListener(moveTouchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A pending hide is cancelled on finger down so the controller cannot vanish in the
            // middle of a touch.
            this.removeCallbacks(hideControllerTask);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Removing before posting keeps at most one pending hide, so the 3 × 1000 ms delay
            // counts from the latest lift; move events leave the timer alone.
            this.removeCallbacks(hideControllerTask);
            this.postDelayed(hideControllerTask, 3 * 1000);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The floating window always resumes playback when it appears.
        if (!VideoPlayerManager.getInstance().isPlaying()) {
            VideoPlayerManager.getInstance().play();
        }
        // Resets the flag so that the replayed video-changed call below only sizes the texture and
        // sets title, progress maximum and subtitles.
        layoutPending = true;
        // These direct calls replay the current state, because the view received no events while
        // detached; registration comes only after them.
        onVideoChanged(new VideoChangedEvent());
        onMediaPlayStateChanged(PlayStateChangedEvent.create(VideoPlayerManager.getInstance().isPlaying()));
        onSubtitleSettingChanged(new ResultFactory());
        EventBus.getInstance().register(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.float_previous) {
            // With zero or one video a tip is shown instead of switching.
            if (VideoPlayerManager.getInstance().getVideoCount() > 1) {
                VideoPlayerManager.getInstance().playPrevious();
            } else {
                ToastUtil.show(getContext(), R.string.player_previous_no_more_tips);
            }
        } else if (id == R.id.float_next) {
            if (VideoPlayerManager.getInstance().getVideoCount() > 1) {
                VideoPlayerManager.getInstance().playNext();
            } else {
                ToastUtil.show(getContext(), R.string.player_next_no_more_tips);
            }
        } else if (id == R.id.float_play) {
            // 播放暂停
            VideoPlayerManager.getInstance().togglePlay();
        } else if (id == R.id.float_full) {
            // 全屏
            VideoPlayActivity.startVideoPlay(getContext(), true);
        } else if (id == R.id.float_close) {
            // 删除悬浮窗
            VideoPlayerManager.getInstance().setDisplay(PlayerSurfaceFactory.createDetached());
            VideoPlayerManager.getInstance().stop();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayChangedEvent event) {
        // When any display other than type 2 takes over the player, playback is paused.
        if (event.getDisplay().getType() != 2) { // 需要暂停
            VideoPlayerManager.getInstance().pause();
        }
    }

    @Subscribe
    public void onMediaPlayStateChanged(PlayStateChangedEvent event) {
        playButton.setSelected(event.isPlaying());
        subtitleView.setPlaying(event.isPlaying());
    }

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        // Clearing the flag first means the inner check below passes on every completed
        // preparation.
        layoutPending = false;
        if (event.isPreparing()) {
            // While preparing, the loading bar shows; when done, the bar hides, the texture shows
            // and is fitted to this view's current size.
            loadingBar.setVisibility(VISIBLE);
        } else {
            if (!layoutPending) {
                loadingBar.setVisibility(GONE);
                textureView.setVisibility(VISIBLE);
            }
            adjustVideoSize(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits the texture whenever the floating window is resized.
        adjustVideoSize(w, h);
    }

    private void adjustVideoSize(int videoWidth, int videoHeight) {
        int newContainerWidth, newContainerHeight;
        // Despite the parameter names, both callers pass this view's own width and height. Nothing
        // changes until a video is known and every dimension is non-zero, for example before the
        // first layout, when getWidth() is 0.
        if (currentEntity != null && currentEntity.getWidth() != 0 && currentEntity.getHeight() != 0 && videoWidth != 0 && videoHeight != 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            // Landscape videos, with width greater than height, make the texture fill the whole
            // window.
            if (currentEntity.getWidth() > currentEntity.getHeight()) { // 横屏
                newContainerWidth = videoWidth;
                newContainerHeight = videoHeight;
                layoutParams.width = newContainerWidth;
                layoutParams.height = newContainerHeight;
            } else { // 竖屏
                // Square and portrait videos keep the full height at a 9:16 width; for example, a
                // 320 px tall window gives 320 * 9 / 16 = 180 px.
                newContainerHeight = videoHeight;
                if (currentEntity.getWidth() != 0 && currentEntity.getHeight() != 0) {
                    newContainerWidth = newContainerHeight * 9 / 16;
                } else {
                    newContainerWidth = videoWidth;
                }
                layoutParams.height = newContainerHeight;
                layoutParams.width = newContainerWidth;
            }
            textureView.setLayoutParams(layoutParams);
        }
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadResultEvent event) {
        // Refreshes the current video from the player and reloads its subtitles into the subtitle
        // view.
        currentEntity = VideoPlayerManager.getInstance().getCurrentVideo();
        SubtitleLoader.loadSubtitle(currentEntity, subtitleView);
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleMatch subtitleMatch) {
        // Passes both the matched entity and its subtitle on to the subtitle view.
        subtitleView.setSubtitle(subtitleMatch.getEntity(), subtitleMatch.getSubtitle());
    }

    @Subscribe
    public void onSubtitleSettingChanged(ResultFactory event) {
        // Reapplies every subtitle style from VideoSettings; onAttachedToWindow also calls this
        // directly with a fresh ResultFactory.
        subtitleView.setTextStyle(VideoSettings.getInstance().getSubtitleColor(), VideoSettings.getInstance().getSubtitleStyle());
        // The text size is fixed at 16 sp here rather than taken from the settings.
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        subtitleView.setTextGravity(VideoSettings.getInstance().getAlignment());
        subtitleView.setVisibility(VideoSettings.getInstance().isSubtitleEnabled() ? View.VISIBLE : View.GONE);
        subtitleView.setShadowStyle(VideoSettings.getInstance().getShadowColor(), VideoSettings.getInstance().getShadowSize());
        subtitleView.setStrokeStyle(VideoSettings.getInstance().getStrokeColor(), VideoSettings.getInstance().getBorderSize());
        subtitleView.setBackgroundStyle(VideoSettings.getInstance().getBackgroundColor(), VideoSettings.getInstance().getBackgroundAlpha());
        subtitleView.setVisibility(VideoSettings.getInstance().isSubtitleEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The surface is handed over only while the player's display type is 2; the prepared state
        // is then replayed so loading bar, texture visibility and size match the player.
        if (VideoPlayerManager.getInstance().getDisplay().getType() == 2) {
            VideoPlayerManager.getInstance().setDisplay(PlayerSurfaceFactory.createFromSurface(new Surface(surface)));
            onMediaPrepared(MediaPreparedEvent.create(VideoPlayerManager.getInstance().isPreparing()));
        } else {
            // 需要暂停
            VideoPlayerManager.getInstance().pause();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Clears the player's surface only while it is still on a type-2 display; returning true
        // lets the TextureView release the SurfaceTexture itself.
        if (VideoPlayerManager.getInstance().getDisplay().getType() == 2) {
            VideoPlayerManager.getInstance().setDisplay(PlayerSurfaceFactory.createFromSurface(null));
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Subscribe
    public void onVideoChanged(VideoChangedEvent event) {
        // Before the first prepared event only the size is adjusted. Afterwards the texture stays
        // visible for the same path and gives way to the loading bar for a new one, until the next
        // prepared event. By then the attach-time call has already set currentEntity.
        if (layoutPending) {
            adjustVideoSize(getWidth(), getHeight());
        } else {
            if (VideoPlayerManager.getInstance().getCurrentVideo().getPath().equals(currentEntity.getPath())) {
                loadingBar.setVisibility(GONE);
                textureView.setVisibility(VISIBLE);
            } else {
                loadingBar.setVisibility(VISIBLE);
                textureView.setVisibility(GONE);
            }
        }
        // Title, progress maximum and subtitles always follow the player's current video.
        currentEntity = VideoPlayerManager.getInstance().getCurrentVideo();
        titleText.setText(FileDeleteUtil.getFileName(currentEntity.getPath()));
        progressBar.setMax((int) currentEntity.getDuration());
        SubtitleLoader.loadSubtitle(currentEntity, subtitleView);
    }

    @Subscribe
    public void onVideoProgressChanged(VideoProgressEvent event) {
        // The same position drives subtitle timing and the progress bar, whose maximum is the
        // video duration.
        subtitleView.updatePosition(event.getPosition());
        progressBar.setProgress(event.getPosition());
    }
}

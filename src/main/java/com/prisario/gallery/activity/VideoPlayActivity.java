/*
 * Hosts full-screen playback for the shared VideoPlayerManager, rendering into a TextureView that
 * it recreates and hands to the player as a Surface once the texture is available. Player state
 * reaches the screen through EventBus @Subscribe handlers: play state, preparation, progress,
 * video changes and subtitle events update the subtitle views, the texture's alpha and the
 * rotation. Rotation and scale are held here, applied through VideoUiHelper.layoutVideo and
 * forwarded to the PlayerControlListener built in initViews, which the later callbacks depend on.
 * Lifecycle callbacks pause the player and set autoPlay so that onResume restarts playback only
 * while the player's display is of type 1, and finish hands the player a detached display.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseLoadFragment;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.player.VideoUiHelper;
import com.prisario.gallery.module.video.helper.VideoWindowHelper;
import com.prisario.gallery.module.video.player.VideoSettings;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.prisario.gallery.module.video.core.display.PlayerSurfaceFactory;
import com.prisario.gallery.module.video.core.event.MediaDisplayChangedEvent;
import com.prisario.gallery.module.video.player.event.MediaPreparedEvent;
import com.prisario.gallery.module.video.player.event.PlayStateChangedEvent;
import com.prisario.gallery.module.video.player.event.SubtitleChangedEvent;
import com.prisario.gallery.module.video.core.event.VideoChangedEvent;
import com.prisario.gallery.module.video.core.event.VideoPlayCompleteEvent;
import com.prisario.gallery.module.video.player.event.VideoProgressEvent;
import com.prisario.gallery.module.video.help.HelpPageOneFragment;
import com.prisario.gallery.module.video.floatwindow.FloatingWindowManager;
import com.prisario.gallery.module.video.scan.model.ResultFactory;
import com.prisario.gallery.module.video.scan.model.ScanMarker;
import com.prisario.gallery.module.video.scan.model.SubtitleDownloadResultEvent;
import com.prisario.gallery.module.video.scan.model.SubtitleMatch;
import com.prisario.gallery.module.video.scan.subtitle.SubtitleLoader;
import com.prisario.gallery.module.video.play.view.PlayerControlListener;
import com.prisario.gallery.module.video.play.view.SurfaceOverlayView;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;
import com.prisario.gallery.module.video.subtitle.view.SubtitleDragLayout;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;
import com.lb.library.AppHolder;
import com.lb.library.LogConfig;
import com.lb.library.ToastUtil;
import com.lb.library.WindowUtil;
import com.lb.library.thread.ThreadPool;

import app.common.AppPrefs;
import app.hide.db.AlbumManager;
import app.core.gallery.menu.MenuItemEntry;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * Registers itself as the SurfaceTextureListener of each texture built in resetTextureView, so the
 * surface callbacks below follow whichever texture is current.
 */
public class VideoPlayActivity extends BaseActivity implements TextureView.SurfaceTextureListener {
    /**
     * Created in initViews; the back, key, configuration and destroy handlers all call it and
     * assume initViews has already run.
     */
    public PlayerControlListener playerView;

    private SubtitleDragLayout subtitleDragLayout;
    private SubtitleView subtitleView;
    private TextureView textureView;
    private View nightModeCover;
    private FrameLayout playerParent;
    /**
     * Rotation passed to layoutVideo and the controller; reset to 0 whenever a new texture is
     * built or a video with a different path arrives.
     */
    private int rotation = 0;
    /**
     * Zoom factor used by applyRotation; it changes only through setScale or when applyRotation is
     * asked to reset it to 1.0.
     */
    private float scale = 1.0f;

    private NativeAdsContainer nativeAdsContainer;
    private LinearLayout nativeAdParent;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Last multi-window state reported by the system, saved and restored across recreation so
     * onPause can tell when multi-window mode has just ended.
     */
    private boolean inMultiWindowMode;
    /**
     * Set when a result with request code 10119 arrives; onRestart then checks for a pending
     * floating-window request.
     */
    private boolean returnedFromSubpage = false;
    /**
     * Overwritten from the intent extra in onPreCreate, set again when a background pause
     * interrupts playback, and consumed once by onResume.
     */
    private boolean autoPlay = true;
    /**
     * Cleared whenever onPause or onStop pauses the player; this activity itself never sets it to
     * true.
     */
    public boolean keepPlaying = false;
    /**
     * Video being shown; onVideoChanged compares its path with the new one to decide whether
     * rotation and texture visibility reset.
     */
    private ImageEntity currentEntity = null;

    @Override
    protected boolean shouldApplyTheme() {
        return false;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 0x4D000000: translucent black
        VideoUiHelper.applyBarColor(this, 1291845632);
        VideoWindowHelper.applyWindowFlags(this, true);
        WindowUtil.setupWindow(this);
        if (getIntent() != null) {
            // Unless the display is already of type 1, the player gets a surface display with no
            // Surface yet; the real Surface is supplied in onSurfaceTextureAvailable.
            if (VideoPlayerManager.getInstance().getDisplay().getType() != 1) {
                VideoPlayerManager.getInstance().setDisplay(PlayerSurfaceFactory.createForSurface(null));
            }
            // A missing extra yields false, so the field's true default only survives when there
            // is no intent at all.
            autoPlay = getIntent().getBooleanExtra("KEY_AUTO_PLAY", false);
        }
        return super.onPreCreate(savedInstanceState);
    }

    public boolean isKeepPlaying() {
        return keepPlaying;
    }

    public void setKeepPlaying(boolean keepPlaying) {
        this.keepPlaying = keepPlaying;
    }

    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        VideoUiHelper.setSystemBarsHidden(this, true);
        VideoUiHelper.setupLayout(this);

        subtitleDragLayout = findViewById(R.id.player_subtitle_drag_layout);
        subtitleView = findViewById(R.id.player_subtitle_view);

        // Wraps the two overlay views in one controller; init runs before applyOrientation so the
        // saved orientation mode is applied to a set-up controller.
        playerView = new PlayerControlListener(this, (VideoOverlayView) findViewById(R.id.video_overlay_view), (SurfaceOverlayView) findViewById(R.id.surface_overlay_view));
        playerView.init();


        playerView.applyOrientation(this, VideoSettings.getInstance().getOrientationMode());

        nativeAdParent = findViewById(R.id.player_native_ad_container_parent);
        nativeAdsContainer = findViewById(R.id.player_native_ad_container);
        VideoUiHelper.bindNativeAd(this, nativeAdsContainer);
        findViewById(R.id.image_close_native_ad).setOnClickListener(v -> hideNativeAd());

        playerParent = findViewById(R.id.player_parent);
        nightModeCover = rootView.findViewById(R.id.night_mode_cover_view);
        // The cover starts hidden; isCoverVisible reports its visibility, and layoutVideo receives
        // it together with the texture.
        nightModeCover.setVisibility(View.GONE);

        // Builds the first texture; it stays transparent until onMediaPrepared raises its alpha.
        resetTextureView();

        // Calls the event handler directly so the subtitle view and the ad match the player's
        // current state before any event arrives.
        onMediaPlayStateChanged(PlayStateChangedEvent.create(VideoPlayerManager.getInstance().isPlaying()));

        currentEntity = VideoPlayerManager.getInstance().getCurrentVideo();

        // Without a current video or a path there is nothing to play, so the activity finishes.
        if (currentEntity == null || TextUtils.isEmpty(currentEntity.getPath())) {
            finish();
        }

        // The help page is shown once: the pending flag is cleared first, then the help fragment
        // fills the controller container.
        if (VideoSettings.getInstance().isHelpPending()) {
            VideoSettings.getInstance().setHelpShown();
            showDefaultController();
        }

        // Applies the saved subtitle style by invoking the settings handler with a freshly created
        // event.
        onSubtitleSettingChanged(ResultFactory.create());

        // Binds the drag layout to the current video and starts loading its subtitle into
        // subtitleView; the same pair of calls repeats whenever the video or its subtitle changes.
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindVideo(currentEntity);
            SubtitleLoader.loadSubtitle(currentEntity, subtitleView);
        }
    }

    private void resetTextureView() {
        // The listener is detached before removal so callbacks from the old texture no longer
        // reach this activity.
        if (textureView != null && textureView.getParent() != null) {
            textureView.setSurfaceTextureListener(null);
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureView = new TextureView(this);
        // Index 0 puts the texture beneath the other children of playerParent, so they draw on top
        // of the video.
        playerParent.addView(textureView, 0);
        rotation = 0;
        textureView.setSurfaceTextureListener(this);
        // Kept transparent until onMediaPrepared reports that preparation has finished and sets
        // alpha to 1.
        textureView.setAlpha(0.0f);
    }

    public boolean isCoverVisible() {
        return nightModeCover.getVisibility() == View.VISIBLE;
    }


    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Lays out the texture and cover with the given scale and the current rotation but does not
     * store that scale in the field.
     */
    public void applyScale(float scale) {
        VideoUiHelper.layoutVideo(this, textureView, nightModeCover, rotation, scale);

    }


    /**
     * resetScale returns zoom to 1.0 before layout, while reset is only passed on to the
     * controller. Example: onMediaPrepared calls (rotation, true, false), so a video zoomed to 2.0
     * is redrawn at 1.0; onConfigurationChanged passes false for both and keeps the zoom.
     */
    public void applyRotation(int rotation, boolean resetScale, boolean reset) {
        if (resetScale) {
            scale = 1.0f;
        }
        this.rotation = rotation;
        VideoUiHelper.layoutVideo(this, textureView, nightModeCover, rotation, getScale());
        playerView.onRotationChanged(rotation, reset);
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public static void startVideoPlay(Context context, boolean autoPlay) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        // A non-Activity context has no task to join, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start the activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void showNativeAd() {
        // Posted to the container's message queue; the parent is shown only if attaching added a
        // child view, so an empty ad slot stays hidden.
        nativeAdsContainer.post(() -> {
            nativeAdsContainer.attachAds();
            if (nativeAdsContainer.getChildCount() > 0) {
                nativeAdParent.setVisibility(View.VISIBLE);
            }
        });
    }


    public void hideNativeAd() {
        // Acts only while the ad is visible, so repeated calls detach the ads once.
        if (nativeAdParent.getVisibility() == View.VISIBLE) {
            nativeAdParent.setVisibility(View.GONE);
            nativeAdsContainer.post(() -> nativeAdsContainer.detachAds());
        }
    }

    /**
     * Replaces whatever fragment fills the controller container, tagged with the fragment's simple
     * class name; with addToBackStack, a back press pops it before onBackPressed's exit logic
     * runs.
     */
    public void showControllerFragment(BaseLoadFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void showDefaultController() {
        showControllerFragment(HelpPageOneFragment.newInstance(), false);
    }

    public void replaceControllerFragment(BaseLoadFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }

    public void removeControllerFragment() {
        // Does nothing when the container is empty; the cast expects only BaseLoadFragment
        // instances there.
        BaseLoadFragment fragment = (BaseLoadFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container);
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    @Override
    public void finish() {
        // Only with a type 1 display does the player get a detached display and pause before the
        // activity closes; other display types are left playing.
        if (VideoPlayerManager.getInstance().getDisplay().getType() == 1) {
            VideoPlayerManager.getInstance().setDisplay(PlayerSurfaceFactory.createDetached());
            VideoPlayerManager.getInstance().pause();
        }
        super.finish();
    }

    @Override
    public List<MenuItemEntry> getOverflowMenuItems() {
        // Offers two entries in this order: delete, then subtitle.
        List<MenuItemEntry> list = new ArrayList<>();
        MenuItemEntry item = MenuItemEntry.create(R.string.delete);
        list.add(item);
        item = MenuItemEntry.create(R.string.subtitle);
        list.add(item);
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10119) {
            returnedFromSubpage = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back-stack fragments are popped first; only with an empty stack may the controller
        // consume the press, and then the two-second rule applies. Example: presses at 10000 ms
        // and 11500 ms exit, because 1500 is not above 2000; presses at 10000 ms and 12500 ms show
        // the toast again.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            if (playerView.handleBack()) {
                return;
            }
            // A second press within two seconds exits
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtil.show(this, R.string.video_exit);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        playerView.onConfigurationChanged(newConfig);
        // Re-applies the current rotation and kept scale after the controller reacts, so
        // layoutVideo recomputes the texture layout for the new configuration.
        applyRotation(rotation, false, false);
    }

    @Override
    protected void onDestroy() {
        playerView.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here and routed to the controller instead of reaching the
        // default key handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            playerView.adjustVolume(true);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            playerView.adjustVolume(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        this.inMultiWindowMode = isInMultiWindowMode;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Multi-window queries exist from Android N. When the tracked flag says multi-window but
        // the window no longer is, the player pauses and autoPlay remembers whether it was
        // playing, so onResume can restart it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (inMultiWindowMode && !isInMultiWindowMode()) {
                inMultiWindowMode = false;
                if (VideoPlayerManager.getInstance().isPlaying()) {
                    autoPlay = true;
                }
                VideoPlayerManager.getInstance().pause();
                setKeepPlaying(false);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only after a 10119 result with a floating-window request pending: the flag is
        // cleared, and 500 ms later floating play starts if FloatingWindowManager reports the
        // permission; otherwise returnedFromSubpage stays true.
        if (returnedFromSubpage && FloatingWindowManager.isRequestPending()) {
            FloatingWindowManager.setRequestPending(false);
            getRootView().postDelayed(() -> {
                if (FloatingWindowManager.hasPermission(this)) {
                    VideoPlayerManager.getInstance().startFloatingPlay();
                    returnedFromSubpage = false;
                }
            }, 500);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Restores the flag written by onSaveInstanceState; any failure is only logged.
            inMultiWindowMode = savedInstanceState.getBoolean("isInMultiWindowMode");
        } catch (Exception e) {
            LogConfig.log(e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // System bars are hidden and a pending autoPlay consumed only while the display is of type
        // 1; autoPlay is cleared before play so later resumes replay only after another pause sets
        // it.
        if (VideoPlayerManager.getInstance().getDisplay().getType() == 1) {
            VideoUiHelper.setSystemBarsHidden(this, true);
            if (autoPlay) {
                autoPlay = false;
                VideoPlayerManager.getInstance().play();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putBoolean("isInMultiWindowMode", inMultiWindowMode);
        } catch (Exception e) {
            LogConfig.log(e.toString());
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Pauses only for a type 1 display when AppHolder reports zero visible activities, noting
        // through autoPlay whether playback should restart on resume.
        if (VideoPlayerManager.getInstance().getDisplay().getType() == 1 && AppHolder.getInstance().getVisibleActivityCount() == 0) {
            if (VideoPlayerManager.getInstance().isPlaying()) {
                autoPlay = true;
            }
            VideoPlayerManager.getInstance().pause();
            setKeepPlaying(false);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // With a type 1 display the new texture is wrapped in a Surface for the player and the
        // preparation state is replayed, so an already prepared video becomes visible at once; any
        // other display type closes the activity.
        if (VideoPlayerManager.getInstance().getDisplay().getType() == 1) {
            VideoPlayerManager.getInstance().setDisplay(PlayerSurfaceFactory.createForSurface(new Surface(surface)));
            onMediaPrepared(MediaPreparedEvent.create(VideoPlayerManager.getInstance().isPreparing()));
        } else {
            finish();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself once the surface
        // goes away.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayChangedEvent event) {
        // A switch to any display type other than 1 closes this screen.
        if (event.getDisplay().getType() != 1) {
            finish();
        }
    }

    @Subscribe
    public void onMediaPlayStateChanged(PlayStateChangedEvent event) {
        subtitleView.setPlaying(event.isPlaying());
        // Starting playback hides the native ad; pausing does not bring it back.
        if (event.isPlaying()) {
            hideNativeAd();
        }
    }

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        // Once preparation has finished, zoom resets to 1.0, the texture is laid out with the
        // current rotation and then made visible.
        if (!event.isPreparing()) {
            applyRotation(rotation, true, false);
            textureView.setAlpha(1.0f);
        }
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadResultEvent event) {
        // Both toasts name the query, whether or not a subtitle came back.
        String message = event.getSubtitle() != null ? getString(R.string.subtitle_download_succeed, event.getQuery().getName()) : getString(R.string.subtitle_download_failed, event.getQuery().getName());
        ToastUtil.show(this, message);
        currentEntity = VideoPlayerManager.getInstance().getCurrentVideo();
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindVideo(currentEntity);
            SubtitleLoader.loadSubtitle(currentEntity, subtitleView);
        }
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleMatch match) {
        subtitleView.setSubtitle(match.getEntity(), match.getSubtitle());
        // For a video with a loaded subtitle, the subtitle's name is stored on the entity and
        // persisted through AlbumManager on a pool thread, off the UI thread.
        if (match.getEntity() != null && match.getEntity().isVideo() && match.getSubtitle() != null) {
            ImageEntity entity = match.getEntity();
            entity.setSubtitlePath(match.getSubtitle().getName());
            ThreadPool.get().execute(() -> AlbumManager.getInstance().updateImage(entity));
        }
        // Dragging is allowed only when subtitles are switched on and this match carries one.
        subtitleDragLayout.setEnabled(VideoSettings.getInstance().isSubtitleEnabled() && match.getSubtitle() != null);
    }

    @Subscribe
    public void onSubtitleOffset(ScanMarker event) {
        // Re-syncs the subtitle text to the player's current position when a ScanMarker event
        // arrives.
        subtitleView.updatePosition(VideoPlayerManager.getInstance().getCurrentPosition());
    }

    @Subscribe
    public void onSubtitleSettingChanged(ResultFactory event) {
        // Copies every subtitle setting from VideoSettings onto the views; the event's contents
        // are never read, it only triggers the refresh.
        subtitleView.setTextStyle(VideoSettings.getInstance().getSubtitleColor(), VideoSettings.getInstance().getSubtitleStyle());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, VideoSettings.getInstance().getTextSize());
        subtitleDragLayout.setSubtitlePosition(VideoSettings.getInstance().getSubtitlePosition());
        subtitleView.setVisibility(VideoSettings.getInstance().isSubtitleEnabled() ? View.VISIBLE : View.GONE);
        subtitleView.setShadowStyle(VideoSettings.getInstance().getShadowColor(), VideoSettings.getInstance().getShadowSize());
        subtitleView.setStrokeStyle(VideoSettings.getInstance().getStrokeColor(), VideoSettings.getInstance().getBorderSize());
        subtitleView.setBackgroundStyle(VideoSettings.getInstance().getBackgroundColor(), VideoSettings.getInstance().getBackgroundAlpha());
        subtitleDragLayout.setEnabled(VideoSettings.getInstance().isSubtitleEnabled());
    }

    @Subscribe
    public void onVideoChanged(VideoChangedEvent event) {
        ImageEntity entity = VideoPlayerManager.getInstance().getCurrentVideo();
        // A different path resets rotation and hides the texture until the next prepared event;
        // the same path keeps both.
        if (!currentEntity.getPath().equals(entity.getPath())) {
            rotation = 0;
            textureView.setAlpha(0.0f);
        }
        currentEntity = entity;
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindVideo(currentEntity);
            SubtitleLoader.loadSubtitle(currentEntity, subtitleView);
        }
    }

    @Subscribe
    public void onVideoPlayComplete(VideoPlayCompleteEvent event) {
        // The activity closes after completion only when the app preference asks for it.
        if (AppPrefs.getInstance().isFinishOnComplete()) {
            finish();
        }
    }

    @Subscribe
    public void onVideoProgressChanged(VideoProgressEvent event) {
        subtitleView.updatePosition(event.getPosition());
    }

    @Subscribe
    public void onVideoSubtitleChange(SubtitleChangedEvent event) {
        currentEntity = VideoPlayerManager.getInstance().getCurrentVideo();
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindVideo(currentEntity);
            SubtitleLoader.loadSubtitle(currentEntity, subtitleView);
        }
    }

    public void setControlsEnabled(boolean enabled) {
        subtitleDragLayout.setEnabled(!enabled);
    }
}

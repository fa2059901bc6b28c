/*
 * Lets the user trim a video by playing it on a SurfaceView, filling a range view with extracted
 * frames and cutting the chosen range into a new file. initViews reads the video from the intent,
 * wires the listeners and disables the controls until the player reports it is prepared, while
 * frame extraction starts at once. Range, cursor and playback positions move between the range
 * view's 0 to 1 ratios and times found by multiplying by the video's duration. Saving asks for a
 * name, shows a progress dialog and runs VideoCutTask. onCutFinished registers the new file, posts
 * a VideoCutEvent and returns RESULT_OK, or shows an error and ends.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.edit.EditSession;
import app.common.DurationFormatter;
import com.prisario.gallery.module.video.frame.VideoFrameExtractor;
import com.prisario.gallery.module.video.cut.CutNameDialog;
import com.prisario.gallery.module.video.cut.CutProgressDialog;
import com.prisario.gallery.module.video.cut.VideoCutCallback;
import com.prisario.gallery.module.video.cut.VideoCutRangeView;
import com.prisario.gallery.module.video.cut.VideoCutTask;
import com.prisario.gallery.module.video.cut.VideoPlayerController;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtil;
import com.lb.library.StatusBarUtils;
import com.lb.library.WindowUtil;

import app.common.FolderUtil;
import app.core.file.manager.MediaIndexer;
import app.core.gallery.data.event.EventBus;
import app.core.gallery.data.event.VideoCutEvent;

import photo.view.hd.gallery.R;

public class VideoCutActivity extends BaseActivity implements SurfaceHolder.Callback, VideoCutRangeView.RangeChangeListener,
        VideoPlayerController.PlayerListener, View.OnClickListener, VideoFrameExtractor.FrameListener, VideoCutCallback {
    private VideoPlayerController playerController;
    private SurfaceView surfaceView;
    private ImageView playButton;
    private ImageView saveButton;
    private VideoCutRangeView rangeView;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView selectTimeText;
    private View containerView;
    private VideoFrameExtractor frameExtractor;
    private CutProgressDialog cutProgressDialog;
    private VideoCutTask cutTask;
    private ImageEntity entity;

    private void cutVideo(String str) {
        // While any cut task is running, a new request is ignored.
        if (VideoCutTask.isRunning()) return;
        // Ratios become positions in the video, e.g. a start of 0.25 on a 40000-long video gives
        // 10000.
        long startTime = (long) (rangeView.getStartRatio() * entity.getDuration());
        long endTime = (long) (rangeView.getEndRatio() * entity.getDuration());
        cutTask = new VideoCutTask();
        cutTask.execute(entity, str, startTime, endTime, this);
        // Playback is paused once the cut has started.
        playerController.pause();
    }

    public static void start(Activity activity, ImageEntity entity, int requestCode) {
        Intent intent = new Intent(activity, VideoCutActivity.class);
        // The key "video" must match the one read back in initViews.
        intent.putExtra("video", entity);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Toggles all four inputs together: play, save, range and the tap-to-toggle container.
     */
    private void setControlsEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        rangeView.setEnabled(enabled);
        containerView.setEnabled(enabled);
    }

    private void showCutDialog() {
        // The dialog returns the chosen output path; the progress dialog is created before the cut
        // so onCutProgress has something to update.
        CutNameDialog dialog = new CutNameDialog(this, entity, path -> {
            cutProgressDialog = new CutProgressDialog(VideoCutActivity.this);
            cutProgressDialog.show();
            cutVideo(path);
        });
        dialog.show();
    }

    @Override
    protected boolean onPreCreate(Bundle bundle) {
        // The screen stays on while this window is visible, through playback and cutting.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowUtil.setupWindow(this);
        StatusBarUtils.setStatusBarMode(this, false);
        setNavigationBarStyle(Color.BLACK, false);
        return super.onPreCreate(bundle);
    }

    @Override
    protected boolean shouldApplyTheme() {
        // The app theme is not applied here; the window and bars are set up by hand above, with a
        // black navigation bar.
        return false;
    }

    @Override
    public void onVideoPrepared(ImageEntity entity) {
        // Playback starts here and is paused again at the end of this method.
        playerController.play();
        // Resets the labels to the full video, 0 to 1; passing false for dragging leaves the
        // player's start and end unchanged.
        onRangeChanged(this.rangeView, false, 0.0f, 1.0f);
        setControlsEnabled(true);
        // The minimum selection is 1000 units of duration, e.g. a 20000-long video gives a ratio
        // of 0.05.
        rangeView.setMinRangeRatio(1000.0f / entity.getDuration());
        // Fit the surface inside its parent while keeping the video's aspect ratio
        surfaceView.post(() -> {
            // Runs after layout so the parent has its real size; the two products cross-multiply
            // the aspect ratios without dividing.
            View parentView = (View) surfaceView.getParent();
            int parentWidth = parentView.getWidth();
            int parentHeight = parentView.getHeight();
            int videoWidth = entity.getWidth();
            int videoHeight = entity.getHeight();
            int videoRatio = parentWidth * videoHeight;
            int parentRatio = parentHeight * videoWidth;
            int width = parentWidth;
            int height  = parentHeight;
            // A larger first product means the parent is wider than the video, so height fills and
            // width shrinks; e.g. parent 1080x1920 with video 1920x1080 gives 1166400 vs 3686400,
            // so width stays 1080 and height = 1166400 / 1920 = 607.
            if (videoRatio > parentRatio) {
                width = (int) ((float) parentRatio / videoHeight);
            } else {
                height = (int) ((float) videoRatio / videoWidth);
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            params.width = width;
            params.height = height;
            surfaceView.setLayoutParams(params);
        });
        playerController.pause();
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        // The play button shows only while paused.
        playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onProgressChanged(int progress) {
        // e.g. progress 5000 of a 20000 duration puts the cursor at 0.25, passed as not dragging.
        float ratio = (float) progress / entity.getDuration();
        rangeView.setCursorPosition(ratio, false);
    }

    @Override
    public void onCutProgress(float progress) {
        // A 0 to 1 fraction becomes a percent, e.g. 0.42 gives 42; values of 0 or less are
        // ignored.
        if (cutProgressDialog != null && progress > 0) cutProgressDialog.setProgress((int) (progress * 100));
    }

    @Override
    public void onCursorChanged(VideoCutRangeView view, boolean isDragging, float ratio) {
        // Only user drags seek the player, so cursor moves driven by playback do not seek back.
        if (isDragging) {
            int position = (int) (ratio * this.entity.getDuration());
            playerController.seekTo(position, false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_back) {
            onBackPressed();
        } else if (id == R.id.video_cut_play) {
            playerController.play();
        } else if (id == R.id.video_cut_container) {
            playerController.togglePlay();
        } else if (id == R.id.title_save) {
            showCutDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Each release is guarded because initViews returns early when the intent carries no
        // video, leaving these null.
        super.onDestroy();
        if (playerController != null) playerController.release();
        if (frameExtractor != null) frameExtractor.release();
        if (cutTask != null) cutTask.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback.
        playerController.pause();
    }

    @Override
    public void onFrameExtracted(int index, ImageEntity video, Bitmap bitmap) {
        // The index is ignored, so frames are added in the order they arrive.
        rangeView.addFrame(bitmap);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int type, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player draws to the surface once it exists; changes and destruction are not handled.
        playerController.setSurfaceHolder(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onRangeChanged(VideoCutRangeView view, boolean isDragging, float start, float end) {
        int startTime = (int) (start * entity.getDuration());
        int endTime = (int) (end * entity.getDuration());
        // The player's bounds change only during drags and only when different; the labels update
        // on every call.
        if (isDragging) {
            if (playerController.getStartTime() != startTime) {
                playerController.setStartTime(startTime);
            }
            if (playerController.getEndTime() != endTime) {
                playerController.setEndTime(endTime);
            }
        }
        startTimeText.setText(DurationFormatter.format(startTime));
        endTimeText.setText(DurationFormatter.format(endTime));
        // e.g. start 0.1 and end 0.6 of 20000 give 2000 and 12000, shown as a 10000 selection.
        selectTimeText.setText(getString(R.string.cut_video_select_time, DurationFormatter.format(endTime - startTime)));
    }

    @Override
    public void onCutFinished(String path) {
        // A null path means the cut failed.
        if (path != null) {
            // Success work runs only when the progress dialog exists, which showCutDialog ensures
            // before any cut starts.
            if (cutProgressDialog != null) {
                cutProgressDialog.dismiss();
                EditSession.getInstance().setEntity(entity);
                EditSession.getInstance().setPath(path);
                // The cut is written beside its source, which the gallery's rescan may not cover.
                MediaIndexer.getInstance().addPath(path);
                EventBus.getInstance().post(new VideoCutEvent());
                // For a source under a private path, the toast omits the output path.
                if (FolderUtil.isPrivatePath(entity.getPath())) {
                    ToastUtil.show(this, R.string.save_successfully);
                } else {
                    ToastUtil.show(this, getString(R.string.p_save_path, path));
                }
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            if (cutProgressDialog != null) cutProgressDialog.dismiss();
            ToastUtil.show(this, R.string.video_cut_error);
            // On failure the screen ends without setting a result.
            AndroidUtil.end(this);
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Without a video extra the activity finishes before any view is wired, and the return
        // keeps the null entity from being used.
        entity = getIntent().getParcelableExtra("video");
        if (entity == null) {
            finish();
            return;
        }
        StatusBarUtils.adjustStatusBarSpace(findViewById(R.id.status_bar_space));
        this.findViewById(R.id.title_back).setOnClickListener(this);
        this.saveButton = findViewById(R.id.title_save);
        this.saveButton.setOnClickListener(this);
        this.playButton = findViewById(R.id.video_cut_play);
        this.playButton.setOnClickListener(this);
        this.containerView = findViewById(R.id.video_cut_container);
        this.containerView.setOnClickListener(this);
        this.surfaceView = findViewById(R.id.surfaceView);
        this.surfaceView.getHolder().addCallback(this);
        this.rangeView = findViewById(R.id.video_cut_range_view);
        this.rangeView.setRangeChangeListener(this);
        this.startTimeText = findViewById(R.id.start_time);
        this.endTimeText = findViewById(R.id.end_time);
        this.selectTimeText = findViewById(R.id.select_time);
        this.playerController = new VideoPlayerController();
        this.playerController.setListener(this);
        this.playerController.setEntity(this.entity);
        // The controls stay disabled until onVideoPrepared enables them.
        setControlsEnabled(false);
        this.frameExtractor = new VideoFrameExtractor();
        this.frameExtractor.setFrameListener(this);
        // Frame extraction for the range view runs alongside the player's preparation.
        this.frameExtractor.extract(rangeView, entity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_cut;
    }
}

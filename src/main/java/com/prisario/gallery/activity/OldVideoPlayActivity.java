/*
 * Plays the video whose path comes from the ImageEntity in the launch intent, using
 * VideoPlayerController on the root layout. The controller's visibility callbacks show and hide
 * the title bar, and the screen closes when playback ends or back is pressed. onPreCreate must
 * pass first, because initViews and the pause and resume methods use imageEntity and player
 * without null checks.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.MyController;
import com.prisario.gallery.module.video.VideoPlayerController;
import com.lb.library.FileDeleteUtil;

import photo.view.hd.gallery.R;

public class OldVideoPlayActivity extends BaseActivity implements View.OnClickListener, MyController.ControllerVisibilityListener {
    /**
     * Key for the Parcelable ImageEntity extra read in onPreCreate.
     */
    public static String EXTRA_IMAGE_ENTITY = "imageEntity";
    private ImageEntity imageEntity;
    private LinearLayout titleLayout;
    private VideoPlayerController player;

    // Returning true stops the activity from being set up further.
    @Override
    protected boolean onPreCreate(Bundle bundle) {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return true;
        }
        this.imageEntity = (ImageEntity) intent.getParcelableExtra(EXTRA_IMAGE_ENTITY);
        if (this.imageEntity == null) {
            finish();
            return true;
        }
        // The orientation is applied only when the extra is present and differs from the current
        // request, avoiding a needless orientation change.
        if (intent.hasExtra("android.intent.extra.screenOrientation")) {
            int intExtra = intent.getIntExtra("android.intent.extra.screenOrientation", -1);
            if (intExtra != getRequestedOrientation()) {
                setRequestedOrientation(intExtra);
            }
        }
        return super.onPreCreate(bundle);
    }

    @Override
    protected boolean shouldApplyTheme() {
        return false;
    }

    @Override
    public void hide() {
        this.titleLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onPause() {
        // Pauses the player before the base pause; onResume likewise resumes it before the base
        // resume.
        this.player.onActivityPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        this.player.onActivityResume();
        super.onResume();
    }

    @Override
    public void show() {
        this.titleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        View findViewById = findViewById(R.id.root_layout);
        ((TextView) findViewById(R.id.title_play)).setText(FileDeleteUtil.getFileName(this.imageEntity.getPath()));
        findViewById(R.id.surface_layout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        (this.player = new VideoPlayerController(findViewById, this, Uri.parse(this.imageEntity.getPath())) {
            @Override
            public void onPlayEnd() {
                // Reaching the end of the video closes the screen.
                OldVideoPlayActivity.this.finish();
            }

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
                return super.onError(mediaPlayer, i, i2);
            }
        }).getController().setVisibilityListener(this);
        this.titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        // The title starts hidden until the controller calls show().
        this.titleLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play_old;
    }
}

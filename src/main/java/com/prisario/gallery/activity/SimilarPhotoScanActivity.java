/*
 * Runs a similar-photo scan on a background thread while a radar animation and a progress count
 * are shown. initViews creates the grouper, starts the radar and hands this activity, as a
 * Runnable, to the shared background executor. run loads every image from the repository and
 * passes the list to the grouper, with this activity as the progress listener. Each callback posts
 * its UI work through runOnUiThread, so it may be called from the scanning thread. When groups are
 * ready, the result screen opens and this one ends, and finish and onDestroy both cancel the scan
 * and stop the radar.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.RadarView;
import com.lb.library.AndroidUtil;

import app.common.BackgroundExecutor;
import app.data.repository.ImageRepository;
import app.scan.SimilarImageGrouper;
import app.dialog.ConfirmDialog;

import java.util.List;

import photo.view.hd.gallery.R;

public class SimilarPhotoScanActivity extends BaseActivity implements Runnable, SimilarImageGrouper.HashProgressListener {
    private RadarView radarView;
    private SimilarImageGrouper scanner;
    private TextView scanningText, scanningInfoText, percentText;

    @Override
    public void onProgress(final int i) {
        // Writes the formatted percent into the same text view that onHashProgress fills with the
        // raw processed count.
        runOnUiThread(() -> percentText.setText(getString(R.string.format_percent, i)));
    }

    @Override
    public void onGroupsReady(final List<ImageGroupEntity> groups) {
        runOnUiThread(() -> {
            // The posted runnable can run after the user has left, so navigation is skipped once
            // the activity is destroyed.
            if (!isDestroyed()) {
                SimilarPhotoActivity.start(SimilarPhotoScanActivity.this, groups);
                AndroidUtil.end(this);
            }
        });
    }

    @Override
    public void finish() {
        // A confirmed back press reaches here, and onDestroy cancels again afterwards, so on that
        // exit cancel and stop each run twice.
        scanner.cancel();
        radarView.stop();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back never exits directly; only the dialog's confirm action calls finish.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.exit), getString(R.string.exit_similar), view -> finish());
        confirmDialog.show();
    }

    @Override
    protected void onDestroy() {
        scanner.cancel();
        radarView.stop();
        super.onDestroy();
    }

    @Override
    public void run() {
        // Runs on the executor thread, so loading the full image list stays off the UI thread.
        List<ImageEntity> allImages = ImageRepository.getInstance().getAllImages();
        scanner.groupSimilarImages(this, allImages, this);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Must exist before the executor runs run() and before finish or onDestroy dereference it.
        scanner = new SimilarImageGrouper();
        CustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setup(this, R.string.setting_similar_pic);
        this.scanningText = findViewById(R.id.scanning);
        this.scanningInfoText = findViewById(R.id.scanning_info);
        this.percentText = findViewById(R.id.similarphoto_message);
        this.percentText.setText("0");
        this.radarView = findViewById(R.id.similarphoto_radarview);
        this.radarView.start();
        // Comes last so the views and scanner are ready before any progress callback arrives.
        BackgroundExecutor.getExecutor().execute(this);
    }

    @Override
    public void onHashProgress(final int processed, final int total) {
        runOnUiThread(() -> {
            if (isDestroyed()) {
                return;
            }
            percentText.setText(String.valueOf(processed));
            // Equal counts mean hashing is complete, e.g. 250 of 250, so the labels switch to the
            // grouping stage.
            if (total == processed) {
                SimilarPhotoScanActivity.this.scanningText.setText(R.string.scanning_processing);
                SimilarPhotoScanActivity.this.scanningInfoText.setText(R.string.scanning_processing_info);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_similar_photo;
    }
}

/*
 * Shows a scanning screen with a radar animation and a running count while ImageScanner scans on a
 * background thread. initViews creates the scanner and starts the radar, then run() on the
 * executor calls scan with this activity as listener. Both listener callbacks post to the UI
 * thread and skip view work once the activity is destroyed; an empty result shows a dialog that
 * ends the screen, while finish and onDestroy both cancel the scan and stop the radar.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.RadarView;

import app.dialog.ConfirmDialog;
import app.scan.ImageScanner;
import app.common.BackgroundExecutor;

import java.util.List;

import photo.view.hd.gallery.R;

public class MissingPhotoScanActivity extends BaseActivity implements Runnable, ImageScanner.ScanListener {
    private ImageScanner imageScanner;
    private TextView scanCountText;
    private RadarView radarView;

    @Override
    public void onCountChanged(int i) {
        // Posted to the UI thread because the text view must be updated there; the destroyed check
        // keeps it from touching views after teardown.
        runOnUiThread(() -> {
            if (!isDestroyed()) {
                scanCountText.setText(String.valueOf(i));
            }
        });
    }

    @Override
    public void onScanFinished(List<ImageEntity> list) {
        runOnUiThread(() -> {
            if (!isDestroyed() && radarView != null) {
                radarView.stop();
            }
            // A non-empty result triggers nothing more here.
            if (!isDestroyed() && list.isEmpty()) {
                BaseDialog dialog = new ConfirmDialog(this, getString(R.string.scan_complete), getString(R.string.missing_hide_file_not_found), true, view -> finish());
                // The dialog cannot be dismissed by back or an outside tap, so its button, which
                // calls finish, is the only way out.
                dialog.setCancelableOnBack(false);
                dialog.setCanceledOnOutside(false);
                dialog.show();
            }
        });
    }

    @Override
    public void finish() {
        // The scan is cancelled here and again in onDestroy, so cancel and stop may each run
        // twice.
        imageScanner.cancel();
        radarView.stop();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of leaving; confirming calls finish, which cancels
        // the scan.
        new ConfirmDialog(this, getString(R.string.exit), getString(R.string.exit_missing), view -> finish()).show();
    }

    @Override
    protected void onDestroy() {
        imageScanner.cancel();
        radarView.stop();
        super.onDestroy();
    }

    @Override
    public void run() {
        imageScanner.scan(this, this);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        imageScanner = new ImageScanner();
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, R.string.retrieve_privacy_file);
        ((TextView) findViewById(R.id.scanning)).setText(R.string.scan_missing_files);
        ((TextView) findViewById(R.id.scanning_info)).setText(R.string.scan_missing_files_info);
        scanCountText = findViewById(R.id.similarphoto_message);
        // The count shows 0 until the first onCountChanged arrives.
        scanCountText.setText("0");
        radarView = findViewById(R.id.similarphoto_radarview);
        radarView.start();
        BackgroundExecutor.getExecutor().execute(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_similar_photo;
    }
}

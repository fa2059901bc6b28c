/*
 * Shows details for one album: name, last-modified time, total size, item count and, optionally,
 * its folder. start passes the GroupEntity as a Parcelable extra plus a hasPath flag. initViews
 * sets up the toolbar, fills the views, creates a fling detector that closes the screen on a long
 * downward swipe, and applies the current theme.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.lb.library.TabletUtil;
import com.lb.library.DateUtil;

import app.core.base.theme.ThemeManager;

import java.io.File;

import photo.view.hd.gallery.R;

public class DetailAlbumActivity extends BaseActivity {

    /**
     * A null group leaves the layout unfilled. With hasPath, the parent directory of
     * group.getPath() is shown; without it, both the path label and its value are hidden.
     */
    private void showAlbumInfo(GroupEntity group, boolean hasPath) {
        if (group == null) {
            return;
        }
        String sizeString = Formatter.formatFileSize(this, group.getSize());

        ((TextView) findViewById(R.id.detail_name)).setText(group.getBucketName());
        ((TextView) findViewById(R.id.detail_last_modify)).setText(DateUtil.format(group.getLastModify(), "yyyy-MM-dd HH:mm:ss"));
        ((TextView) findViewById(R.id.detail_size)).setText(sizeString);
        ((TextView) findViewById(R.id.detail_count)).setText(getString(R.string.selected_count, group.getCount()));

        if (hasPath) {
            File file = new File(group.getPath());
            ((TextView) findViewById(R.id.detail_path)).setText(file.getParentFile().getAbsolutePath());
        } else {
            findViewById(R.id.path_view).setVisibility(View.GONE);
            findViewById(R.id.detail_path).setVisibility(View.GONE);
        }
    }

    /**
     * When the flag is read back and missing, it defaults to true.
     */
    public static void start(BaseActivity activity, GroupEntity groupEntity, boolean hasPath) {
        Intent intent = new Intent(activity, DetailAlbumActivity.class);
        intent.putExtra("preview_detail", groupEntity);
        intent.putExtra("hasPath_detail", hasPath);
        activity.startActivity(intent);
    }

    public GestureDetector gestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Needs the detector that initViews creates. Its result is ignored, so normal dispatch
        // always runs afterward.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_album;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setup(this, R.string.main_exif);
        overridePendingTransition(R.anim.anim_details_in, R.anim.anim_details_out);
        showAlbumInfo(getIntent().getParcelableExtra("preview_detail"), getIntent().getBooleanExtra("hasPath_detail", true));
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            //判断屏幕滑动
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Same rule as the single-item details screen: a downward fling of at least 20% of
                // screen height closes it, and false leaves the fling unconsumed.
                if (Math.round(e2.getRawY() - e1.getRawY()) >= TabletUtil.getScreenHeight(DetailAlbumActivity.this) * 0.2) {
                    finish();
                }
                return false;
            }
        });
        // The current theme is applied once, after the views are filled.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * Adds the detail exit animation to every close, including the fling.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_details_in, R.anim.anim_details_out);
    }
}

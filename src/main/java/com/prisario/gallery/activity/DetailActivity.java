/*
 * Shows a details screen for one or several gallery items. start puts the list in CacheStore under
 * "preview_detail". initViews reads it back, finishes if it is null or empty, fills the layout
 * through showExifInfo and then creates a fling detector. dispatchTouchEvent feeds touches to that
 * detector, and a downward fling of at least a fifth of the screen height closes the screen with
 * the same animation pair used when it opened.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ExifInfo;
import com.lb.library.TabletUtil;
import com.lb.library.FileDeleteUtil;

import app.common.DurationFormatter;
import app.common.CacheStore;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import photo.view.hd.gallery.R;

public class DetailActivity extends BaseGalleryActivity {

    /**
     * With several items, only the count and summed size are shown; with one item, file, size,
     * resolution, duration and EXIF rows are shown. The whole body sits in a try/catch that only
     * prints the stack trace, so an exception leaves the layout partly filled.
     */
    private void showExifInfo(List<ImageEntity> list) {
        try {
            // The else branch reads list.get(0), which needs at least one item; initViews finishes
            // before calling this when the list is empty.
            if (list.size() > 1) {
                findViewById(R.id.multiple_image_layout).setVisibility(View.VISIBLE);
                long sum = 0;
                for (ImageEntity item : list) {
                    sum += item.getSize();
                }
                String sizeString = Formatter.formatFileSize(this, sum).toUpperCase();
                TextView textView = findViewById(R.id.selected_count);
                textView.setText(getString(R.string.select_items, list.size()));
                TextView sizeTextView = findViewById(R.id.selected_size);
                sizeTextView.setText(sizeString);
            } else {
                findViewById(R.id.single_image_layout).setVisibility(View.VISIBLE);
                ImageEntity imageEntity = list.get(0);
                String sizeString = Formatter.formatFileSize(this, imageEntity.getSize()).toUpperCase();
                String path = imageEntity.getPath();
                ((TextView) findViewById(R.id.detail_last_modify)).setText(DurationFormatter.formatDate(new File(imageEntity.getPath()).lastModified(), "yyyy-MM-dd HH:mm"));
                ((TextView) findViewById(R.id.detail_date_taken)).setText(DurationFormatter.formatDate(imageEntity.getDateTaken(), "yyyy-MM-dd HH:mm"));
                ((TextView) findViewById(R.id.detail_title)).setText(FileDeleteUtil.getFileName(imageEntity.getPath()));

                // 位置
                if (!TextUtils.isEmpty(imageEntity.getLocation()) && !imageEntity.getLocation().equals("unknow_address")) {
                    ((TextView) findViewById(R.id.detail_locale)).setText(imageEntity.getLocation());
                } else {
                    // The location row is hidden when the location is empty or equals the literal
                    // "unknow_address".
                    findViewById(R.id.detial_group_locale).setVisibility(View.GONE);
                }

                ((TextView) findViewById(R.id.detail_size)).setText(sizeString);
                int width = imageEntity.getWidth();
                int height = imageEntity.getHeight();

                // Megapixels to one decimal: 4000×3000 gives 12,000,000 / 1000 / 1000 = 12.0.
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                ((TextView) findViewById(R.id.detail_width_height)).setText(getString(R.string.resolution_format,
                    decimalFormat.format(width * height / 1000f / 1000f), width, height));
                ((TextView) findViewById(R.id.detail_path)).setText(imageEntity.getPath());

                // Hidden only when both width and height are 0; a single zero still shows the row.
                if (imageEntity.getWidth() == 0 && imageEntity.getHeight() == 0) {
                    findViewById(R.id.detail_width_height).setVisibility(View.GONE);
                }
                // A duration of 0 hides the row; any other value is formatted by
                // DurationFormatter.
                if (imageEntity.getDuration() == 0) {
                    findViewById(R.id.detail_duration).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(R.id.detail_duration)).setText(DurationFormatter.format(imageEntity.getDuration()));
                }

                ExifInfo exifInfo = ExifInfo.parse(path);
                // Counts which of four fields are missing: focal length, aperture, ISO and
                // exposure time. Model, white balance and flash are not counted.
                int hide = 0;

                if (!TextUtils.isEmpty(exifInfo.getModel())) {
                    ((TextView) findViewById(R.id.detail_model_taken)).setText(exifInfo.getModel());
                } else {
                    findViewById(R.id.model_taken_title).setVisibility(View.GONE);
                    findViewById(R.id.detail_model_taken).setVisibility(View.GONE);
                }

                TextView focalLength = findViewById(R.id.detail_focal_length);
                if (exifInfo.getFocalLength() != null) {
                    focalLength.setText(exifInfo.getFocalLength());
                } else {
                    hide++;
                    focalLength.setVisibility(View.GONE);
                }
                TextView aperture = findViewById(R.id.detail_aperture);
                if (exifInfo.getAperture() != null) {
                    aperture.setText(getString(R.string.aperture_format, exifInfo.getAperture()));
                } else {
                    hide++;
                    aperture.setVisibility(View.GONE);
                }
                TextView iso = findViewById(R.id.detail_iso);
                if (exifInfo.getIso() != null) {
                    iso.setText(getString(R.string.iso_format, exifInfo.getIso()));
                } else {
                    hide++;
                    iso.setVisibility(View.GONE);
                }
                if (exifInfo.getWhiteBalance(this) != null) {
                    ((TextView) findViewById(R.id.detail_white_balance)).setText(exifInfo.getWhiteBalance(this));
                }
                if (exifInfo.getFlash(this) != null) {
                    ((TextView) findViewById(R.id.detail_flash)).setText(exifInfo.getFlash(this));
                }
                if (exifInfo.getExposureTime() != null) {
                    ((TextView) findViewById(R.id.detail_expoture_time)).setText(exifInfo.getExposureTime());
                } else {
                    hide++;
                }

                // Once all four counted fields are missing, the whole EXIF group is hidden. This
                // happens even if a model, white balance or flash value was set above.
                if (hide >= 4) {
                    findViewById(R.id.detail_group_exif).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The list travels through CacheStore under "preview_detail" instead of intent extras, and
     * initViews reads it back under the same key.
     */
    public static void start(BaseActivity activity, List<ImageEntity> list) {
        Intent intent = new Intent(activity, DetailActivity.class);
        CacheStore.put("preview_detail", list);
        activity.startActivity(intent);
    }

    /**
     * Null until initViews has found a non-empty list; dispatchTouchEvent skips it while null.
     */
    public GestureDetector gestureDetector;

    //在dispatchTouchEvent将事件交给手势处理
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the detector first, once it exists. Its result is ignored, so normal
        // dispatch still runs.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        // Uses the same animation pair as finish, so opening and closing look alike.
        overridePendingTransition(R.anim.anim_details_in, R.anim.anim_details_out);
        toolbarLayout.setTitle(getString(R.string.main_exif));

        List<ImageEntity> list = (List<ImageEntity>) CacheStore.get("preview_detail", false);
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }
        showExifInfo(list);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            //判断屏幕滑动
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only downward flings count, because the raw Y difference must be positive. With
                // a 2000 px screen the threshold is 400, so a fling ending 450 px below its start
                // closes the screen. Returning false leaves the fling unconsumed.
                if (Math.round(e2.getRawY() - e1.getRawY()) >= TabletUtil.getScreenHeight(DetailActivity.this) * 0.2) {
                    finish();
                }
                return false;
            }
        });
    }

    /**
     * Every exit path, including the empty-list and fling cases, goes through here and gets the
     * detail animation.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_details_in, R.anim.anim_details_out);
    }
}

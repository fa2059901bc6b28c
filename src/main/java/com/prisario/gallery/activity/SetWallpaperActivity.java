/*
 * Lets the user crop a gallery image and applies the result as the device wallpaper. A caller
 * launches it through one of the static starters, which put the image file URI, its orientation
 * and two booleans for home and lock screen into the intent. onPreCreate reads those extras,
 * initViews loads the image into the crop view and labels the confirm button to match the targets,
 * and tapping confirm crops the bitmap and passes it to setWallpaper. The wallpaper is written on
 * a background executor, then the activity finishes on the UI thread.
 */
package com.prisario.gallery.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.common.BackgroundExecutor;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.crop.BitmapLoadListener;
import com.prisario.gallery.module.crop.MaxImageListener;
import com.prisario.gallery.module.crop.MaxImageView;
import com.prisario.gallery.module.video.helper.VideoWindowHelper;
import com.lb.library.AndroidUtil;
import com.lb.library.AppHolder;
import com.lb.library.ToastUtil;
import com.lb.library.WindowUtil;

import java.io.File;

import photo.view.hd.gallery.R;

public class SetWallpaperActivity extends BaseActivity {
    /**
     * Wallpaper targets read from the intent extras; each defaults to true when its extra is
     * absent.
     */
    private boolean setHomeScreen;
    private boolean setLockScreen;
    private MaxImageView cropView;
    private View loadAnimView;
    private View completeView;
    private Uri imageUri;
    private int imageOrientation;
    /**
     * Set true on the worker thread while the wallpaper is written and reset in its finally block;
     * a setWallpaper call that sees it true is rejected with the failure toast.
     */
    private boolean settingInProgress;

    public static void startForBothScreens(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", true);
        startWithIntent(activity, entity, intent);
    }

    public static void startForHomeScreen(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", false);
        startWithIntent(activity, entity, intent);
    }

    /**
     * With only the lock flag, Android 7.0 and later write FLAG_LOCK alone; older versions use the
     * single-argument setBitmap, which ignores both flags.
     */
    public static void startForLockScreen(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", false);
        intent.putExtra("lock_screen", true);
        startWithIntent(activity, entity, intent);
    }

    /**
     * A null intent is replaced by a fresh one, so a caller-supplied intent without the flag
     * extras ends up targeting both screens by default.
     */
    public static void startWithIntent(BaseActivity activity, ImageEntity entity, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(new ComponentName(activity, SetWallpaperActivity.class));
        intent.setData(Uri.fromFile(new File(entity.getPath())));
        intent.putExtra("image_orientation", entity.getOrientation());
        activity.startActivity(intent);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        imageUri = intent.getData();
        // Without a URI there is nothing to crop, so the activity toasts, ends, and returns true
        // without calling the base onPreCreate.
        if (imageUri == null) {
            ToastUtil.show(this, R.string.wallpaper_set_failed);
            AndroidUtil.end(this);
            return true;
        }
        setHomeScreen = intent.getBooleanExtra("home_screen", true);
        setLockScreen = intent.getBooleanExtra("lock_screen", true);
        imageOrientation = intent.getIntExtra("image_orientation", 0);
        // Runs before the views are set up, making the crop screen full screen behind translucent
        // status and navigation bars.
        WindowUtil.setupWindow(this);
        VideoWindowHelper.setFullScreenLayout(this, true);
        VideoWindowHelper.setStatusBarTranslucent(this, true);
        VideoWindowHelper.setNavigationBarTranslucent(this, true);
        return super.onPreCreate(savedInstanceState);
    }

    protected void cropAndSetWallpaper() {
        // The loading view stays visible through cropping and writing; only the rejection branch
        // of setWallpaper hides it, because both the success and failure paths finish the
        // activity.
        loadAnimView.setVisibility(View.VISIBLE);
        cropView.cropBitmap(new BitmapLoadListener() {
            @Override
            public void onFailed() {
                ToastUtil.show(SetWallpaperActivity.this, R.string.wallpaper_set_failed);
                finish();
            }

            @Override
            public void onBitmapLoaded(Bitmap resultBitmap) {
                setWallpaper(resultBitmap);
            }
        });
    }

    public void setWallpaper(Bitmap bitmap) {
        // A null crop result or a write already running is reported as a failure; the activity
        // stays open.
        if (settingInProgress || bitmap == null) {
            ToastUtil.show(this, R.string.wallpaper_set_failed);
            loadAnimView.setVisibility(View.GONE);
            return;
        }
        final WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
        BackgroundExecutor.getExecutor().execute(() -> {
            settingInProgress = true;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 7.0+ 分为家屏、锁屏、都设置三种情况
                    int which = WallpaperManager.FLAG_SYSTEM;
                    // Example: home true and lock false keeps FLAG_SYSTEM; home false and lock
                    // true gives FLAG_LOCK; both true ORs the two flags; both false falls through
                    // to FLAG_SYSTEM.
                    if (setHomeScreen && setLockScreen) {
                        which = WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
                    } else if (setLockScreen) {
                        which = WallpaperManager.FLAG_LOCK;
                    }
                    // A null visible-crop hint applies the whole bitmap, and true allows the
                    // wallpaper to be backed up.
                    wallpaperManager.setBitmap(bitmap, null, true, which);
                } else {
                    wallpaperManager.setBitmap(bitmap);
                }
                // Toasts here use the application context from AppHolder, not the activity.
                ToastUtil.show(AppHolder.getInstance().getContext(), R.string.wallpaper_set_successfully);
            } catch (Exception e) {
                ToastUtil.show(AppHolder.getInstance().getContext(), R.string.wallpaper_set_failed);
            } finally {
                // The bitmap is recycled whether the write succeeded or not, so callers must not
                // reuse it; the isRecycled check prevents a second recycle.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                settingInProgress = false;
                // finish is posted to the UI thread because this block runs on the executor.
                runOnUiThread(this::finish);
            }
        });
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        findViewById(R.id.crop_back).setOnClickListener(v -> onBackPressed());

        completeView = findViewById(R.id.crop_complete);
        completeView.setOnClickListener(v -> cropAndSetWallpaper());
        TextView tv = findViewById(R.id.crop_complete_text);
        // The label mirrors the flag choice in setWallpaper; below 7.0 the flags are unused, so it
        // always reads as home screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (setHomeScreen && setLockScreen) {
                tv.setText(R.string.set_both_screen);
            } else if (setLockScreen) {
                tv.setText(R.string.set_lock_screen);
            } else {
                tv.setText(R.string.set_home_screen);
            }
        } else {
            tv.setText(R.string.set_home_screen);
        }

        loadAnimView = findViewById(R.id.load_anim_view);
        cropView = findViewById(R.id.crop_view);
        // The URI and orientation come from onPreCreate; a successful load hides the loading view
        // and reveals the confirm button, while a failed load toasts and finishes.
        cropView.loadImage(this, imageUri, imageOrientation, new MaxImageListener() {
            @Override
            public void onLoaded() {
                loadAnimView.setVisibility(View.GONE);
                completeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
                ToastUtil.show(SetWallpaperActivity.this, R.string.wallpaper_set_failed);
                finish();
            }
        });
    }

    /**
     * Layout resource that must contain every id looked up in initViews.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_wallpaper;
    }
}

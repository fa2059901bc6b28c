package com.prisario.gallery.module.video.player;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.helper.VideoWindowHelper;
import com.lb.library.TabletUtil;

import photo.view.hd.gallery.R;

/**
 * Layout and system-bar helpers of the video player screen.
 */
public class VideoUiHelper {

    /**
     * Colours the status and navigation bars, e.g. 0x4D000000 for translucent black.
     */
    public static void applyBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
    }

    /**
     * Hidden: the status and navigation bars go away until the user swipes them in (immersive
     * sticky). Shown: they come back.
     */
    public static void setSystemBarsHidden(Activity activity, boolean hidden) {
        View decorView = activity.getWindow().getDecorView();
        int hideFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(hidden ? flags | hideFlags : flags & ~hideFlags);
    }

    /**
     * The player draws under the system bars, so showing or hiding them does not move the video.
     */
    public static void setupLayout(Activity activity) {
        VideoWindowHelper.setFullScreenLayout(activity, true);
    }

    /**
     * The ad library here is a stand-in that shows no ad, so the container needs no setup before
     * attachAds.
     */
    public static void bindNativeAd(Activity activity, NativeAdsContainer container) {
    }

    /**
     * Sizes the texture and the cover view (centred in their parent) for the current video. Aspect
     * modes: 0 fit inside, 1 fill the parent, 2 the video's own size, 3 18:9, 4 16:9, 5 4:3 (each
     * fitted inside), 6 fill the width, 7 fill the height. The result is then multiplied by scale.
     */
    public static void layoutVideo(Activity activity, TextureView textureView, View cover, int aspectMode, float scale) {
        View parent = (View) textureView.getParent();
        int parentWidth = parent.getWidth() > 0 ? parent.getWidth() : TabletUtil.getScreenWidth(activity);
        int parentHeight = parent.getHeight() > 0 ? parent.getHeight() : TabletUtil.getScreenHeight(activity);
        ImageEntity video = VideoPlayerManager.getInstance().getCurrentVideo();
        int videoWidth = video != null && video.getWidth() > 0 ? video.getWidth() : parentWidth;
        int videoHeight = video != null && video.getHeight() > 0 ? video.getHeight() : parentHeight;
        float ratio = (float) videoWidth / videoHeight;
        if (aspectMode == 3) {
            ratio = 18f / 9f;
        } else if (aspectMode == 4) {
            ratio = 16f / 9f;
        } else if (aspectMode == 5) {
            ratio = 4f / 3f;
        }
        int width;
        int height;
        if (aspectMode == 1) {
            width = parentWidth;
            height = parentHeight;
        } else if (aspectMode == 2) {
            width = videoWidth;
            height = videoHeight;
        } else if (aspectMode == 6 || (aspectMode != 7 && ratio > (float) parentWidth / parentHeight)) {
            width = parentWidth;
            height = (int) (parentWidth / ratio);
        } else {
            height = parentHeight;
            width = (int) (parentHeight * ratio);
        }
        setSize(textureView, (int) (width * scale), (int) (height * scale));
        setSize(cover, (int) (width * scale), (int) (height * scale));
    }

    /**
     * Shows the icon of the stored orientation mode: 0 follows the sensor, 1 portrait, 2 landscape.
     */
    public static void updateRotateIcon(ImageView imageView) {
        int mode = VideoSettings.getInstance().getOrientationMode();
        imageView.setImageResource(mode == 1 ? R.drawable.video_ic_player_screen_portrait
                : mode == 2 ? R.drawable.video_ic_player_screen_landscape : R.drawable.video_ic_player_screen_rotate);
    }

    /**
     * The height of the system navigation bar, 0 where the system has none.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}

package com.prisario.gallery.module.video.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.prisario.gallery.module.video.core.event.MediaDisplayChangedEvent;
import com.lb.library.AppHolder;
import com.lb.library.TabletUtil;

import app.core.gallery.data.event.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The floating player window: the overlay permission it needs, and the window itself, which is
 * shown while the player's display is the floating one (type 2) and removed when the display
 * changes to another type. The instance listens for display changes from the time the class is
 * first used; the callers always check the permission before they start floating play.
 */
public class FloatingWindowManager {

    private static final FloatingWindowManager INSTANCE = new FloatingWindowManager();
    private static boolean requestPending;

    static {
        EventBus.getInstance().register(INSTANCE);
    }

    private FloatWindowView windowView;

    /**
     * True after requestPermission(activity, true) until setRequestPending(false): the screen
     * starts floating play when it returns from the permission page with the permission given.
     */
    public static boolean isRequestPending() {
        return requestPending;
    }

    public static void setRequestPending(boolean pending) {
        requestPending = pending;
    }

    /**
     * Whether the app may draw over other apps (always before Android 6.0).
     */
    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system page where the user allows drawing over other apps; the activity gets the
     * result with request code 10119.
     */
    public static void requestPermission(Activity activity, boolean pending) {
        requestPending = pending;
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 10119);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayChangedEvent event) {
        if (event.getDisplay().getType() == 2) {
            show();
        } else {
            hide();
        }
    }

    /**
     * Adds the window at the top left corner, 16:9 and three quarters of the screen's shorter side
     * wide. A tap on it shows or hides its controls, a drag moves it.
     */
    private void show() {
        if (windowView != null) {
            return;
        }
        Context context = AppHolder.getInstance().getApplication();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = Math.min(TabletUtil.getScreenWidth(context), TabletUtil.getScreenHeight(context)) * 3 / 4;
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, width * 9 / 16, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowView = new FloatWindowView(context);
        windowView.setOnClickListener(v -> ((FloatWindowView) v).toggleController());
        windowView.setMoveTouchListener(new MoveTouchListener(windowManager, windowView, params));
        windowManager.addView(windowView, params);
    }

    private void hide() {
        if (windowView != null) {
            WindowManager windowManager = (WindowManager) windowView.getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(windowView);
            windowView = null;
        }
    }
}

// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts; callable from any thread (the toast is shown on the main thread).
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        showOnMainThread(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        showOnMainThread(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * duration is in milliseconds: a toast has only a short (2 s) and a long (3.5 s) length, so
     * anything above 2 s shows long.
     */
    public static void show(Context context, int resId, int duration) {
        showOnMainThread(context, context.getString(resId), duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, int resId) {
        showOnMainThread(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void showOnMainThread(Context context, final CharSequence text, final int length) {
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, length).show();
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, length).show();
                }
            });
        }
    }
}

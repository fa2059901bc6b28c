/*
 * Shared helpers for the permission adapters: they read a system property through getprop and
 * start settings activities, reporting success as a boolean instead of throwing.
 */
package app.gallery.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lb.library.IoUtil;
import com.lb.library.LogConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PermissionUtil {
    public static String getSystemProperty(String propertyName) {
        String line;
        String property = null;
        BufferedReader input = null;
        try {
            // Only the first output line is read; the result is null on an IOException or when
            // getprop prints nothing.
            Process process = Runtime.getRuntime().exec((new StringBuilder("getprop ")).append(propertyName).toString());
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = input.readLine();
            property = line;
        } catch (IOException ex) {
            LogConfig.d("BaseFloatPermissionAdapter", ex);
        } finally {
            IoUtil.close(input);
        }
        return property;
    }

    public static boolean startAppDetails(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return startIntent(context, intent);
    }

    public static boolean startComponent(Context context, ComponentName componentName) {
        try {
            Intent intent = new Intent();
            intent.setComponent(componentName);
            // Needed because the context may not be an activity, and starting an activity from any
            // other context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // True means startActivity did not throw, not that the user granted anything; any
            // exception, such as no matching activity, gives false.
            return true;
        } catch (Exception e) {
            LogConfig.d("BaseOpenPermissionActivityAdapter", e);
        }
        return false;
    }

    public static boolean startIntent(Context context, Intent intent) {
        try {
            // The flag is added to the caller's intent itself, so the passed intent is changed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogConfig.d("BaseOpenPermissionActivityAdapter", e);
        }
        return false;
    }
}

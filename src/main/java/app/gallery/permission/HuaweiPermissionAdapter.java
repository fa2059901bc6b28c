/*
 * Adds a ROM-specific shortcut check and a chain of system screens to open for the extra
 * permission step. The shortcut check asks a vendor permission class through reflection and defers
 * to the base status when that class says yes or can't be reached. The version parsed from a
 * system property picks which screen is tried first.
 */
package app.gallery.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lb.library.LogConfig;

import java.lang.reflect.Method;

public class HuaweiPermissionAdapter extends PermissionAdapter {
    private double getEmuiVersion() {
        try {
            String str = PermissionUtil.getSystemProperty("ro.build.version.emui");
            // Keeps the text after the first underscore and, when more than one dot remains, cuts
            // it to one digit after the first dot: "X_3.10.2" becomes "3.10.2", then "3.1", which
            // parses as 3.1. A null property or unparsable text ends in the 4.0 fallback.
            str = str.substring(str.indexOf("_") + 1);
            int first = str.indexOf(".");
            if (first != str.lastIndexOf(".")) {
                str = str.substring(0, first + 2);
            }
            return Double.parseDouble(str);
        } catch (Exception e) {
            LogConfig.d("HuaweiAdapter", e);
        }
        return 4.0;
    }

    @Override
    protected PermissionOption shortcutStatus(Context context) {
        int flags = 0;
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        try {
            Class<?> clss = Class.forName("com.huawei.hsm.permission.PermissionManager");
            Method method = clss.getDeclaredMethod("canSendBroadcast", Context.class, Intent.class);
            // Invoked with the class as receiver, which suits a static method; any failure leaves
            // flags at 0.
            boolean broadcastAllowed = (Boolean) method.invoke(clss, context, intent);
            if (!broadcastAllowed) {
                flags = 1;
            }
        } catch (Exception e) {
        }
        if (flags != 0) {
            return PermissionOption.of(flags, describePermissions(context, 16), 16);
        }
        return super.shortcutStatus(context);
    }

    @Override
    public boolean isExtraCheckNeeded(Context context) {
        boolean started;
        double emuiVersion = getEmuiVersion();
        ComponentName componentName;
        // Versions from 3.1 up to but not including 3.2 start with a different screen; the other
        // two components are tried in order until one starts, and true means one was opened.
        if (!(emuiVersion >= 3.1 && emuiVersion < 3.2)) {
            componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
        } else {
            componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        }
        started = PermissionUtil.startComponent(context, componentName);
        if (started) {
            return true;
        }
        ComponentName component = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
        started = PermissionUtil.startComponent(context, component);
        if (started) {
            return true;
        }
        component = new ComponentName("com.android.settings", "com.android.settings.permission.TabItem");
        started = PermissionUtil.startComponent(context, component);
        if (started) {
            return true;
        }
        return false;
    }
}

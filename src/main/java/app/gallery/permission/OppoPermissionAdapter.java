/*
 * Reports background, notification and shortcut status with ROM-specific checks built from
 * OppoUtil and a secure settings table, and opens a floating-window list screen as the extra step.
 */
package app.gallery.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lb.library.IoUtil;
import com.lb.library.FlagUtil;
import com.lb.library.LogConfig;
import com.lb.library.OppoUtil;

public class OppoPermissionAdapter extends PermissionAdapter {
    @Override
    protected PermissionOption backgroundStatus(Context context) {
        int flags = 0;
        // Flags start at 3 when overlays are denied on API 23 and later, and at 1 otherwise; 4 is
        // added while OppoUtil reports restriction, so a denied and restricted app gives 7.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            flags = 3;
        } else {
            flags = 1;
        }
        if (!OppoUtil.isUnrestricted()) {
            flags |= 4;
        }
        // Type 1 needs OppoUtil.isFloatFirst and flag 2, which is set only in the overlay-denied
        // case; otherwise the type is 2.
        int type = (OppoUtil.isFloatFirst() && FlagUtil.hasFlag(flags, 2)) ? 1 : 2;
        // A value of exactly 1 means nothing is missing, so the base check decides.
        if (flags != 1) {
            return PermissionOption.ofWithFlags(type, describePermissions(context, flags), 4, flags);
        }
        return super.backgroundStatus(context);
    }

    @Override
    protected PermissionOption notificationStatus(Context context) {
        // When no notification check is required, the option is returned without asking the
        // system.
        if (!OppoUtil.isNotificationCheckRequired()) {
            return PermissionOption.fromResource(32);
        }
        return super.notificationStatus(context);
    }

    @Override
    protected PermissionOption shortcutStatus(Context context) {
        int flags;
        // The starting value 2 applies only when shortcuts are restricted by default and the app
        // is not unrestricted.
        if (OppoUtil.isShortcutRestrictedByDefault() && !OppoUtil.isUnrestricted()) {
            flags = 2;
        } else {
            flags = 0;
        }
        if (!OppoUtil.isUnrestricted()) {
            Cursor cursor = null;
            try {
                Uri uri = Uri.parse("content://settings/secure/launcher_shortcut_permission_settings");
                String packageName = context.getApplicationContext().getPackageName();
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                // Rows are scanned for this package followed by ", 1", which clears the flags, or
                // ", 0", which sets 1. The first row that matches wins, and with no match the
                // starting value stays. Errors, including a null cursor, are only logged.
                while (cursor.moveToNext()) {
                    String result = cursor.getString(cursor.getColumnIndex("value"));
                    if (!TextUtils.isEmpty(result)) {
                        if (result.contains(packageName + ", 1")) {
                            flags = 0;
                            break;
                        }
                        if (result.contains(packageName + ", 0")) {
                            flags = 1;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                LogConfig.d("OppoAdapter", e);
            } finally {
                IoUtil.close(cursor);
            }
        }
        if (flags != 0) {
            return PermissionOption.of(flags, describePermissions(context, 16), 16);
        }
        return super.shortcutStatus(context);
    }

    @Override
    public boolean isExtraCheckNeeded(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        return PermissionUtil.startIntent(context, intent);
    }
}

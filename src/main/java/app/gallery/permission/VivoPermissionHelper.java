/*
 * Adapts PermissionAdapter's checks for Vivo devices by reading the Vivo permission manager and
 * launcher content providers. Background status merges an overlay check with the provider's
 * background-start state. Notification status falls back to a fixed option when notifications are
 * disabled. Shortcut status looks up the app's launcher entry by the label that getAppLabel
 * supplies. The extra check opens the Vivo permission screen picked by device model.
 */
package app.gallery.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lb.library.FlagUtil;
import com.lb.library.IoUtil;
import com.lb.library.LogConfig;
import com.lb.library.SystemSettings;

public class VivoPermissionHelper extends PermissionAdapter {

    /**
     * Returns the app's display label; an unknown package gives an empty string and a null
     * PackageInfo gives null.
     */
    private String getAppLabel(Context context) {
        String label;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            label = info == null ? null : info.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            label = "";
        }
        return label;
    }

    @Override
    protected PermissionOption backgroundStatus(Context context) {
        // On P or later with overlays refused, status is 6 and the provider is not read; otherwise
        // a nonzero currentstate row for this package makes it 12, and a missing row or any
        // exception keeps 4.
        int status = 4;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !Settings.canDrawOverlays(context)) {
            status = 6;
        } else {
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
            Cursor query = null;
            try {
                query = context.getContentResolver().query(uri, new String[]{"currentstate"}, "pkgname = ?", new String[]{context.getPackageName()}, null, null);
                if (query.moveToFirst() && query.getInt(0) != 0) {
                    status = 12;
                }
            } catch (Exception e) {
                LogConfig.d("VivoAdapter", e);
            } finally {
                IoUtil.close(query);
            }
        }
        // Id is 1 only when overlays are required and bit 2 is set, so status 6 can give 1 while 4
        // and 12 always give 2.
        return PermissionOption.ofWithFlags(!SystemSettings.isOverlayRequired() || !FlagUtil.hasFlag(status, 2) ? 2 : 1, describePermissions(context, status), 16, status);

    }

    @Override
    protected PermissionOption notificationStatus(Context context) {
        if (!SystemSettings.isNotificationEnabled()) {
            // Disabled notifications yield an option with id 0 built from flag 32.
            return PermissionOption.fromResource(32);
        }
        return super.notificationStatus(context);
    }

    @Override
    protected PermissionOption shortcutStatus(Context context) {
        // Status defaults to 2, which stays when no row matches the label, the column holds
        // another value, or the query throws.
        int status = 2;
        Cursor query = null;
        try {
            Uri uri = Uri.parse("content://com.bbk.launcher2.settings/favorites");
            query = context.getContentResolver().query(uri, null, "title = ?", new String[]{getAppLabel(context)}, null);
            if (query != null && query.moveToFirst()) {
                int sp = query.getInt(query.getColumnIndexOrThrow("shortcutPermission"));
                // Values 1 and 17 give status 1, and 16 gives 0, which alone hands the decision to
                // the adapter.
                if (sp == 1 || sp == 17) {
                    status = 1;
                } else if (sp == 16) {
                    status = 0;
                }
            }
        } catch (Exception e) {
            LogConfig.d("VivoAdapter", e);
        } finally {
            IoUtil.close(query);
        }
        if (status != 0) {
            return PermissionOption.of(status, describePermissions(context, 16), 16);
        }
        return super.shortcutStatus(context);
    }

    @Override
    public boolean isExtraCheckNeeded(Context context) {
        Intent intent;
        // Y85 models other than Y85A, and the vivo Y53L, open the tabbed permission activity on
        // tab "1"; all others open the per-app detail activity.
        if ((Build.MODEL.contains("Y85") && !Build.MODEL.contains("Y85A")) || Build.MODEL.contains("vivo Y53L")) {
            intent = new Intent();
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
            intent.putExtra("packagename", context.getPackageName());
            intent.putExtra("tabId", "1");
        } else {
            intent = new Intent();
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            intent.setAction("secure.intent.action.softPermissionDetail");
            intent.putExtra("packagename", context.getPackageName());
        }
        return PermissionUtil.startIntent(context, intent);
    }
}

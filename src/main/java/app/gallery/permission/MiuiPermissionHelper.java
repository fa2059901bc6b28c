/*
 * Adapts PermissionAdapter's checks for MIUI. Background status combines a base flag with flags
 * for refused background starts and refused overlays. Shortcut status consults the app-ops check
 * before deferring to the adapter. The extra check launches the system permission editor, chosen
 * by the MIUI version read from a system property.
 */
package app.gallery.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.lb.library.FlagUtil;
import com.lb.library.SystemSettings;
import com.lb.library.TextUtils2;

public class MiuiPermissionHelper extends PermissionAdapter {

    /**
     * Reads the MIUI version name, drops its first character and parses the rest, so "V9" gives 9;
     * a missing or one-character value gives -1.
     */
    private int getMiuiVersion() {
        String version = PermissionUtil.getSystemProperty("ro.miui.ui.version.name");
        if (version != null && version.length() > 1) {
            return TextUtils2.parseInt(version.substring(1), -1);
        } else {
            return -1;
        }
    }

    @Override
    protected PermissionOption backgroundStatus(Context context) {
        // Status starts at 4, gains bit 8 when background starts are refused and gains bit 2 when
        // overlays are refused on Q or later, so both refused gives 14.
        int status = 4;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !AppOpsUtil.isBackgroundStartAllowed(context)) {
            status |= 8;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(context)) {
                status |= 2;
            }
        }
        // The id is 1 only when overlays are required and bit 2 is set, otherwise 2; the label
        // describes every bit in status.
        return PermissionOption.ofWithFlags(SystemSettings.isOverlayRequired() && FlagUtil.hasFlag(status, 2) ? 1 : 2, describePermissions(context, status), 4, status);
    }

    @Override
    protected PermissionOption shortcutStatus(Context context) {
        int status = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!AppOpsUtil.isInstallShortcutAllowed(context)) {
                status = 1;
            }
        }
        // Below KitKat, or when shortcuts are allowed, status stays 0 and the adapter's own result
        // is used; otherwise the option has id 1 and flags 16.
        if (status != 0) {
            return PermissionOption.of(status, describePermissions(context, 16), 16);
        }
        return super.shortcutStatus(context);
    }

    @Override
    public boolean isExtraCheckNeeded(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        int version = getMiuiVersion();
        // Versions 6 and 7 and versions 8 and 9 each target their own editor activity; any other
        // version, including -1, keeps only the action for the system to resolve.
        if (version == 6 || version == 7) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        } else if (version == 8 || version == 9) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        }
        return PermissionUtil.startIntent(context, intent);
    }

    @Override
    public boolean hasAppSettingsPermission(Context context) {
        // Returns the result of launching the editor, not a separate check.
        return isExtraCheckNeeded(context);
    }
}

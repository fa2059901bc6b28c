/*
 * Chooses a permission adapter for the device ROM and reports, per permission flag, a
 * PermissionOption that shows whether that permission is missing. statusFor maps flags 2, 4, 8, 16
 * and 32 to the overlay, background, auto-start, shortcut and notification status methods; only
 * overlayStatus is final. isGranted then opens a system screen for the option's flags. Subclasses
 * change behavior through the protected status methods, isExtraCheckNeeded and
 * hasAppSettingsPermission.
 */
package app.gallery.permission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.lb.library.FlagUtil;
import com.lb.library.LogConfig;
import com.lb.library.RomUtil;

import photo.view.hd.gallery.R;

public abstract class PermissionAdapter {
    /**
     * Checks run in order and the first match wins, so a device matching several checks gets the
     * earlier adapter; with no match, the plain DefaultPermissionAdapter is used.
     */
    public static PermissionAdapter createForDevice() {
        if (RomUtil.isMiui()) {
            return new MiuiPermissionHelper();
        } else if (RomUtil.isHuawei()) {
            return new HuaweiPermissionAdapter();
        } else if (RomUtil.isOppo()) {
            return new OppoPermissionAdapter();
        } else if (RomUtil.isAlternateRom()) {
            return new AlternatePermissionAdapter();
        } else if (RomUtil.isExtendedRom()) {
            return new ExtendedPermissionAdapter();
        } else if (RomUtil.isVivo()) {
            return new VivoPermissionHelper();
        } else if (RomUtil.usesDefaultHelper()) {
            return new DefaultPermissionHelper();
        }
        return new DefaultPermissionAdapter();
    }

    /**
     * Of the flags tested, only 16 appends text; the others add a separating space, and only after
     * existing text. Flags 16 give the shortcut description, and flags 2 give an empty string.
     */
    public static String describePermissions(Context context, int flags) {
        StringBuilder stringBuilder = new StringBuilder();
        FlagUtil.hasFlag(flags, 2);
        if (FlagUtil.hasFlag(flags, 4) && stringBuilder.length() > 0) {
            stringBuilder.append(" ");
        }
        if (FlagUtil.hasFlag(flags, 8) && stringBuilder.length() > 0) {
            stringBuilder.append(" ");
        }
        if (FlagUtil.hasFlag(flags, 16)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" ");
            }
            stringBuilder.append(context.getString(R.string.permission_des_shortcut));
        }
        if (FlagUtil.hasFlag(flags, 32) && stringBuilder.length() > 0) {
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }

    /**
     * Returns whether some settings screen was opened. On API 23 and later the overlay screen for
     * this package is tried first, then app details; on earlier versions the subclass's extra step
     * is tried first, then app details.
     */
    private boolean checkOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            if (PermissionUtil.startIntent(context, intent)) {
                return true;
            }
            return hasAppSettingsPermission(context);
        } else {
            return !isExtraCheckNeeded(context) && !hasAppSettingsPermission(context) ? false : true;
        }
    }

    @SuppressLint("InlinedApi")
    private boolean checkNotificationPermission(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // Package and channel extras are added from API 26; the app_package and app_uid extras
            // are always added too. If starting fails or throws, app details are opened instead.
            if (Build.VERSION.SDK_INT >= 26) {
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            }
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            return PermissionUtil.startIntent(context, intent) || hasAppSettingsPermission(context);
        } catch (Exception e) {
            LogConfig.d("BasePermissionAdapter", e);
            return hasAppSettingsPermission(context);
        }
    }

    protected PermissionOption autoStartStatus(Context context) {
        return PermissionOption.fromResource(8);
    }

    protected final PermissionOption overlayStatus(Context context) {
        boolean allowed = true;
        // The check depends on API level: canDrawOverlays from 23, AppOps from 19 to 22, and below
        // 19 the overlay counts as allowed.
        if (Build.VERSION.SDK_INT >= 23) {
            allowed = Settings.canDrawOverlays(context);
        } else if (Build.VERSION.SDK_INT >= 19) {
            allowed = AppOpsUtil.isOverlayAllowed(context);
        }
        if (allowed) {
            return PermissionOption.fromResource(2);
        }
        return PermissionOption.of(1, describePermissions(context, 2), 2);
    }

    protected PermissionOption backgroundStatus(Context context) {
        // Only from API 29 does a missing overlay permission make background start report as
        // missing.
        if (Build.VERSION.SDK_INT >= 29 && !Settings.canDrawOverlays(context)) {
            return PermissionOption.ofWithFlags(1, describePermissions(context, 2), 4, 2);
        }
        return PermissionOption.fromResource(4);
    }

    protected PermissionOption notificationStatus(Context context) {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return PermissionOption.of(1, describePermissions(context, 32), 32);
        } else {
            return PermissionOption.fromResource(32);
        }
    }

    /**
     * Any flag outside the five known ones gets the plain resource option for that flag.
     */
    public final PermissionOption statusFor(Context context, int flagType) {
        if (flagType == 2) {
            return this.overlayStatus(context);
        } else if (flagType == 4) {
            return this.backgroundStatus(context);
        } else if (flagType == 8) {
            return this.autoStartStatus(context);
        } else if (flagType == 16) {
            return this.shortcutStatus(context);
        } else if (flagType == 32) {
            return this.notificationStatus(context);
        } else {
            return PermissionOption.fromResource(flagType);
        }
    }

    protected PermissionOption shortcutStatus(Context context) {
        return PermissionOption.fromResource(16);
    }

    protected boolean isExtraCheckNeeded(Context context) {
        return false;
    }

    /**
     * Opens the app details screen and returns whether it started; subclasses may override this.
     */
    protected boolean hasAppSettingsPermission(Context context) {
        return PermissionUtil.startAppDetails(context);
    }

    public boolean isGranted(Context context, PermissionOption option) {
        // Overlay uses a bit test, so any flag set that contains 2 opens the overlay screen, while
        // the notification screen needs flags equal to exactly 32.
        if (FlagUtil.hasFlag(option.getFlags(), 2)) {
            return checkOverlayPermission(context);
        } else if (option.getFlags() == 32) {
            return checkNotificationPermission(context);
        } else {
            return hasAppSettingsPermission(context);
        }
    }
}

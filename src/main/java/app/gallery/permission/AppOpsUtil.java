/*
 * Asks AppOpsManager through reflection whether this app may use three hidden app operations. Each
 * public check names an operation field and a fallback code; getOpCode resolves the code, and
 * checkAppOp runs the check and treats any reflection failure as allowed.
 */
package app.gallery.permission;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import com.lb.library.LogConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppOpsUtil {
    @SuppressLint("DiscouragedPrivateApi")
    private static boolean checkAppOp(Context context, String opName, int defaultOp) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            int op = getOpCode(manager, opName, defaultOp);
            Method method;
            try {
                // checkOpNoThrow is tried first, as checkOp throws for an errored (denied) op.
                // checkOp is used only when checkOpNoThrow is not declared.
                method = AppOpsManager.class.getDeclaredMethod("checkOpNoThrow", int.class, int.class, String.class);
            } catch (Exception e) {
                method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            }
            if (method != null) {
                method.setAccessible(true);
                // Checks the op for the calling uid and this package; outside a binder call the
                // uid is this process's own.
                Integer result = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                // Only MODE_ALLOWED counts as granted; any other mode, or a null result, gives
                // false.
                if (result != null && result == AppOpsManager.MODE_ALLOWED) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            LogConfig.d("AppOpsUtil", e);
        }
        // Reached when a lookup or the call throws, so a failure is reported as allowed.
        return true;
    }

    // Reads the op code from the hidden AppOpsManager field, falling back to the given value
    private static int getOpCode(AppOpsManager manager, String opName, int defaultValue) {
        Integer opCode = null;
        if (opName != null) {
            try {
                // getField finds only public fields, including inherited ones.
                Field field = AppOpsManager.class.getField(opName);
                field.setAccessible(true);
                opCode = (Integer) field.get(manager);
            } catch (Exception e) {
                LogConfig.d("XiaomiAdapter", e);
            }
        }
        // If the field lookup throws, the fallback code passed by the public method is used
        // unchanged.
        return opCode != null ? opCode : defaultValue;
    }

    public static boolean isBackgroundStartAllowed(Context context) {
        return checkAppOp(context, "OP_BACKGROUND_START_ACTIVITY", 10021);
    }

    public static boolean isOverlayAllowed(Context context) {
        return checkAppOp(context, "OP_SYSTEM_ALERT_WINDOW", 24);
    }

    public static boolean isInstallShortcutAllowed(Context context) {
        return checkAppOp(context, "OP_INSTALL_SHORTCUT", 10017);
    }
}

package app.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

/**
 * The all-files access of Android 11 and later (MANAGE_EXTERNAL_STORAGE), which moving files
 * between folders, the trash and the privacy folders need.
 */
public class PermissionHelper {

    /**
     * Always true before Android 11, where the storage permission covers all files.
     */
    public static boolean hasAllFilesAccess() {
        return Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager();
    }

    /**
     * Opens the system screen that grants the app all-files access; the activity gets
     * requestCode back in onActivityResult.
     */
    public static void requestManageStorage(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < 30) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), requestCode);
        }
    }
}

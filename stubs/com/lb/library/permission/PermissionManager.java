// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lb.library.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions and reports the answer to the activity's PermissionCallbacks.
 */
public class PermissionManager {

    public interface PermissionCallbacks {
        /**
         * Some or all of the requested permissions were granted; perms lists the granted ones.
         */
        void onPermissionsGranted(int requestCode, List<String> perms);

        /**
         * None was granted; perms lists the refused ones.
         */
        void showPermissionRationale(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system with ActivityCompat.requestPermissions; the answer comes back through the
     * activity's onRequestPermissionsResult, which passes it to onRequestPermissionsResult here.
     * When the user refused one of the permissions before, the request's dialog explains first:
     * its positive button asks, its negative button counts as refusing.
     */
    public static void request(final PermissionRequest request) {
        boolean explain = false;
        for (String permission : request.permissions) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(request.activity, permission);
        }
        if (!explain) {
            ActivityCompat.requestPermissions(request.activity, request.permissions, request.requestCode);
            return;
        }
        CommonDialog.Params params = request.dialogParams;
        params.positiveButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(request.activity, request.permissions, request.requestCode);
            }
        };
        params.negativeButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (request.activity instanceof PermissionCallbacks) {
                    ((PermissionCallbacks) request.activity).showPermissionRationale(request.requestCode, Arrays.asList(request.permissions));
                }
            }
        };
        CommonDialog.show(request.activity, params);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallbacks callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        } else if (!denied.isEmpty()) {
            callbacks.showPermissionRationale(requestCode, denied);
        }
    }
}

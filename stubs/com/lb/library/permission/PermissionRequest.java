// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library.permission;

import android.app.Activity;

import com.lb.library.dialog.CommonDialog;

/**
 * A request for runtime permissions, made with PermissionManager.request. The dialog params
 * style the explanation shown before asking again for a permission the user refused once.
 */
public class PermissionRequest {

    final Activity activity;
    final int requestCode;
    final String[] permissions;
    final CommonDialog.Params dialogParams;

    private PermissionRequest(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        permissions = builder.permissions;
        dialogParams = builder.dialogParams;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private CommonDialog.Params dialogParams = new CommonDialog.Params();

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder setDialogParams(CommonDialog.Params params) {
            dialogParams = params;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}

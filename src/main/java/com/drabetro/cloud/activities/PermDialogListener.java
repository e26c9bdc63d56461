/*
 * Counts positive clicks on the permission explanation dialogs and finishes the hosting activity
 * once the count equals the number of listed permissions. The counter lives on the shared callback
 * and is not reset, and a negative click does nothing.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.view.View;

import com.cmstopcloud.librarys.utils.DialogUtils;

import java.util.List;

class PermDialogListener implements DialogUtils.OnAlertDialogListener {

    final PermissionRequestCallback callback;
    final List permissions;

    PermDialogListener(PermissionRequestCallback callback, List permissions) {
        this.callback = callback;
        this.permissions = permissions;
    }

    @Override
    public void onPositiveClick(Dialog dialog, View v) {
        dialog.dismiss();
        // One dialog is shown per permission, and all of them share this list. With two
        // permissions, the second confirmation brings the count to 2 and finishes the activity.
        this.callback.confirmedCount++;
        if (callback.confirmedCount == permissions.size()) {
            this.callback.activity.finish();
        }
    }

    @Override
    public void onNegativeClick(Dialog dialog, View v) {
    }
}

/*
 * Alert dialog listener for the permission dialog: both buttons simply dismiss the dialog, and the
 * activity passed to the constructor is not kept.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.view.View;

import com.cmstopcloud.librarys.utils.DialogUtils;

class DialogDismissListener implements DialogUtils.OnAlertDialogListener {

    DialogDismissListener(VideoUploadActivity activity) {
    }

    @Override
    public void onNegativeClick(Dialog dialog, View v) {
        dialog.dismiss();

    }

    @Override
    public void onPositiveClick(Dialog dialog, View v) {
        dialog.dismiss();
    }
}

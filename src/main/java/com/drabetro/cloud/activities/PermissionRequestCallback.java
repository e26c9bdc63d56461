/*
 * Handles the permission check result for FindNewsContainersActivity. An empty list means nothing
 * is missing, so it performs the listener call and commit that afterViewInit skipped. Otherwise it
 * keeps the permissions for which the system would not show a rationale. If none remain it
 * finishes the activity, and otherwise it shows one explanation dialog per remaining permission,
 * each with a PermDialogListener that shares the same list and this object's counter.
 */
package com.drabetro.cloud.activities;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

class PermissionRequestCallback implements BaseFragmentActivity.PermissionCallback {

    final FindNewsContainersActivity activity;
    /**
     * Incremented by PermDialogListener on each positive click and compared with the denied-list
     * size. It starts at 0 and is not reset here.
     */
    int confirmedCount;

    PermissionRequestCallback(FindNewsContainersActivity activity) {
        this.activity = activity;
        this.confirmedCount = 0;
    }

    @Override
    public void noPermission(List<String> permissions) {
        int resId;
        if (permissions.size() == 0) {
            // These are the same steps afterViewInit skips when it returns early for the
            // permission check.
            activity.fragment.setChangeViewByLink(this.activity);
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.find_newscontainers_layout, activity.fragment);
            ft.commit();
        } else {
            List deniedPermissions = new ArrayList();

            for (String s : permissions) {
                // shouldShowRequestPermissionRationale returns false in cases that include the
                // user having chosen not to be asked again. Only those permissions are collected.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, s)) {
                    deniedPermissions.add(s);
                }
            }

            if (deniedPermissions.size() == 0) {
                // When every missing permission could still be requested again, the activity
                // closes without showing a dialog.
                activity.finish();
            } else {
                int i = 0;

                for (int count = deniedPermissions.size(); i < count; ++i) {
                    // Any permission other than READ_PHONE_STATE, such as ACCESS_FINE_LOCATION,
                    // gets the location message.
                    if (((String) deniedPermissions.get(i)).equals("android.permission.READ_PHONE_STATE")) {
                        resId = R.string.device_perm_dialog_msg;
                    } else {
                        resId = R.string.location_perm_dialog_msg;
                    }
                    // Each dialog gets its own listener, but all of them share the denied list and
                    // this callback's counter.
                    ActivityUtils.showPermDialog(activity, resId, new PermDialogListener(this, deniedPermissions));
                }
            }
        }
    }
}

/*
 * Base activity with a helper that lists which of the given permissions are still denied. It can
 * optionally narrow that list to those the system would explain again, or to storage writes.
 */
package com.drabetro.cloud.base;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends BaseFragmentActivity {

    protected boolean boolDoubleClick = true;

    protected Handler doubleHandler = new Handler();

    /**
     * Returns null, not an empty list, for a null or empty array. When boolPerms is false, a
     * denied permission with no rationale to show is dropped unless it is WRITE_EXTERNAL_STORAGE.
     */
    protected List<String> getDeniedPerms(String[] perms, boolean boolPerms) {
        if (perms == null || perms.length == 0)
            return null;
        List<String> permList = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                if (boolPerms) {
                    permList.add(perm);
                } else if (permission.WRITE_EXTERNAL_STORAGE.equals(perm) || ActivityCompat.shouldShowRequestPermissionRationale(
                        this, perm)) {
                    permList.add(perm);
                }
            }
        }
        return permList;
    }
}

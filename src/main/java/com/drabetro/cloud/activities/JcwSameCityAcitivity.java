/*
 * Reuses the pick list screen but bases both its title and its list arguments on the city of the
 * last known location.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;

import com.cmstopcloud.librarys.utils.LocationUtils;
import com.tencent.map.geolocation.TencentLocation;

/**
 * The official accounts of the member's city (the first hot category), as in the pick list.
 */
public class JcwSameCityAcitivity extends JCWPickListActivity {

    @Override
    protected String getListTitle() {
        TencentLocation location = LocationUtils.getInstance().getLocation();
        return location != null && location.getCity() != null ? location.getCity() : super.getListTitle();
    }

    @Override
    protected Bundle listArguments() {
        TencentLocation location = LocationUtils.getInstance().getLocation();
        Bundle args = new Bundle();
        // Only the city is sent, so the parent's area and recommend arguments are dropped; with no
        // location the city is an empty string.
        args.putString("city", location == null ? "" : location.getCity());
        return args;
    }
}

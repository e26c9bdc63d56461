package com.drabetro.cloud.activities;

import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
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
    protected OpenCmsClient requestPage(int page, CmsSubscriber<PlatformListEntity> subscriber) {
        TencentLocation location = LocationUtils.getInstance().getLocation();
        String city = location == null ? "" : location.getCity();
        return CTMediaCloudRequest.getInstance().requestSameCityList(memberId, page, PAGE_SIZE, "", city, city,
                PlatformListEntity.class, subscriber);
    }
}

// Stands in for Tencent's TencentLocation: a located position with its address parts.
package com.tencent.map.geolocation;

public interface TencentLocation {

    double getLatitude();

    double getLongitude();

    String getNation();

    String getProvince();

    String getCity();

    String getDistrict();

    String getTown();

    String getVillage();

    String getStreet();

    String getStreetNo();

    String getAddress();

    float getAccuracy();

    long getTime();
}

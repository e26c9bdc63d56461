package com.drabetro.cloud.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseMapActivity;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.Logger;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapController;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.drabetro.cnhubei.R;

import java.net.URISyntaxException;

public class NavMapActivity extends BaseMapActivity {
    /**
     * Decimal degrees, 0 when the intent lacks them; used for the map point and for the second
     * navigation URI.
     */
    private double longitude, latitude;
    private Marker marker;
    /**
     * Place name used as the marker title and as the destination name in both navigation URIs.
     */
    private String address;
    private MapController mapController;
    private MapView mapView;
    private TextView navButton;

    @Override
    protected void afterViewInit() {
        mapView.getController().setZoom(15);
        mapController = mapView.getController();
        // GeoPoint takes integer microdegrees, so each degree value is multiplied by one million
        // and truncated: latitude 30.593 becomes 30593000.
        final GeoPoint gp = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
        mapController.setCenter(gp);
        //刷新地图至中心点
        mapView.invalidate();
        //把地图移动到指定经纬度坐标
        mapController.animateTo(gp);
        marker = mapView.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .title(address)
                .icon(BitmapDescriptorFactory.defaultMarker())
                .draggable(true)
        );
        // Opening the info window at once makes the address title visible without a tap on the
        // marker.
        marker.showInfoWindow();
    }

    @Override
    protected int getLayoutId() {
        return com.drabetro.cnhubei.R.layout.aty_navmap;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        address = getIntent().getStringExtra("address");
        // Missing extras fall back to 0, so absent coordinates put the map centre and the marker
        // at latitude 0, longitude 0.
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(com.drabetro.cnhubei.R.id.title_view);
        titleView.setTitle(com.drabetro.cnhubei.R.string.location);
        mapView = (MapView) findView(com.drabetro.cnhubei.R.id.navmap_mapview);
        navButton = (TextView) findView(com.drabetro.cnhubei.R.id.navmap_nav);
        navButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.drabetro.cnhubei.R.id.navmap_nav:
                showNavDialog();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Each lifecycle callback is passed on to the map view so it pauses, resumes, stops and
        // frees its resources together with the activity.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    private void showNavDialog() {
        // Callback position 0 is the first option string and 1 is the second; any other position
        // does nothing.
        DialogUtils.getInstance(this).showAlertDialogOption(getString(com.drabetro.cnhubei.R.string.open_nav_baidu), getString(com.drabetro.cnhubei.R.string.open_nav_gaode), true, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int position) {
                switch (position) {
                    case 0:
                        openBaiduNavigation();
                        break;
                    case 1:
                        openGaodeNavigation();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 启动百度地图app进行导航，需要使用当前定位
     * */
    private void openBaiduNavigation() {
        if(isAppInstalled("com.baidu.BaiduMap")) {
            // The origin comes from LocationUtils' current location; if there is none yet, a toast
            // is shown and no URI is built.
            TencentLocation location = LocationUtils.getInstance().getLocation();
            if (location == null) {
                showToast(com.drabetro.cnhubei.R.string.location_fail);
                return;
            }
            StringBuilder sb = new StringBuilder("intent://map/direction?");
            // The origin is sent as a name made by joining the location's address parts with no
            // separators, not as coordinates.
            sb.append("origin=").append("name:")
                    .append(location.getNation()).append(location.getProvince())
                    .append(location.getCity()).append(location.getDistrict())
                    .append(location.getTown()).append(location.getVillage())
                    .append(location.getStreet()).append(location.getStreetNo());
            // The destination is given by name only; the stored latitude and longitude are not
            // part of this URI.
            sb.append("&").append("destination=").append("name:").append(address);
            sb.append("&").append("mode=driving&src=");
            sb.append(getString(R.string.app_name));
            // This fragment tells Intent.getIntent which scheme and package to use, so the parsed
            // intent is aimed only at that app.
            sb.append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            Logger.i(sb.toString());
            try {
                startActivity(Intent.getIntent(sb.toString()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            showToast(com.drabetro.cnhubei.R.string.no_baidu_app);
        }
    }

    /**
     * 启动高德地图app进行导航
     * */
    private void openGaodeNavigation() {
        // Unlike openBaiduNavigation, this path needs no device location: the destination is the
        // stored lat/lon, with the address as the place name.
        StringBuilder sb = new StringBuilder("androidamap://navi?");
        sb.append("sourceApplication=");
        sb.append(getString(R.string.app_name));
        sb.append("&poiname=").append(address);
        sb.append("&lat=").append(latitude);
        sb.append("&lon=").append(longitude);
        sb.append("&dev=1");
        sb.append("&style=2");
        Logger.i(sb.toString());
        // The URI is built and logged before this check, so it appears in the log even when the
        // app is not installed.
        if (isAppInstalled("com.autonavi.minimap")) {
            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(sb.toString()));
            // setPackage limits resolution to that one package, so no other handler of the scheme
            // receives the VIEW intent.
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } else {
            showToast(com.drabetro.cnhubei.R.string.no_gaode_app);
        }
    }

    private boolean isAppInstalled(String packageName) {
        // Installation is judged by whether the package manager knows the package.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}

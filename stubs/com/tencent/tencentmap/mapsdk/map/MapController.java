// Stands in for Tencent map's MapController: moves and zooms its MapView.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.GeoPoint;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoom(int zoom) {
        mapView.zoom = Math.max(1, Math.min(zoom, 19));
        mapView.refresh();
    }

    public void setCenter(GeoPoint center) {
        mapView.center = center;
        mapView.refresh();
    }

    /** Moves to the point; there are no tiles here, so it moves at once. */
    public void animateTo(GeoPoint center) {
        setCenter(center);
    }
}

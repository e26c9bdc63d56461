// Stands in for Tencent map's Marker: a pin on a MapView, whose info window shows its title.
package com.tencent.mapsdk.raster.model;

public class Marker {

    private final MarkerOptions options;
    private final Runnable onChange;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Runnable onChange) {
        this.options = options;
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    /**
     * This only flags the title for MapView's text label, while Tencent's Marker opens a popup
     * over the pin.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
        onChange.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        onChange.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}

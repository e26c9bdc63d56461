// Stands in for Tencent map's BitmapDescriptorFactory: marker pictures.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0);
    }
}

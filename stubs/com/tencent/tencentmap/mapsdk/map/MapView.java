// Stands in for Tencent map's MapView. No map tiles are drawn here: the view keeps its centre, zoom and
// markers and shows them as text (the titles of markers whose info window is open).
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapView extends FrameLayout {

    GeoPoint center;
    int zoom = 10;
    private final List<Marker> markers = new ArrayList<>();
    private final MapController controller = new MapController(this);
    private final TextView label;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#E8E4D8"));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MapController getController() {
        return controller;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        markers.add(marker);
        refresh();
        return marker;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    void refresh() {
        StringBuilder text = new StringBuilder();
        for (Marker marker : markers) {
            if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                text.append(marker.getTitle()).append('\n');
            }
        }
        if (center != null) {
            text.append(String.format(Locale.US, "%.6f, %.6f", center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6));
        }
        label.setText(text);
    }

    /**
     * The lifecycle calls do nothing in this stub. Tencent's MapView uses them to resume, pause
     * and stop its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        markers.clear();
        refresh();
    }
}

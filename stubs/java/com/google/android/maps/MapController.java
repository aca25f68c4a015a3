/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps): moves and zooms a
 * MapView. It remembers the centre and zoom level (no animation) and lays the map's child views
 * out again.
 */
package com.google.android.maps;

public class MapController {

    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;

    private final MapView mapView;
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = MIN_ZOOM;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        if (point != null) {
            center = point;
            mapView.requestLayout();
        }
    }

    public void setZoom(int zoomLevel) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
        mapView.requestLayout();
    }
}

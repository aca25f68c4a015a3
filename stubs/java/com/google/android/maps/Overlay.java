/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps): something laid over
 * a MapView (held in MapView.getOverlays()). Nothing is drawn; a tap on the map is offered to
 * each overlay, topmost first.
 */
package com.google.android.maps;

public abstract class Overlay {

    // A tap at view pixel (x, y); true when this overlay used it.
    boolean tap(int x, int y, MapView mapView) {
        return false;
    }
}

/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps): an overlay of
 * markers. populate() reads size() and createItem(i) into its list; one item at a time has the
 * focus, and each change of focus goes to the OnFocusChangeListener. A tap on the map that falls
 * on a marker (its default marker's bounds around the item's point) focuses that item and then
 * reaches onTap(index). Markers are not drawn.
 */
package com.google.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {

    public interface OnFocusChangeListener {
        void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
    }

    // Half the side of the square that counts as a hit when the marker has no bounds.
    private static final int TAP_SLOP = 16;

    private final Drawable defaultMarker;
    private final List<OverlayItem> items = new ArrayList<OverlayItem>();
    private OverlayItem focus;
    private OnFocusChangeListener focusListener;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    // Puts the drawable's bottom centre on the item's point.
    protected static Drawable boundCenterBottom(Drawable marker) {
        if (marker != null) {
            int w = marker.getIntrinsicWidth();
            int h = marker.getIntrinsicHeight();
            if (w > 0 && h > 0) {
                marker.setBounds(-w / 2, -h, w - w / 2, 0);
            }
        }
        return marker;
    }

    protected abstract OverlayItem createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            items.add(createItem(i));
        }
        if (focus != null && !items.contains(focus)) {
            focus = null;
        }
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusListener = listener;
    }

    public void setFocus(OverlayItem item) {
        if (item == focus) {
            return;
        }
        focus = item;
        if (focusListener != null) {
            focusListener.onFocusChanged(this, item);
        }
    }

    public OverlayItem getFocus() {
        return focus;
    }

    // The hook a tap on item `index` reaches, after the item got the focus.
    protected boolean onTap(int index) {
        return false;
    }

    @Override
    boolean tap(int x, int y, MapView mapView) {
        Rect bounds = defaultMarker != null ? defaultMarker.getBounds() : new Rect();
        if (bounds.isEmpty()) {
            bounds = new Rect(-TAP_SLOP, -TAP_SLOP, TAP_SLOP, TAP_SLOP);
        }
        Point p = new Point();
        // The last item lies on top, so it is tried first.
        for (int i = items.size() - 1; i >= 0; i--) {
            OverlayItem item = items.get(i);
            if (item == null || item.getPoint() == null) {
                continue;
            }
            mapView.toPixels(item.getPoint(), p);
            if (bounds.contains(x - p.x, y - p.y)) {
                setFocus(item);
                onTap(i);
                return true;
            }
        }
        return false;
    }
}

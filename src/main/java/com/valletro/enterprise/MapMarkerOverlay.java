/*
 * Provides the map overlay that draws one marker per item in the given list. Each element must be
 * an OverlayItem, since createItem casts it. Each marker is anchored at its bottom centre on the
 * point.
 */
package com.valletro.enterprise;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

final class MapMarkerOverlay extends ItemizedOverlay {
  final EnterpriseMapActivity activity;
  private ArrayList items;

  public MapMarkerOverlay(EnterpriseMapActivity activity, Drawable marker, ArrayList list) {
    super(marker);
    this.activity = activity;
    items = null;
    boundCenterBottom(marker);
    items = list;
    // populate must come after items is assigned, because it calls size and createItem to build
    // the overlay's internal item list.
    populate();
  }

  protected final OverlayItem createItem(int i) {
    return (OverlayItem) items.get(i);
  }
  
  public final int size() {
    return items.size();
  }
}

/*
 * Acts as a map marker that keeps the fields the map activity needs. The superclass receives title
 * as its title and code as its snippet, while the separate snippet and link fields hold the
 * caller's own values.
 */
package com.valletro.enterprise;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

final class MapMarkerItem extends OverlayItem {
  final EnterpriseMapActivity activity;
  public String code;
  public String title;
  public String link;
  public String snippet;

  public MapMarkerItem(EnterpriseMapActivity activity, GeoPoint point, String title, String code, String link, String snippet) {
    super(point, title, code);
    this.activity = activity;
    this.title = title;
    this.code = code;
    this.link = link;
    this.snippet = snippet;
  }
}

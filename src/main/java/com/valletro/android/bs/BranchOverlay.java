/*
 * Supplies a map overlay with a fixed list of branch markers: the overlay asks size for the count
 * and createItem for each marker by index, both read straight from the list passed in, and
 * populate runs once in the constructor.
 */
package com.valletro.android.bs;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

/**
 * The branch markers of BranchesMapView, all with the same marker drawn above the point.
 */
final class BranchOverlay extends ItemizedOverlay {

	final Activity activity;

	private final List items;

	BranchOverlay(final Activity activity, final Drawable marker, final List items) {
		// boundCenterBottom sets the marker's bounds so the bottom centre of the image sits on the
		// point.
		super(boundCenterBottom(marker));
		this.activity = activity;
		this.items = items;
		// populate calls size and createItem, so it has to run after items is assigned, or it
		// would read a null list.
		populate();
	}

	@Override
	protected OverlayItem createItem(final int i) {
		// The list is raw, so each element is assumed to be an OverlayItem; anything else fails
		// this cast.
		return (OverlayItem) items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}
}

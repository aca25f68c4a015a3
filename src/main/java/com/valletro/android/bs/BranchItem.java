package com.valletro.android.bs;

import android.app.Activity;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * One branch marker: its point, name (the title), address (the snippet), phone and fax.
 */
final class BranchItem extends OverlayItem {

	final Activity activity;

	final String name;

	final String address;

	final String tel;

	final String fax;

	BranchItem(final Activity activity, final GeoPoint point, final String name, final String address,
			final String tel, final String fax) {
		super(point, name, address);
		this.activity = activity;
		this.name = name;
		this.address = address;
		this.tel = tel;
		this.fax = fax;
	}
}

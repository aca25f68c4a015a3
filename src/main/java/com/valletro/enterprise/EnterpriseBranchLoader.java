/*
 * Loads branch locations in the background and places them as markers on the map activity.
 * doInBackground expects params[0] to be a category and params[1] a URL. It fetches XML from that
 * URL, turns each numbered group of Name, Tel, Fax, Address, X and Y keys into a MapMarkerItem,
 * and returns the list. onPostExecute then wraps the list in a MapMarkerOverlay, attaches a
 * BranchFocusListener that shows bubbles, and redraws the map.
 */
package com.valletro.enterprise;

import com.valletro.android.bs.R;
import com.valletro.android.AppUtils;
import com.valletro.android.BackgroundTask;
import com.valletro.android.data.ResponseParser;
import com.valletro.dzh.MWinner;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public final class EnterpriseBranchLoader extends BackgroundTask {
	final EnterpriseMapActivity activity;
	
	public EnterpriseBranchLoader(final EnterpriseMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * Set from params[0] on the background thread; no other code here reads it.
	 */
	String category = null;

	private List loadBranches(final String... params) {
		List branches = null;
		
		try {
			category = params[0];
			
			final MWinner app = (MWinner) activity.getApplication();
			final String xml = new String(AppUtils.httpGet(app, params[1]));
			final ResponseParser parser = new ResponseParser(xml);
			branches = new ArrayList();
			String name;
			String tel;
			String fax;
			String address;
			String longitude;
			String latitude;
			GeoPoint point;
			// Keys are numbered from the second entry on: Name, Name1, Name2, ...
			for (int i = 0; null != (name = parser.getValue("Name" + (0 == i ? "" : i)));) {
				tel = parser.getValue("Tel" + (0 == i ? "" : i));
				fax = parser.getValue("Fax" + (0 == i ? "" : i));
				address = parser.getValue("Address" + (0 == i ? "" : i));

				longitude = parser.getValue("X" + (0 == i ? "" : i));
				latitude = parser.getValue("Y" + (0 == i ? "" : i));
				// A branch whose X or Y is missing or not a number throws here and is skipped,
				// while the loop goes on to the next index.
				try {
					// Degrees are scaled into the integer microdegrees GeoPoint takes: "22.28"
					// becomes 22280000.
					point = new GeoPoint((int) (1000000 * Double.valueOf(longitude)), (int) (1000000 * Double.valueOf(latitude)));
					branches.add(new MapMarkerItem(activity, point, name, address, tel, fax));
				} catch (final Exception e) {
					e.printStackTrace();
				}
				i++;
			}

		} catch (final Exception e) {
			e.printStackTrace();
			branches = null;
		}
		return branches;
	}
	
	@Override
	protected final Object doInBackground(final Object... params) {
		return loadBranches((String[]) params);
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final List branches = (List) result;
		if (null != branches) {
			final MapMarkerOverlay overlay = new MapMarkerOverlay(activity, activity.getResources().getDrawable(R.drawable.ad_placemark), (ArrayList) branches);
			// The focus listener keeps this loader so the bubble and click code can reach the
			// activity and its views.
			overlay.setOnFocusChangeListener(new BranchFocusListener(this));
			activity.mapView.getOverlays().add(overlay);
			activity.mapView.invalidate();
		}
	}
}

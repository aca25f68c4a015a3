/*
 * Map screen that loads the user's display settings and applies their language, centres and zooms
 * a map, attaches a hidden popup to it and starts a branch request through EnterpriseBranchLoader.
 * onClick routes the title bar and menu bar buttons to other screens, and onKeyDown sends the back
 * key through that same click path.
 */
package com.valletro.enterprise;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.view.HomeMenuBar;
import com.valletro.android.view.TitleBar;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

public class EnterpriseMapActivity extends MapActivity implements View.OnClickListener {

	protected TitleBar titleBar;
	protected HomeMenuBar homeMenuBar;
	protected DisplaySettings account;
	protected EnterpriseBranchLoader requestSender;
	

	MapView mapView;
	View popupView;

	/**
	 * MapActivity requires this method; returning false reports that no route is shown on the map.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_bar_back:
			this.finish();
			break;

		case R.id.home_menu_button_trading:
			AppUtils.openMainMenuDefault(this);
			break;
			
		case R.id.home_menu_button_channel:
			AppUtils.openEnterpriseScreen(this, 2);
			break;	

		// The branches button does nothing here, since this map is the branches screen.
		case R.id.home_menu_button_branches:
			break;

		case R.id.home_menu_button_multifunction:
			AppUtils.openEnterpriseScreen(this, 4);
			break;

		// Any other click goes to screen index 0.
		default:
			AppUtils.openEnterpriseScreen(this, 0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Settings are read and their language passed to setLocale before super.onCreate and
		// setContentView, so the locale is set before any view is inflated.
		account = SettingsHelper.loadSettings(this);
		AppUtils.setLocale(getBaseContext(), account.getLanguage());
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map_layout);

		titleBar = (TitleBar) this.findViewById(R.id.layout_title_bar);
		homeMenuBar = (HomeMenuBar) findViewById(R.id.layout_home_main_menu_bar);
		mapView = (MapView) findViewById(R.id.map_view);

		titleBar.setOnClickListener(this);
		homeMenuBar.setOnClickListener(this);

		mapView.setBuiltInZoomControls(true);
		mapView.displayZoomControls(true);
		mapView.setEnabled(true);
		mapView.setClickable(true);
		MapController ctl = mapView.getController();
		// GeoPoint takes integer microdegrees, not decimal degrees.
		int lat = 22413790;
		int lng = 114156532;

		ctl.animateTo(new GeoPoint(lat, lng));
		ctl.setZoom(12);

		// Converts 280 dp to pixels for the popup width, e.g. 560 px at a display density of 2.0.
		int width = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 280,
				getResources().getDisplayMetrics()));
		popupView = getLayoutInflater().inflate(R.layout.overlay_popup, null);
		popupView.setVisibility(View.GONE);
		// A null GeoPoint with BOTTOM_CENTER alignment adds the popup as a child of the map view;
		// it stays GONE until something makes it visible.
		mapView.addView(popupView, new MapView.LayoutParams(width,
				MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		
		requestSender = new EnterpriseBranchLoader(this);
		requestSender.execute(new String[] { "63", ServiceUrls.getBranchUrl(account.getLanguage()) });
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && titleBar != null) {
			// Clicking a visible back button runs onClick's back case, which calls finish; the key
			// event still goes on to super.
			if (titleBar.isBackButtonVisible()) {
				titleBar.getBackButton().performClick();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

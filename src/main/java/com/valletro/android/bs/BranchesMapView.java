/*
 * Shows the broker's branches as markers on a map screen with the app's title bar and footer.
 * onCreate builds the layout, centres the map, hides a popup view inside the map, and sends one
 * HTTP request (id 1300) for the branch list for the current language while a progress dialog is
 * shown. onResponse turns the numbered fields of the reply into BranchItem markers on a
 * BranchOverlay. onError clears requestIds, so later replies are ignored. The back key and touches
 * on the screen are redirected to the main screen and the footer.
 */
package com.valletro.android.bs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valletro.android.controller.ActivityController;
import com.valletro.quote.AppConfig;
import com.valletro.dzh.ctrl.MenuView;
import com.valletro.dzh.ctrl.ControlView;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.net.RequestSender;
import com.valletro.dzh.net.ResponseListener;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.util.Logger;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.ArrayList;

/**
 * The Class BranchesMapView.
 * 
 */
public class BranchesMapView extends MapActivity implements ResponseListener  {
	
	/** The request id. */
	private int[]					requestIds		= null;

	/** The ProgressDialog. */
	private ProgressDialog			progressDialog	= null;
	/**
	 * Set in onCreate before the request is sent, so it exists when onResponse adds the overlay.
	 */
	MapView							mapView;
	/** The request handler. */
	private RequestSender requestHandler = null;

	/**
	 * Passed as the timeout argument of the HttpRequest built in onCreate.
	 */
	private int						timeout;

	/**
	 * Loaded once in onCreate, scaled to the screen size, and used as the marker drawable for
	 * every branch in the overlay.
	 */
	private Bitmap placemarkIcon;
	/**
	 * Added to the map in onCreate as a hidden, 280dp wide child anchored at bottom centre;
	 * nothing in this class makes it visible.
	 */
	View popupView;
	
	/** current touched target. */
	private View touchTarget;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.google.android.maps.MapActivity#isRouteDisplayed()
	 */
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this answer; no route is drawn on this map.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valletro.dzh.net.ResponseListener#onResponse
	 * (com.valletro.dzh.net.HttpResponse)
	 */
	@Override
	public final void onResponse(final HttpResponse response) {
		String strTmp;
		
		try {
			// Non-null only after onCreate has sent the request. onError clears it, so a
			// response arriving after a failure is ignored.
			if (requestIds != null) {
				switch (response.getRequestId()) {
				case 1300:
					// Parse branch data, render on map
					ArrayList branches = new ArrayList();
					// Fields are read as Name, Name1, Name2, and so on: index 0 has no suffix. The
					// loop stops at the first index whose Name is missing, so a gap in the
					// numbering ends the list.
					for ( int i = 0; (strTmp = response.getValue("Name"+((i==0)?"":i)))!=null; i++ ) {
						String tel = response.getValue("Tel"+((i==0)?"":i));
						String fax = response.getValue("Fax"+((i==0)?"":i));
						String address = response.getValue("Address"+((i==0)?"":i));
						String x = response.getValue("X"+((i==0)?"":i));
						String y = response.getValue("Y"+((i==0)?"":i));
						// A missing or non-numeric X or Y throws here and is caught below, so only
						// that branch is skipped and the loop goes on.
						try {
							int point_x, point_y;
							// Degrees become the integer microdegrees that GeoPoint expects, e.g.
							// "22.3" gives 22300000. X is passed as the first GeoPoint argument,
							// the latitude, and Y as the longitude.
							point_x = (int)(Double.valueOf(x).doubleValue()*1E6);
							point_y = (int)(Double.valueOf(y).doubleValue()*1E6);
							Logger.log("point x,y = "+point_x+", "+point_y);
							GeoPoint p1 = new GeoPoint(point_x, point_y);
							branches.add(new BranchItem(this, p1, strTmp, address, tel, fax));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// A reply with no Name field still adds an overlay, but one with no markers.
					BranchOverlay itemizedoverlay = new BranchOverlay(this, new BitmapDrawable(placemarkIcon), branches);
					itemizedoverlay.setOnFocusChangeListener(new BranchFocusListener(this));
					mapView.getOverlays().add(itemizedoverlay);
					// Redraws the map so the new markers appear without waiting for user
					// interaction.
					mapView.invalidate();
					
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs whether or not parsing succeeded, so the spinner never stays up after a reply.
		if (progressDialog != null) {
			progressDialog.dismiss();
			Logger.log(this.toString(), "completed dissmiss dialog");
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valletro.dzh.net.ResponseListener#onError(java.lang.Exception)
	 */
	@Override
	public final void onError(final Exception e) {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				Logger.log(this.toString(), "exception dissmiss dialog");
			}
			if (requestIds != null) {
				Logger.log(this.toString(), "httperror");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// In finally so that the flag is cleared even if dismissing the dialog throws.
			requestIds = null;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		placemarkIcon = DensityUtil.getScaledBitmap(getResources(), R.drawable.ad_placemark, AppConfig.fullScreenWidth, AppConfig.fullScreenHeight);

		timeout = 1700;
		
		ActivityController controller = new ActivityViewFactory();
		View rootLayout = controller.createRootView(this);
		// The root view must be set before the title bar and content area below are looked up
		// inside it.
		setContentView(rootLayout);
		
		View contentLayout = controller.getTitleBar(this, rootLayout);																			// title
		((TextView)contentLayout.findViewById(R.id.bs_title_bar_txt)).setText(R.string.bs_branches);
		contentLayout.findViewById(R.id.bs_title_bar_left_img_btn).setOnClickListener( // go back
		controller.createLaunchListener(this, MainView.class));
		
		contentLayout = controller.getContentArea(this, rootLayout);
		
		// MAP VIEW setting
		mapView = (MapView) contentLayout.findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);
		mapView.displayZoomControls(true);
		mapView.setEnabled(true);
		mapView.setClickable(true);
		
		MapController mapController = mapView.getController();
		
		// These values are already in microdegrees, so unlike the parsed branch coordinates they
		// go into GeoPoint without the 1E6 scaling.
		double latitude = Double.parseDouble("22413790");		//	default location HK
		double longitude = Double.parseDouble("114156532");
		
		GeoPoint p = new GeoPoint((int)(latitude),(int)(longitude));
		mapController.animateTo(p);
		mapController.setZoom(12);
		
		popupView = getLayoutInflater().inflate(R.layout.overlay_popup, null);
		popupView.setVisibility(View.GONE);
		mapView.addView(popupView, new MapView.LayoutParams(
		    DensityUtil.dpToPx(280),
		    ViewGroup.LayoutParams.WRAP_CONTENT,
		    null,
		    MapView.LayoutParams.BOTTOM_CENTER));
		
		// The footer becomes the touch target, so onTouchEvent forwards touches to it.
		View footer = controller.createView(this);
		controller.attachFooter(rootLayout, footer);
		touchTarget = footer;
		
		if (touchTarget instanceof MenuView) {
			((MenuView) touchTarget).setSelectedItem(3);
		}
		
		String url = null;
		int	lang = AppConfig.getLanguage();
		
		// Language codes 0, 1 and 2 each select a different branch page; the request id 1300 is
		// what onResponse matches on.
		switch(lang) {
		case 0:
			url = "http://www.broker.example/xml/branch_en.aspx";
			break;
		case 1:
			url = "http://www.broker.example/xml/branch_sc.aspx";
			break;
		case 2:
			url = "http://www.broker.example/xml/branch_tc.aspx";
			break;
		}

		
		HttpRequest request = new HttpRequest(url, 1300, timeout);
		// A request goes out only when no dialog is showing, so a second onCreate pass while one
		// is still up sends nothing.
		if (null == progressDialog || !progressDialog.isShowing()) {
			String msg = getString(R.string.neting);
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.setTitle(null);
			progressDialog.setMessage(msg);
			progressDialog.show();
		
			// Setting this before sending makes onResponse accept the reply; onError sets it back
			// to null.
			requestIds = new int[] { request.getRequestType(), request.getPageId() };
			if (requestHandler == null) {
				requestHandler = new RequestSender(this);
			}
			requestHandler.send(request);
		}
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = true;

		switch (keyCode) {
		case android.view.KeyEvent.KEYCODE_BACK:
			// Back opens the main screen and finishes this one instead of popping the stack;
			// returning true marks the key as handled.
			Intent intent = new Intent(BranchesMapView.this, MainView.class);
			startActivity(intent);
			finish();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		x = x + 0;
		// The status bar height is subtracted from y before the event goes to the footer. Only a
		// footer that implements ControlView receives down and up events.
		y = y - AppConfig.statusBarHeight;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (touchTarget != null && touchTarget instanceof ControlView) {
				((ControlView) touchTarget).onTouchDown(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchTarget != null && touchTarget instanceof ControlView) {
				((ControlView) touchTarget).onTouchUp();
			}
			break;
		default:
		}
		// Always returns true, so every touch is reported as handled, whether or not the footer
		// took it.
		return true;
	}

}

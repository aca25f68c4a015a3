/*
 * Builds a main menu screen: a list of four icon-and-label rows above a separate bottom MenuView.
 * On the first initViews after startup or after resetLoginPrompt, it either shows a two-button
 * prompt dialog (loginType 0) or sends a login request with saved credentials (rememberState 1).
 * The reply comes back through onDataReceived under request id 200, which fills AppConfig session
 * fields, removes the banner and shows a one-button confirmation dialog. While not logged in, a
 * WebView banner sits in the list layout, and each loadData call checks its ten-second display
 * window. Touch and tap positions are shifted by the status bar height before they reach menuView
 * and titleBar, and releaseResources detaches and nulls each view.
 */
package com.valletro.dzh.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.quote.AppConfig;
import com.valletro.quote.Windows;
import com.valletro.dzh.adapter.IconTextAdapter;
import com.valletro.dzh.ctrl.MenuView;
import com.valletro.dzh.net.HttpClientConfig;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.settings.AppSettings;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.util.Hasher;
import com.valletro.dzh.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockMainMenuSearchScreen extends Windows {

	/**
	 * Static, so it outlives any one instance; initViews clears it after the first run, so the
	 * prompt or auto-login happens once until resetLoginPrompt sets it again.
	 */
	private static boolean showLoginOnStart = true;

	private FrameLayout mainContainer;
	private View listLayout;
	private ListView menuList;
	private MenuView menuView;
	/**
	 * menuIcons and menuLabels are paired by index: the loop in initViews runs to
	 * menuLabels.length and reads menuIcons with the same i, so both arrays must keep the same
	 * length and order.
	 */
	private int[] menuIcons = new int[] { R.drawable.icon_quote, R.drawable.icon_history, R.drawable.icon_myport, R.drawable.icon_search };
	private int[] menuLabels = new int[] { R.string.ggbj_real, R.string.zjsk_real, R.string.wdbj_real, R.string.gpss };
	/**
	 * Holds whichever dialog was shown last, the startup prompt or the login confirmation, so
	 * releaseResources can dismiss it.
	 */
	Dialog dialog;
	private FrameLayout bannerContainer;
	private View bannerView;
	/**
	 * Stays null when AppConfig.loggedIn is already true during initViews, which is why loadData
	 * and releaseResources check it first.
	 */
	private WebView bannerWebView = null;

	public static void resetLoginPrompt() {
		showLoginOnStart = true;
	}

	@Override
	public final void initViews() {
		// The same 200 is passed as the page argument of the auto-login request below.
		pageId = 200;
		setContentView(R.layout.main_container_layout);
		setupContent((FrameLayout) findViewById(R.id.main_container_title));
		mainContainer = (FrameLayout) findViewById(R.id.main_container_framelayout);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The list takes the full height of AppConfig.mainBounds instead of wrapping its content.
		params.height = AppConfig.mainBounds.height;
		listLayout = inflateLayout(R.layout.simple_listview_layout);
		listLayout.setLayoutParams(params);
		menuList = (ListView) listLayout.findViewById(R.id.simple_list_view);
		menuList.setVerticalScrollBarEnabled(false);
		menuList.setBackgroundDrawable(new BitmapDrawable(AppConfig.listViewBackgroundImg));
		// Each row is a map with keys "icon" (a decoded Bitmap) and "text" (the label string); the
		// adapter receives the same keys in the same order.
		List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < menuLabels.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", BitmapFactory.decodeResource(getResources(), menuIcons[i]));
			item.put("text", getString(menuLabels[i]));
			datalist.add(item);
		}
		IconTextAdapter adapter = new IconTextAdapter(
				this,
				new String[] { "icon", "text" },
				datalist);
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new MenuItemClickListener(this));
		mainContainer.addView(listLayout);
		FrameLayout menuContainer = (FrameLayout) findViewById(R.id.main_container_menu);
		menuView = new MenuView(this, 2, Color.WHITE);
		menuContainer.addView(menuView);
		if (showLoginOnStart) {
			// loginType 0 shows the choice dialog; otherwise a login request is sent only when
			// rememberState is 1. Any other case does nothing, but the flag is still cleared.
			if (AppConfig.loginType == 0) {
				View dialogView = inflateLayout(R.layout.simple_dialog_layout);
				TextView text = (TextView) dialogView.findViewById(R.id.simple_dialog_text);
				text.setText(R.string.zhlb);
				Button buttonYes = (Button) dialogView.findViewById(R.id.simple_dialog_button_yes);
				Button buttonNo = (Button) dialogView.findViewById(R.id.simple_dialog_button_no);
				buttonYes.setText(R.string.mfyh);
				buttonNo.setText(R.string.ffyh);
				dialog = (new AlertDialog.Builder(this)).setView(dialogView).create();
				Window window = dialog.getWindow();
				WindowManager.LayoutParams attrs = window.getAttributes();
				// An alpha of 0.8 makes the dialog window partly see-through, and the gravity
				// centres it horizontally.
				attrs.alpha = 0.8f;
				window.setAttributes(attrs);
				window.setGravity(Gravity.CENTER_HORIZONTAL);
				buttonYes.setOnClickListener(new OpenAccountClickListener(this));
				buttonNo.setOnClickListener(new LaterClickListener(this));
				dialog.show();
			} else if (AppSettings.rememberState == 1) {
				// The query carries the saved username and the Hasher output of the saved
				// password, both URL-encoded as UTF-8; id 200 is what onDataReceived matches.
				HttpRequest request = new HttpRequest(AppConfig.loginUrl
						+ "?username=" + AppUtils.urlEncode(AppSettings.savedCredentials[0], "UTF-8")
						+ "&password=" + AppUtils.urlEncode(new Hasher().hash(AppSettings.savedCredentials[1]), "UTF-8"),
						200, pageId);
				// Set before sendRequest so the request is marked as a login when it is sent.
				HttpClientConfig.isLoginRequest = true;
				sendRequest(request, true);
			}
			showLoginOnStart = false;
		}
		if (!AppConfig.loggedIn) {
			bannerContainer = (FrameLayout) listLayout.findViewById(R.id.banner_famelayout);
			// Zeroing both times makes loadData start a fresh ten-second window for this banner.
			AppConfig.currentTime = 0;
			AppConfig.tipStartTime = 0;
			bannerView = inflateLayout(R.layout.banner);
			bannerWebView = (WebView) bannerView.findViewById(R.id.webView_banner);
			bannerWebView.getSettings().setJavaScriptEnabled(true);
			bannerWebView.setHorizontalScrollBarEnabled(false);
			bannerWebView.setVerticalScrollBarEnabled(false);
			bannerWebView.setFocusable(false);
			bannerWebView.setOnTouchListener(new BannerTouchListener(this));
			bannerWebView.loadUrl(AppConfig.bannerUrl);
			bannerWebView.setWebChromeClient(new MultiChoiceListener(this));
			bannerContainer.addView(bannerView);
		}
		menuView.setSelectedItem(0);
		menuView.refresh();
	}

	@Override
	public final void onTapEvent(MotionEvent e) {
		int x = (int) e.getX();
		// y is made relative to the content area by subtracting the status bar height, the same
		// offset ACTION_DOWN uses in onTouchEvent.
		int y = (int) e.getY() - AppConfig.statusBarHeight;
		if (menuView != null) {
			menuView.onTap(x, y);
		}
		if (titleBar != null) {
			titleBar.onTap(x, y);
		}
	}

	@Override
	public final void onDataReceived(HttpResponse response) {
		// Only the login reply (id 200) is handled. Valid "0" maps Error_Code to a message, and
		// unknown codes keep the generic one. "1" means success, and any other value shows the
		// generic error.
		if (response.getRequestId() == 200) {
			String valid = response.getValue("Valid");
			if (valid.equals("0")) {
				String errorCode = response.getValue("Error_Code");
				String text = getString(R.string.system_error_other);
				if (errorCode.equals("001")) {
					text = getString(R.string.login_error_type1);
				} else if (errorCode.equals("002")) {
					text = getString(R.string.login_error_type2);
				} else if (errorCode.equals("003")) {
					text = getString(R.string.login_error_type3);
				} else if (errorCode.equals("999")) {
					text = getString(R.string.login_error_type4);
				}
				showToast(text);
			} else if (valid.equals("1")) {
				// Copies the two saved credential entries into a new two-element array for the
				// session.
				AppConfig.loginCredentials = new String[] { AppSettings.savedCredentials[0],
						AppSettings.savedCredentials[1] };
				rightIcon.setImageBitmap(AppConfig.unlockImg);
				AppConfig.userId = response.getValue("MID");
				AppConfig.sessionId = response.getValue("SID");
				AppConfig.pgCode = response.getValue("PG");
				AppConfig.accessLevel = response.getValue("AL");
				try {
					// If LoginChkInt is missing or not numeric, parseInt throws and the interval
					// falls back to 60.
					AppConfig.loginCheckInterval = Integer.parseInt(response.getValue("LoginChkInt"));
				} catch (Exception e) {
					AppConfig.loginCheckInterval = 60;
					e.printStackTrace();
				}
				AppConfig.streamUpdateInterval = response.getValue("StrmUpdInt");
				AppConfig.setTimestamp(response.getValue("TS"));
				AppConfig.loggedIn = true;
				// The literal comes first, so a null access level gives false. For example, "2" or
				// "3" set isRealTime true, and "1" sets it false.
				AppConfig.isRealTime = "2".equals(AppConfig.accessLevel) || "3".equals(AppConfig.accessLevel);
				// bannerContainer is null when the banner was never created because the user was
				// already logged in.
				if (bannerContainer != null) {
					bannerContainer.removeView(bannerView);
				}
				View dialogView = inflateLayout(R.layout.simple_dialog_onebutton_layout);
				TextView text = (TextView) dialogView.findViewById(R.id.simple_dialog_onebutton_text);
				text.setText(R.string.cgdl);
				Button buttonYes = (Button) dialogView.findViewById(R.id.simple_dialog_onebutton_button_yes);
				buttonYes.setText(getString(R.string.queding));
				dialog = (new AlertDialog.Builder(this)).setView(dialogView).create();
				Window window = dialog.getWindow();
				WindowManager.LayoutParams attrs = window.getAttributes();
				attrs.alpha = 0.8f;
				window.setAttributes(attrs);
				window.setGravity(Gravity.CENTER_HORIZONTAL);
				buttonYes.setOnClickListener(new OkClickListener(this));
				dialog.show();
			} else {
				showToast(getString(R.string.system_error_other));
			}
		}
	}

	/**
	 * Request errors are ignored on this screen.
	 */
	@Override
	public final void showError(Exception e) {
	}

	@Override
	public final void loadData() {
		if (menuView != null) {
			menuView.postInvalidate();
		}
		if (titleBar != null) {
			titleBar.postInvalidate();
		}
		if (!AppConfig.loggedIn) {
			// Remove the banner once it has been shown for ten seconds
			if (AppConfig.tipVisible) {
				AppConfig.currentTime = System.currentTimeMillis();
				// A start time of 0 means the window has not begun, so the first pass with
				// tipVisible set starts it. For example, a start at 1,000 ms and a later pass at
				// 11,000 ms gives 10,000, which is at least 10,000, so the banner is removed.
				if (AppConfig.tipStartTime == 0) {
					AppConfig.tipStartTime = AppConfig.currentTime;
				}
				if (AppConfig.currentTime - AppConfig.tipStartTime >= 10 * 1000) {
					AppConfig.tipStartTime = AppConfig.currentTime;
					if (bannerContainer != null) {
						bannerContainer.removeView(bannerView);
					}
					AppConfig.tipVisible = false;
				}
			}
			if (bannerWebView != null) {
				// scrollTo is absolute, so each pass puts the banner back at the same 6 dp
				// horizontal offset, converted to pixels by DensityUtil.
				bannerWebView.scrollTo(DensityUtil.dpToPx(6), 0);
			}
		}
	}

	@Override
	public final void onRowSelected() {
	}

	@Override
	public final void releaseResources() {
		// Each field is null-checked before release and then nulled, so calling this a second time
		// does nothing.
		if (mainContainer != null) {
			mainContainer.removeAllViews();
			mainContainer = null;
		}
		if (menuView != null) {
			menuView.release();
			menuView = null;
		}
		if (listLayout != null) {
			listLayout = null;
		}
		if (menuList != null) {
			menuList = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (bannerContainer != null) {
			bannerContainer.removeAllViews();
			bannerContainer = null;
		}
		if (bannerView != null) {
			bannerView = null;
		}
		if (bannerWebView != null) {
			// The WebView has already been detached by bannerContainer.removeAllViews above before
			// it is destroyed.
			bannerWebView.destroy();
			bannerWebView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only logs the key code; handling is left to the base class.
		Logger.log("keyCode=" + keyCode);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Logger.log("releasekeyCode=" + keyCode);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		// The gesture detector sees every event before the down/up forwarding below.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (menuView != null) {
				// Only the down event carries coordinates, shifted by the status bar height; the
				// up handlers take none.
				menuView.onTouchDown(x, y - AppConfig.statusBarHeight);
			}
			if (titleBar != null) {
				titleBar.onTouchDown(x, y - AppConfig.statusBarHeight);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (menuView != null) {
				menuView.onTouchUp();
			}
			if (titleBar != null) {
				titleBar.onTouchUp();
			}
			break;
		default:
			break;
		}
		// Always returns true, so the screen consumes every touch event whatever its action.
		return true;
	}

}

/*
 * Base activity for the app's pages. On creation it applies the configured language and registers
 * a screen on/off receiver. It then either builds the page (subclass initViews, session timer,
 * gesture detector, a custom title chosen by pageId) or, when no init data is loaded, redirects to
 * InitScreen. setupContent builds the title bar from entries registered with addMenuItem, or from
 * a fixed layout per pageId when none were added, so addMenuItem calls must come first.
 * sendRequest counts outstanding requests in loadingCount and shares one progress dialog;
 * onResponse and onError decrement or reset that count, check the Valid and SID fields of id 201
 * replies, and pass data to onDataReceived.
 */
package com.valletro.quote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.android.controller.ActivityController;
import com.valletro.android.controller.ControllerFactory;
import com.valletro.android.bs.BSSettingView;
import com.valletro.android.bs.R;
import com.valletro.dzh.ctrl.ActiveDataController;
import com.valletro.dzh.ctrl.InputDialog;
import com.valletro.dzh.ctrl.InputListener;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.net.RequestSender;
import com.valletro.dzh.net.ResponseListener;
import com.valletro.dzh.util.Logger;
import com.valletro.dzh.view.ImageLargeChartView;
import com.valletro.dzh.view.InitScreen;
import com.valletro.dzh.view.StockSingleView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This activity runs in UI thread.
 */
public abstract class Windows extends Activity implements
		GestureDetector.OnGestureListener, ResponseListener {

	/**
	 * A fling counts as a swipe only if it travels more than 120 pixels along one axis and moves
	 * faster than 200 pixels per second along that same axis.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Values stored in flingDirection, which is read only by the log lines in onFling.
	 */
	private static final int DIR_FLING_DOWN = 1;
	private static final int DIR_FLING_UP = 2;
	private static final int DIR_FLING_LEFT = 3;
	private static final int DIR_FLING_RIGHT = 4;

	protected TextView stockCodeText;
	protected GestureDetector gestureDetector;

	/**
	 * Read once in onCreate from the default display and not updated afterwards.
	 */
	public int orientation;
	/**
	 * Set to true at the end of a full onCreate and back to false in onResume; the redirect path
	 * never sets it.
	 */
	private boolean initialized = false;
	/**
	 * True from onCreate or onResume until onPause or onDestroy; activate() also sets it.
	 */
	protected boolean active;
	/**
	 * Recreated in onCreate if null and dropped in onDestroy; onResume calls start on it each
	 * time.
	 */
	private SessionTimer sessionTimer = new SessionTimer(this);

	protected RequestSender requestSender = null;
	/**
	 * Type and page id of the latest request sent. onResponse processes a reply only while this is
	 * non-null, and onError and onDestroy reset it to null.
	 */
	private int[] pendingRequestIds = null;

	protected ActiveDataController titleBar;

	private BroadcastReceiver screenReceiver = null;

	/**
	 * the page ID of this view
	 */
	public int pageId;

	/**
	 * One dialog shared by all requests. sendRequest replaces it when it is missing, hidden or no
	 * request is outstanding, and it is dismissed when loadingCount reaches zero, on error, on
	 * pause and on destroy.
	 */
	protected ProgressDialog progressDialog;

	Dialog messageDialog;

	private Menu optionsMenu;
	/**
	 * Title-bar entries keyed by id in insertion order, which decides the slot positions in
	 * setupContent. Adding an existing id replaces the entry but keeps its original position.
	 */
	private Map menuItems = new LinkedHashMap();
	/**
	 * Switches setupContent and handleMenuClick from the pageId defaults to the entries in
	 * menuItems; nothing resets it once set.
	 */
	private boolean hasMenuItems = false;
	private FrameLayout contentLayout;

	private TextView titleLabel;
	private TextView leftTitleText;
	protected ImageView rightIcon;

	protected InputDialog inputDialog = null;
	InputListener inputListener = new StockCodeListener(this);
	/**
	 * Requests sent but not yet answered; onResponse keeps it at zero or above, and onError and
	 * resetLoadingCount zero it.
	 */
	int loadingCount = 0;

	/**
	 * Built during field initialisation, before any subclass field initialisers run, so an
	 * override of createViewBuilder cannot rely on subclass fields.
	 */
	private ActivityController viewBuilder = createViewBuilder();

	/**
	 * Shows the stock code input dialog, creating it on first use.
	 */
	final void showStockCodeInput() {
		// The dialog is created once and reused, so the title and listener set here apply to every
		// later show.
		if (this.inputDialog == null) {
			this.inputDialog = new InputDialog(this);
			this.inputDialog.setTitle(R.string.input_gpdm);
			this.inputDialog.setInputListener(this.inputListener);
		}
		this.inputDialog.show();
	}

	/**
	 * Returns the new count, which is always zero.
	 */
	final int resetLoadingCount() {
		loadingCount = 0;
		return 0;
	}

	/**
	 * Create the content view .
	 * 
	 * @return the view
	 */
	protected final View createContentView() {
		return getViewBuilder().createView(this);
	}

	protected final Iterator iterateMenuItems() {
		return menuItems.values().iterator();
	}

	/**
	 * This will require the member profile from the server.
	 */
	public final void requestMemberPage() {
		// Passes 201 as the id argument, the same id onResponse matches with getRequestId to check
		// the Valid, SID and TS fields of the reply; no progress dialog is shown.
		HttpRequest lRequest = new HttpRequest(AppConfig.sessionUrl
				+ "?MemberID=" + AppConfig.userId + "&PG=" + AppConfig.pgCode,
				201, pageId);
		this.sendRequest(lRequest, false);
	}

	public final void activate() {
		this.active = true;
	}

	public abstract void initViews();

	public abstract void loadData();

	public final TextView getStockCodeText() {
		return this.stockCodeText;
	}

	/**
	 * Checks whether any network connection is currently connected.
	 */
	protected final boolean isNetworkAvailable() {
		// Returns true at the first reported network in the CONNECTED state, and false when the
		// service or its list is unavailable or nothing is connected.
		ConnectivityManager manager = (ConnectivityManager) getApplicationContext()
				.getSystemService(CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo[] infos = manager.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * No-op by default. When entries were registered, handleMenuClick calls it with entry id 102
	 * for refresh and 101 for the disclaimer item.
	 */
	public void handleResult(int code, Intent data) {
	}

	public final void inflateMenu(int code, Menu menu) {
		// The menu is kept in optionsMenu until onDestroy clears it.
		this.optionsMenu = menu;
		getMenuInflater().inflate(code, menu);
	}

	protected final void addMenuItem(int id, Object obj) {
		// Marks hasMenuItems, so setupContent uses these entries instead of the pageId defaults.
		menuItems.put(Integer.valueOf(id), new ActionItem(id, obj));
		this.hasMenuItems = true;
	}

	/**
	 * Pages 100, 401 and 402 get no options menu items; every other page inflates the shared
	 * normal_menu.
	 */
	public void populateMenu(Menu menu) {
		if (this.pageId == 100
				|| this.pageId == 401
				|| this.pageId == 402) {
			return;
		}
		this.inflateMenu(R.menu.normal_menu, menu);
	}

	/**
	 * Called by handleMenuClick for the disclaimer item on pages 400, 500, 600, 800 and 900 when
	 * no entries were registered.
	 */
	public void onSecondButton() {
	}

	/**
	 * Called by handleMenuClick for the refresh item when no entries were registered.
	 */
	public void onRefresh() {
	}

	public void onRowSelected() {
	}

	/**
	 * Release any resource.
	 */
	public abstract void releaseResources();

	public void onSettingButton() {
	}

	/**
	 * Receives both single taps and long presses from the gesture callbacks.
	 */
	public void onTapEvent(MotionEvent event) {
	}

	public void onIndexSelected(int index) {
	}

	/**
	 * Reads menuItems once, so entries added after this call never reach the title bar; the new
	 * title bar is appended to contentLayout.
	 */
	protected final void setupContent(FrameLayout contentLayout) {
		this.contentLayout = contentLayout;

		this.titleBar = new ActiveDataController(this);
		this.contentLayout.addView(this.titleBar);

		if (this.hasMenuItems) {

			ActionItem item;
			Iterator iterator = this.iterateMenuItems();
			int idx = 0;
			
			// Buttons take consecutive slots in map order, and 103 entries only set the title.
			// Example: with entries 103, 101, 102, the 101 entry gets slot 0 (first, not last,
			// left-edge background) and the 102 entry gets slot 1 (last, right-edge background).
			while (iterator.hasNext()) {

				item = (ActionItem) iterator.next();
				boolean first = (idx == 0);
				// "last" is true when no button entry follows this one. 103 title entries are
				// skipped.
				boolean last = isLastButton(item);

				// Ids other than 101, 102 and 103 are skipped without using a slot. A seventh or
				// later button gets no slot, because applyChartStyle handles only slots 0 to 5.
				switch (item.getId()) {
				case 101:
					applyChartStyle(idx, item, AppConfig.titleBackBtnImg, AppConfig.titleBackBtnDownImg,
							first, last);
					idx++;
					break;
				case 102:
					applyChartStyle(idx, item, AppConfig.refreshBtnImg, AppConfig.refreshBtnDownImg,
							first, last);
					idx++;
					break;
				case 103:
					this.titleBar.setTitle(item.data.toString());
					break;
				}
			}

		} else {

			// With no registered entries, the title and buttons are fixed per pageId; unlisted
			// pages get no title or buttons from this switch.
			switch (this.pageId) {
			case 200:
				this.titleBar.setTitle(this.getString(R.string.gjcx));
				break;
			case 300:
				this.titleBar.setTitle(this.getString(R.string.setting));
				break;
			case 301:
				this.titleBar.setTitle(this.getString(R.string.yhdr));
				this.getString(R.string.setting);
				this.titleBar.showSettingButton();
				// Read only here, so the login state at setup time decides whether this button
				// appears.
				if (AppConfig.loggedIn) {
					this.titleBar.setFirstButton(AppConfig.titleBtnImg, AppConfig.titleBtnDownImg,
							this.getString(R.string.dengchu), null, null);
				}
				break;
			case 302:
				this.titleBar.setTitle(this.getString(R.string.data_refresh));
				this.getString(R.string.setting);
				this.titleBar.showSettingButton();
				break;
			case 400:
				this.titleBar.setTitle(this.getString(R.string.ggbj));
				this.titleBar.setFirstButton(AppConfig.refreshBtnImg, AppConfig.refreshBtnDownImg, null,
						AppConfig.normalTitleLeftBtnImg, AppConfig.normalTitleLeftBtnDownImg);
				this.titleBar.setSecondButton(AppConfig.titleBackBtnImg, AppConfig.titleBackBtnDownImg, AppConfig.normalTitleRightBtnImg,
						AppConfig.normalTitleRightBtnDownImg);
				break;
			case 401:
				// Fills all six slots, with left-edge, middle and right-edge backgrounds, and sets
				// no title.
				this.titleBar.setFirstButton(AppConfig.lineIconImg, AppConfig.lineIconImg, null,
						AppConfig.normalTitleLeftBtnImg, AppConfig.normalTitleLeftBtnDownImg);
				this.titleBar.setSecondButton(AppConfig.yinyangIconImg, AppConfig.yinyangIconImg, AppConfig.normalTitleNoedgeBtnImg,
						AppConfig.normalTitleNoedgeBtnDownImg);
				this.titleBar.setThirdButton(AppConfig.doubleIconImg, AppConfig.doubleIconImg, AppConfig.normalTitleNoedgeBtnImg,
						AppConfig.normalTitleNoedgeBtnDownImg);
				this.titleBar.setFourthButton(AppConfig.normalTitleNoedgeBtnImg, AppConfig.normalTitleNoedgeBtnDownImg, "3M", null, null);
				this.titleBar.setFifthButton(AppConfig.normalTitleNoedgeBtnImg, AppConfig.normalTitleNoedgeBtnDownImg, "1M", null, null);
				this.titleBar.setSixthButton(AppConfig.normalTitleRightBtnImg, AppConfig.normalTitleRightBtnDownImg, "1D", null, null);
				break;
			case 500:
				this.titleBar.setTitle(this.getString(R.string.zjsk));
				this.titleBar.setFirstButton(AppConfig.refreshBtnImg, AppConfig.refreshBtnDownImg, null,
						AppConfig.normalTitleLeftBtnImg, AppConfig.normalTitleLeftBtnDownImg);
				this.titleBar.setSecondButton(AppConfig.titleBackBtnImg, AppConfig.titleBackBtnDownImg, AppConfig.normalTitleRightBtnImg,
						AppConfig.normalTitleRightBtnDownImg);
				break;
			case 600:
				this.titleBar.setTitle(this.getString(R.string.wdbj));
				this.titleBar.setFirstButton(AppConfig.refreshBtnImg, AppConfig.refreshBtnDownImg, null,
						AppConfig.normalTitleLeftBtnImg, AppConfig.normalTitleLeftBtnDownImg);
				this.titleBar.setSecondButton(AppConfig.titleBackBtnImg, AppConfig.titleBackBtnDownImg, AppConfig.normalTitleRightBtnImg,
						AppConfig.normalTitleRightBtnDownImg);
				break;
			case 700:
				this.titleBar.setTitle(this.getString(R.string.gpss));

				break;
			case 800:
				this.titleBar.setTitle(this.getString(R.string.index));
				this.titleBar.setFirstButton(AppConfig.refreshBtnImg, AppConfig.refreshBtnDownImg, null,
						AppConfig.normalTitleLeftBtnImg, AppConfig.normalTitleLeftBtnDownImg);
				this.titleBar.setSecondButton(AppConfig.titleBackBtnImg, AppConfig.titleBackBtnDownImg, AppConfig.normalTitleRightBtnImg,
						AppConfig.normalTitleRightBtnDownImg);
				break;
			case 900:
				this.titleBar.setTitle(this.getString(R.string.active_stock));
				this.titleBar.setFirstButton(AppConfig.refreshBtnImg, AppConfig.refreshBtnDownImg, null,
						AppConfig.normalTitleLeftBtnImg, AppConfig.normalTitleLeftBtnDownImg);
				this.titleBar.setSecondButton(AppConfig.titleBackBtnImg, AppConfig.titleBackBtnDownImg, AppConfig.normalTitleRightBtnImg,
						AppConfig.normalTitleRightBtnDownImg);
				break;
			case 1000:
				this.titleBar.setTitle(this.getString(R.string.business_news));

				this.titleBar.setFirstButton(AppConfig.refreshBtnImg, AppConfig.refreshBtnDownImg, null,
						AppConfig.normalTitleBtnImg, AppConfig.normalTitleBtnDownImg);
				break;
			}
		}

	}

	/**
	 * To send a request.
	 * 
	 * @param request
	 *            the request
	 * @param boolProgress
	 *            determine whether to show the waiting dialog
	 */
	public final void sendRequest(HttpRequest request, boolean boolProgress) {

		if (boolProgress) {
			// A new dialog is built only when none is visible or no request is outstanding, so
			// overlapping requests share a single dialog.
			if (this.progressDialog == null || !this.progressDialog
					.isShowing() || loadingCount == 0) {
				String message = this.getString(R.string.neting);

				this.progressDialog = new ProgressDialog(this);
				this.progressDialog.setCancelable(true);
				this.progressDialog
						.setOnCancelListener(new ProgressCancelListener(this));
				this.progressDialog.setIndeterminate(true);
				this.progressDialog.setTitle(null);
				this.progressDialog.setMessage(message);
				// runOnUiThread runs the runnable at once when already on the UI thread and queues
				// it otherwise.
				this.runOnUiThread(new ShowProgressRunnable(this));
			}

		}

		// Counts all outstanding requests, with or without the dialog. onResponse decrements it
		// and onError zeroes it.
		loadingCount++;

		// Only the latest request's ids are kept. A non-null value is what lets onResponse pass
		// replies on, which also re-enables replies after an onError.
		this.pendingRequestIds = new int[] { request.getRequestType(), request.getPageId() };

		// The sender is created lazily with this activity, which implements ResponseListener, and
		// is reused until onDestroy closes it.
		if (this.requestSender == null) {
			this.requestSender = new RequestSender(this);
		}

		this.requestSender.send(request);
	}

	public abstract void onDataReceived(HttpResponse response);

	public void showError(Exception exception) {
		// Resources and the view builder are gathered here, and the error is displayed by
		// ErrorRunnable on the UI thread.
		Resources resource = this.getResources();
		ActivityController builder = this.getViewBuilder();
		this
				.runOnUiThread(new ErrorRunnable(this, resource, builder, this,
						exception));
	}

	public void handleMenuClick(int id) {
		switch (id) {

		case R.id.refresh_menu:
			// Registered entries take over the refresh action, so pages built with addMenuItem
			// handle it in handleResult instead of onRefresh.
			if (this.hasMenuItems) {
				this.handleResult(102, null);
			} else {
				this.onRefresh();
			}

			break;

		case R.id.settings_menu:
			// Prevents opening the settings page on top of itself.
			if (!(this instanceof BSSettingView)) {
				Navigator.open(this, BSSettingView.class, null, true);
			}
			break;
		case R.id.disclaimer_menu:
			// On these pages the disclaimer item acts like the second title button; every other
			// page shows the about layout in a dialog.
			if (this.pageId == 400
					|| this.pageId == 500
					|| this.pageId == 600
					|| this.pageId == 900
					|| this.pageId == 800) {
				if (this.hasMenuItems) {
					this.handleResult(101, null);
				} else {
					this.onSecondButton();
				}
			} else {

				View v = this.inflateLayout(R.layout.about);
				new AlertDialog.Builder(this).setView(v).setIcon(
						R.drawable.icon).setTitle(R.string.app_name)
						.setPositiveButton(R.string.confirm, null).show();
			}
			break;

		case R.id.quit_menu:
			this.confirmQuit();
			break;

		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onResponse(HttpResponse resp) {
		// The finally block decrements loadingCount even when no request is pending or
		// onDataReceived throws, and clamps it at zero. Example: two requests in flight give a
		// count of 2; the first reply leaves 1 and the dialog stays, and the second leaves 0 and
		// dismisses it.
		try {
			if (this.pendingRequestIds != null) {
				int reqId = resp.getRequestId();
				// Any exception while checking these fields is caught and printed, so
				// onDataReceived still receives the response.
				try {
					
					// Valid "0" picks a message by Error_Code ("001", "002", "999" or any other).
					// "1" stores TS and warns when SID differs from AppConfig.sessionId. Any other
					// value shows the generic error.
					if (reqId == 201) {
						String valid = resp.getValue("Valid");
						if (valid.equals("0")) {

	
							String error = resp.getValue("Error_Code");

							String msg = this
									.getString(R.string.system_error_other);
							if (error.equals("001")) {
								msg = this
										.getString(R.string.login_double_error_type1);
								this.showMessageDialog(msg);
							} else if (error.equals("002")) {
								msg = this
										.getString(R.string.login_double_error_type2);
								this.showMessageDialog(msg);
							} else if (error.equals("999")) {
								msg = this
										.getString(R.string.login_double_error_type3);
								this.showMessageDialog(msg);
							} else {
								msg=this.getString(R.string.system_error_other);
								this.showMessageDialog(msg);
							}
						} else if (valid.equals("1")) {
							String profileSID = resp
									.getValue("SID");
							HttpResponse httpResponse = resp;
							String lastSID = httpResponse
									.getValue("TS");
							// TS is saved even when the SID check below then shows a warning.
							AppConfig.setTimestamp(lastSID);
							if (!profileSID.equals(AppConfig.sessionId)) {
								
								this.showMessageDialog(getString(R.string.double_login_warn));
							}
						}else{
							this.showMessageDialog(this.getString(R.string.system_error_other));
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Every reply processed here goes to the subclass, including 201 replies that
				// raised a dialog.
				this.onDataReceived(resp);

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			loadingCount--;
			if(loadingCount<0) loadingCount=0;
		}
		// This sits outside finally but still runs after failures in the body, because the outer
		// catch has already absorbed them.
		if (this.progressDialog != null && loadingCount == 0) {
			this.progressDialog.dismiss();
			Logger.log(this.toString(), "completed dissmiss dialog");	
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onError(Exception exception) {
		try {
			// The dialog is dismissed whatever other requests are outstanding. The finally block
			// then zeroes the count and clears pendingRequestIds, so later replies are counted
			// down from zero but are not passed to onDataReceived until the next sendRequest.
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
				Logger.log(this.toString(), "exception dissmiss dialog");
			}
			// The error is shown only while a request is pending, so an error right after another
			// one just dismisses the dialog.
			if (this.pendingRequestIds != null) {
				Logger.log(this.toString(), "httperror");
				this.showError(exception);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			this.pendingRequestIds = null;
			loadingCount = 0;
		}
	}

	/**
	 * A new one-button dialog is built on each call, and only the latest is kept in messageDialog
	 * for onDestroy to dismiss. Alpha 0.8 makes its window slightly translucent.
	 */
	private void showMessageDialog(String msg) {
		View view = inflateLayout(R.layout.simple_dialog_onebutton_layout);
		TextView textView = (TextView) view
				.findViewById(R.id.simple_dialog_onebutton_text);
		Button yesButton = (Button) view
				.findViewById(R.id.simple_dialog_onebutton_button_yes);
		// set the content
		textView.setText(msg);
		yesButton.setText(getString(R.string.queding));
		yesButton.setOnClickListener(new DismissClickListener(this));

		// create the dialog
		messageDialog = new AlertDialog.Builder(this).setView(view)
				.setOnCancelListener(new CancelListener(this)).create();

		Window window = messageDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.alpha = 0.8f;
		window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
		messageDialog.show();
	}

	/**
	 * Subclasses may override this to supply another controller; the result is cached in
	 * viewBuilder and returned by getViewBuilder.
	 */
	protected ActivityController createViewBuilder() {
		return ControllerFactory.create();
	}

	/**
	 * On pages with a right icon in their custom title, shows the unlock image when logged in and
	 * the lock image otherwise. It reflects AppConfig.loggedIn only as of the latest call.
	 */
	protected void updateTitleIcon() {
		if (this.pageId == 200
				|| this.pageId == 301
				|| this.pageId == 500
				|| this.pageId == 600
				|| this.pageId == 700
				|| this.pageId == 900
				|| this.pageId == 1000
				|| this.pageId == 800
				|| this.pageId == 300
				|| this.pageId == 303
				|| this.pageId == 401
				|| this.pageId == 1001
				|| this.pageId == 302
				|| this.pageId == 2000
				|| this.pageId == 2001
				|| this.pageId == 1700
				|| this.pageId == 1701
				|| this.pageId == 1600
				|| this.pageId == 1500) {
			if (this.rightIcon != null) {
				this.rightIcon
						.setImageBitmap(AppConfig.loggedIn ? AppConfig.unlockImg
								: AppConfig.lockImg);
			}

		} else if (this.pageId == 400) {
			if (titleLabel != null) {
				this.rightIcon
						.setImageBitmap(AppConfig.loggedIn ? AppConfig.unlockImg
								: AppConfig.lockImg);

			}
		}

	}

	public final void showToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Allow override by subclass.
	 */
	public boolean handleNewIntent(Intent intent) {
		return false;
	}

	public final View inflateLayout(int id) {
		// Inflates without a parent, so the root element's layout params are not applied until the
		// view is attached somewhere.
		return this.getLayoutInflater().inflate(id, null);
	}

	/**
	 * Allow override by subclass.
	 */
	public void onSwipeLeft() {
	}

	/**
	 * Allow override by subclass.
	 */
	public void onSwipeRight() {
	}

	/**
	 * Allow override by subclass.
	 */
	public void onSwipeDown() {
	}

	/**
	 * Allow override by subclass.
	 */
	public void onSwipeUp() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies the language chosen in AppConfig before passing the updated configuration to
		// the superclass, so a system configuration change does not replace it.
		this.applyLocale();
		super.onConfigurationChanged(getResources().getConfiguration());

	}

	private Bundle savedState;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The receiver is registered before super.onCreate and on the redirect path too; onDestroy
		// unregisters it.
		savedState = savedInstanceState;
		Logger.log(toString() + "onCreate windows");
		IntentFilter intentfilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intentfilter.addAction(Intent.ACTION_SCREEN_OFF);

		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, intentfilter);

		super.onCreate(savedInstanceState);
		this.applyLocale();
		// Pages other than InitScreen need AppConfig.initData. Without it, the activity starts
		// InitScreen, finishes itself and clears Navigator instead of building views.
		if (this instanceof InitScreen || AppConfig.initData != null) {
			// Window features must be requested before any content is set, so this comes before
			// initViews.
			if (this instanceof ImageLargeChartView) {
				this.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			} else {
				this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			}
			orientation = ((WindowManager) getSystemService(WINDOW_SERVICE))
					.getDefaultDisplay().getOrientation();

			Logger.log(orientation + "orientation");

			// pageId must be set by the time initViews returns, because the title layout chosen
			// below reads it.
			initViews();

			if (sessionTimer == null) {
				sessionTimer = new SessionTimer(this);
			}
			this.active = true;
			this.sessionTimer.start();

			gestureDetector = new GestureDetector(this);
			// pages using the single-line custom title
			if (this.pageId == 100
					|| this.pageId == 200
					|| this.pageId == 301
					|| this.pageId == 1100
					|| this.pageId == 500
					|| this.pageId == 600
					|| this.pageId == 700
					|| this.pageId == 900
					|| this.pageId == 1000
					|| this.pageId == 800
					|| this.pageId == 300
					|| this.pageId == 303
					|| this.pageId == 401
					|| this.pageId == 1001
					|| this.pageId == 302
					|| this.pageId == 2000
					|| this.pageId == 2001
					|| this.pageId == 1700
					|| this.pageId == 1701
					|| this.pageId == 1600
					|| this.pageId == 1500

			) {
				// Installs the custom title after the content exists; the findViewById lookups
				// below depend on this layout.
				this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
						R.layout.custom_title_1);
				this.leftTitleText = (TextView) this
						.findViewById(R.id.custom_title1_left_text);
				this.rightIcon = (ImageView) this
						.findViewById(R.id.custom_title1_right_icon);
				this.leftTitleText.setTextColor(Color.WHITE);
				this.leftTitleText.setText(R.string.app_name);
			} else if (this.pageId == 400) {
				this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
						R.layout.custom_title_2);
				this.titleLabel = (TextView) this
						.findViewById(R.id.custom_title2_right_text);
				this.stockCodeText = (TextView) this
						.findViewById(R.id.custom_title2_right_text2);
				this.leftTitleText = (TextView) this
						.findViewById(R.id.custom_title2__left_text);
				this.rightIcon = (ImageView) this
						.findViewById(R.id.custom_title2_right_icon);
				this.leftTitleText.setTextColor(Color.WHITE);
				this.leftTitleText.setText(R.string.app_name);
				this.titleLabel.setText(this.getString(R.string.daihao) + ":");
				// Defaults to 00001 unless this is a StockSingleView with a non-null stock code.
				this.stockCodeText.setText("00001");
				if (this instanceof StockSingleView
						&& ((StockSingleView) this).getStockCode() != null) {
					this.stockCodeText.setText(((StockSingleView) this).getStockCode());
				}
				this.stockCodeText
						.setOnClickListener(new StockCodeClickListener(this));
				this.titleLabel.setTextColor(Color.WHITE);
				this.stockCodeText.setTextColor(Color.WHITE);
				this.leftTitleText.setTextColor(Color.WHITE);
			}

			this.updateTitleIcon();

			// A non-empty leftTitle string replaces the app name set above, on either title
			// layout.
			String leftTitle = getString(R.string.leftTitle);
			if (leftTitle != null && leftTitle.length() > 0 && leftTitleText != null) {
				leftTitleText.setText(leftTitle);
			}

			this.initialized = true;
		} else {
			// The redirect path skips the session timer start, the gesture detector and
			// initialized, so they stay unset for this instance.
			Intent intent = new Intent();
			intent.setClass(this, InitScreen.class);
			this.startActivity(intent);
			Windows.this.finish();

			Navigator.clear();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.populateMenu(menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {

		Logger.log(this.toString(), "onDestroy");

		if (this.screenReceiver != null) {
			// Unregisters the receiver registered in onCreate, on both the normal and the redirect
			// path.
			unregisterReceiver(screenReceiver);
		}

		// Each reference is nulled after release, so a second pass through these checks does
		// nothing.
		if (this.progressDialog != null) {

			this.progressDialog.dismiss();
			this.progressDialog = null;
			Logger.log(this.toString(), "onDestroy dissmiss dialog");
		}
		if (this.messageDialog != null) {
			this.messageDialog.dismiss();
			this.messageDialog = null;
		}
		if (this.requestSender != null) {
			this.requestSender.close();
			this.requestSender = null;
		}
		this.active = false;
		this.sessionTimer = null;
		this.pendingRequestIds = null;

		this.optionsMenu = null;

		this.optionsMenu = null;

		this.gestureDetector = null;
		this.titleLabel = null;
		this.stockCodeText = null;
		this.leftTitleText = null;
		this.rightIcon = null;
		if (this.contentLayout != null) {
			this.contentLayout.removeAllViews();
			this.contentLayout = null;
		}
		if (this.titleBar != null) {
			this.titleBar.release();
			this.titleBar = null;
		}
		// Clears Navigator.current when it points at this page, so it does not keep a destroyed
		// activity.
		Navigator.remove(this);
		if (Navigator.current == this) {
			Navigator.current = null;
		}

		// Runs after the title bar and content views are released, so subclasses must not rely
		// on them here.
		this.releaseResources();

		// Only a hint to the runtime, which may ignore it.
		System.gc();

		super.onDestroy();
	}

	private int flingDirection;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Vertical moves are tested before horizontal ones, so a diagonal fling meeting both
		// thresholds counts only as vertical. Example: start (100,400), end (300,200), 500 px/s on
		// both axes; the end is 200 px higher, so onSwipeDown runs and the horizontal checks are
		// skipped. Every path returns false, so the fling is never consumed.
		try {
			if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				flingDirection = DIR_FLING_DOWN;
				onSwipeDown();
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				flingDirection = DIR_FLING_UP;
				onSwipeUp();
			} else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				flingDirection = DIR_FLING_LEFT;

				onSwipeLeft();

			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				flingDirection = DIR_FLING_RIGHT;

				onSwipeRight();
			}
		} catch (Exception e) {
			// Exceptions from the swipe hooks or the events are logged here with the last stored
			// direction.
			Logger.log(
					this.toString(),
					"fling dir=" + flingDirection + ";fling exception="
							+ e.toString());

			return false;
		}
		Logger.log(this.toString(), "fling dir=" + flingDirection);
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is always consumed and asks for quit confirmation instead of closing the page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.confirmQuit();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Long presses go to the same onTapEvent hook as single taps.
		this.onTapEvent(e);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always returns true, so every item counts as handled once handleMenuClick has run.
		super.onOptionsItemSelected(item);
		this.handleMenuClick(item.getItemId());
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPause() {

		this.active = false;
		Logger.log(this.toString(), "onPause");
		super.onPause();
		Logger.log(this.toString(), "pause windowsmannager");
		// The dialog is dismissed but kept; since it is now hidden, the next sendRequest with a
		// dialog builds a fresh one.
		if (this.progressDialog != null) {

			this.progressDialog.dismiss();
			Logger.log(this.toString(), "onPause dissmiss dialog");
		}
	}

	/**
	 * {@inheritDoc}
	 */

	@Override
	public void onResume() {

		Logger.log(this.toString(), "onResume");
		super.onResume();
		Logger.log(this.toString(), "resume windowsmannager");
		this.active = true;
		// Restarts the session timer on every resume, not only after onCreate.
		this.sessionTimer.start();
		this.initialized = false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Logger.log(this.toString(), "onSingleTapUp");
		this.onTapEvent(e);
		return false;
	}

	@Override
	public void onStart() {
		Logger.log(this.toString(), "onStart");
		super.onStart();

	}

	protected ActivityController getViewBuilder() {
		return this.viewBuilder;
	}

	/**
	 * Scans the entries in order and returns false once a 101 or 102 entry appears after item;
	 * otherwise true, including when item is the only button.
	 */
	private boolean isLastButton(ActionItem item) {
		boolean seen = false;
		for (Iterator it = this.iterateMenuItems(); it.hasNext();) {
			ActionItem other = (ActionItem) it.next();
			if (seen && (other.getId() == 101 || other.getId() == 102)) {
				return false;
			}
			if (other == item) {
				seen = true;
			}
		}
		return true;
	}

	/**
	 * Places a tab button at the given slot, picking the background by
	 * whether it is the first and/or last button.
	 */
	private void applyChartStyle(int id, ActionItem item, Bitmap bitmap,
			Bitmap pressedBitmap, boolean boolShift, boolean boolCtrl) {

		Bitmap param1, param2;
		// first and last choose the edge background: both gives the standalone style, only first
		// the left edge, only last the right edge, neither the middle style.
		if (boolShift && boolCtrl) {
			param1 = AppConfig.normalTitleBtnImg;
			param2 = AppConfig.normalTitleBtnDownImg;
		} else if (boolShift) {
			param1 = AppConfig.normalTitleLeftBtnImg;
			param2 = AppConfig.normalTitleLeftBtnDownImg;
		} else if (boolCtrl) {
			param1 = AppConfig.normalTitleRightBtnImg;
			param2 = AppConfig.normalTitleRightBtnDownImg;
		} else {
			param1 = AppConfig.normalTitleNoedgeBtnImg;
			param2 = AppConfig.normalTitleNoedgeBtnDownImg;
		}

		// Slot n maps to button id 10000 + n; a slot outside 0 to 5 sets nothing and leaves the
		// item's button id unchanged.
		if (id == 0) {
			this.titleBar.setFirstButton(bitmap, pressedBitmap, null, param1, param2);
			item.setButtonId(10000);
		} else if (id == 1) {
			this.titleBar.setSecondButton(bitmap, pressedBitmap, param1, param2);
			item.setButtonId(10001);
		} else if (id == 2) {
			this.titleBar.setThirdButton(bitmap, pressedBitmap, param1, param2);
			item.setButtonId(10002);
		} else if (id == 3) {
			this.titleBar.setFourthButton(bitmap, pressedBitmap, null, param1, param2);
			item.setButtonId(10003);
		} else if (id == 4) {
			this.titleBar.setFifthButton(bitmap, pressedBitmap, null, param1, param2);
			item.setButtonId(10004);
		} else if (id == 5) {
			this.titleBar.setSixthButton(bitmap, pressedBitmap, null, param1, param2);
			item.setButtonId(10005);
		}
	}

	// handle languages
	private void applyLocale() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Resources resources = this.getResources();
		Configuration conf = resources.getConfiguration();

		// Languages 0, 1 and 2 map to English, simplified Chinese and traditional Chinese; any
		// other value keeps the current locale, which is still made the JVM default.
		switch (AppConfig.getLanguage()) {
		case 0:
			conf.locale = Locale.ENGLISH;
			break;
		case 1:
			conf.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 2:
			conf.locale = Locale.TRADITIONAL_CHINESE;
			break;
		}
		Locale.setDefault(conf.locale);
		resources.updateConfiguration(conf, metrics);
	}

	private void confirmQuit() {
		// Both listeners receive this activity; the dialog is built anew on every call.
		new AlertDialog.Builder(Windows.this).setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.ifwantquit).setPositiveButton(
						R.string.confirm, new QuitConfirmListener(this, this))
				.setNegativeButton(R.string.cancel,
						new QuitCancelListener(this)).show();
	}

	/**
	 * Empty hooks for title-bar slots; subclasses override the ones whose slots they fill.
	 */
	public void onThirdButton() {

	}

	public void onFourthButton() {

	}

	public void onFifthButton() {

	}

	public void onSixthButton() {

	}

}

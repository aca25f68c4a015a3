package com.valletro.dzh;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.CallbackAdapter;
import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.MemberInfo;
import com.valletro.android.view.HomeMenuBar;
import com.valletro.android.view.IndicesBar;
import com.valletro.android.view.IndicesBarPlus;
import com.valletro.android.view.MainMenuBar;
import com.valletro.android.view.IndicesBarListener;
import com.valletro.android.view.TitleBar;
import com.valletro.net.Client;
import com.valletro.net.Request;
import com.valletro.d.a.request.RequestTable;
import com.google.ads.AdView;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Vector;

/**
 * The base activity that handles the shared settings, dialogs and menus, and
 * the connection to MWinnerService.
 */
public abstract class BaseActivity extends Activity implements DialogInterface.OnCancelListener,
        View.OnClickListener, IndicesBarListener, com.google.ads.b {

    protected static Client server = null;

    /**
     * The client is built lazily once per process and shared by every activity. Only the first
     * call sets the URLs, timeout and path; later calls return the same instance unchanged.
     */
    public static Client getServer() {
		if (server == null) {
			server = new RequestTable();
			try {
				((RequestTable) server).setBaseUrl("https://mobile.trading.example:10511");
				((RequestTable) server).setUrl("https://mobile.trading.example:10511");
				((RequestTable) server).enableLongTimeout();
			} catch (MalformedURLException e) {
				// If the URL is rejected, the trace is printed and the path is still set on the
				// client.
				e.printStackTrace();
			}
			((RequestTable) server).setPath("AyersWebServer");
		}
		return server;
	}

    static void clearPendingError(BaseActivity activity) {
        activity.pendingError = null;
    }

    /**
     * Shows the upgrade alert when a newer version than the installed one is
     * available.
     */
    static void checkForUpgrade(BaseActivity activity) {
        MWinner application = (MWinner) activity.getApplication();
        String versionName = "1.0";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default version
        }
        // Versions are compared part by part, numerically where possible. The alert is posted only
        // when the latest version sorts after the installed one, which falls back to "1.0" if the
        // package lookup fails.
        if (compareVersions(application.getLatestVersion(), versionName) > 0) {
            // The alert is posted 500 ms later on a Handler for the calling thread's looper.
            new Handler().postDelayed(new UpgradeAlertTask(activity), 500L);
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                c = Integer.valueOf(Integer.parseInt(p)).compareTo(Integer.valueOf(Integer.parseInt(q)));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    AdTask adTask;
    private RefreshTimer timer;
    String[] refreshCodes;
    private String screenId;
    protected BatchSendTask requestTask;
    /** The settings for the last opened screen. **/
    public DisplaySettings settings;

    protected IndicesBarPlus indicesBarPlus;
    protected HomeMenuBar homeMenuBar;
    protected IndicesBar indicesBar;
    protected MainMenuBar mainMenuBar;
    protected TitleBar titleBar;
    // to store the last request
    public RequestTask currentRequest;
    /** The orientation of the activity **/
    protected int orientation;

    /** The progress dialog for long operations. **/
    protected ProgressDialog progressDialog;

    /** The external dismiss listener. **/
    private DialogInterface.OnDismissListener externalDismissListener;
    /**
     * The callback receiving the response of the requested data.
     */
    protected CallbackAdapter callback = new BaseCallback(this);
    boolean serviceBound;
    Messenger serviceMessenger = null;
    /**
     * Passed as replyTo so that the service's replies reach MessageHandler. That handler is
     * created with the activity on its thread.
     */
    final Messenger replyMessenger = new Messenger(new MessageHandler(this));

    ServiceConnection serviceConnection = new BoundServiceConnection(this);

    AlertReceiver alertReceiver;
    private BroadcastReceiver sessionReceiver;

    /** Whether need to refresh. **/
    protected boolean refreshPending = false;
    protected boolean loginRequired = false;
    /** Whether to keep the session after the application goes to background. **/
    protected boolean keepSession = true;
    /** Whether the session has expired. **/
    private boolean sessionExpired = false;
    boolean resultPending = false;
    String pendingError = null;
    protected boolean initialized = false;

    View contentView;
    /**
     * The layout params of the poweredByView, allowing it to overlay on other
     * views.
     */
    protected LayoutParams poweredByParams;
    // The dialog that shows up when user pressed 'Refresh'
    public Dialog loadingDialog;
    // Used to show all status messages
    public Dialog alertDialog;
    // Used to show powered by label
    public View poweredByView;

    Handler mainHandler = new Handler();
    Runnable loginCheckTask = new LoginCheckTask(this);
    // The dismiss listener set on the status dialogs
    DialogInterface.OnDismissListener dismissListener = null;
    private WebViewClient webViewClient = new BaseWebViewClient(this);

    WebView webView;
    Dialog crazyAdDialog;
    WebView browserView;
    Button closeButton;
    String url;
    EditText inputText;

    // For refresh
    int refreshMode = 1;
    int lastMode = -1;
    int accountType = 1;
    // The AD view
    AdView adView;
    boolean fullAd = false;
    List pendingItems = new Vector();
    Handler delayHandler = new Handler();

    Runnable pollingTask = new PollingTask(this);

    DialogInterface.OnClickListener dialogClickListener = new DialogClickListener(this);

    Handler sessionHandler = new Handler();
    Runnable sessionRunnable = new SessionTimerTask(this);

	private void bindToService() {
        // Bind to service to have IO with Server
        bindService(new Intent(this, MWinnerService.class), serviceConnection,
                BIND_AUTO_CREATE);
        // The flag is set whatever bindService returns, so onPause will always try to unbind after
        // this call.
        serviceBound = true;
    }

    /**
     * Subclass must implement this to define the behaviour after the data
     * request.
     * 
     * @param code
     *            The code of this result.
     * @param result
     *            A List containing the data.
     */
    public abstract void handleResult(String code, List result);

    /**
     * Provides a default implementation to get items from requested data.
     */
    public List getItems(String code, String data) {
        return null;
    }

    /**
     * Sets the refresh mode and the full ad flag, and shows the enterprise
     * advertisement instead of the normal one.
     * @param mode	The refresh mode.
     * @param flag	Whether a full page advertisement is to be displayed.
     */
    protected final void setAdMode(int mode, boolean flag) {
        // If the layout has no layout_ad, only the mode and flag change. When layout_ad exists,
        // layout_enterprise_ad must also exist in the activity.
        refreshMode = mode;
        fullAd = flag;
        LinearLayout layoutAd = (LinearLayout) findViewById(R.id.layout_ad);
        if (layoutAd != null) {
            layoutAd.setVisibility(View.GONE);
            findViewById(R.id.layout_enterprise_ad).setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Sets the external dismiss listener.
     * @param listener	The dismiss listener.
     */
    public final void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.externalDismissListener = listener;
    }
    
    /**
     * Shows the enterprise advertisement instead of the normal one of the
     * given view.
     * @param view The view holding the advertisement layout.
     */
    protected final void setAdModeForView(View view) {
        if (view == null) {
            return;
        }
        refreshMode = 2;
        fullAd = false;
        // layout_ad is looked up in the given view, but the enterprise ad is looked up in the
        // activity's own layout.
        LinearLayout layoutAd = (LinearLayout) view.findViewById(R.id.layout_ad);
        if (layoutAd != null) {
            layoutAd.setVisibility(View.GONE);
            findViewById(R.id.layout_enterprise_ad).setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Shows an error dialog with the given error message.
     * @param message	The error message to be displayed.
     */
    public final void showErrorDialog(String message) {
        // No dialog is shown while the activity is finishing, because its window is going away.
        if (isFinishing()) {
            return;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = AppUtils.createAlertDialog(this, getString(R.string.error),
                message, getString(R.string.ok));
        if (dismissListener != null) {
            alertDialog.setOnDismissListener(dismissListener);
        }
        alertDialog.show();
    }
    
    /**
     * Sends a single request with the given request code.
     * @param code	The request code.
     * @param request The request parameters.
     */
    public final void requestData(short code, Request request) {
            requestSingle(code, request);
    }
    
    /**
     * Sets the content of title bar by the given values.
     * @param values	An array of the texts in the title bar.
     */
    public final void setTitleBarValues(String[] values) {
        if (titleBar == null) {
            return;
        }
        if (titleBar != null) {
            titleBar.setValues(values);
        }
    }
    
    /**
     * Sends a list of requests, each with its request code.
     * @param codes	The list of request codes.
     * @param requests	The list of request parameters.
     */
    public final void requestAll(short[] codes, Request[] requests) {
        // Only the first min(codes, requests) requests are relabelled. For example, 3 codes with 2
        // requests labels 2. Every request is still sent, and extra ones keep their existing code.
        int length = Math.min(codes.length, requests.length);
        for (int i = 0; i < length; i++) {
            requests[i].setRequestCode(codes[i]);
        }
        // Only the newest batch task is kept in requestTask. onDestroy cancels that one.
        requestTask = new BatchSendTask(getServer());
        requestTask.execute((Object[]) requests);
    }
    
    /**
     * Saves the changed mode of the indices bar.
     * @param mode	The new mode.
     */
    @Override
    public final void onIndexSelected(int mode) {
        // settings must already be loaded, which onCreate and onResume do.
        settings.setMode(mode);
        SettingsHelper.saveMode(this, settings);
    }
    
    /**
     * Sets title of the title bar in the activity.
     * @param text	The text for the title bar.
     */
    public final void setTitleBarText(String text) {
        initViews();
        if (text == null || titleBar == null) {
            return;
        }
        if (titleBar != null) {
            titleBar.setTitle(text);
        }
    }
    
    /**
     * Displays a message dialog with given title and message.
     * @param title	The title of the message dialog.
     * @param message	The message displayed on the dialog.
     */
    public final void showMessageDialog(String title, String message) {
        if (isFinishing()) {
            return;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = AppUtils.createAlertDialog(this, title, message,
                getString(R.string.ok));
        if (dismissListener != null) {
            alertDialog.setOnDismissListener(dismissListener);
        }
        alertDialog.show();
    }
    
    protected final void requestSingle(short code, Request request) {
        request.setRequestCode(code);
        requestTask = new BatchSendTask(getServer());
        requestTask.execute((Object[]) new Request[] {request});
    }
    
    /**
     * Sets the text in the title bar.
     * @param text	The text displayed in the title bar.
     */
    public final void setTitleText(String text) {
        if (text == null || titleBar == null) {
            return;
        }
        if (titleBar != null) {
            titleBar.setTitle(text);
        }
    }
    
    /**
     * Logs the user out when duplicate login occurred.
     */
    public final void forceLogout() {
        // The logged-out state 0 is saved before the duplicate login dialog (id 11) opens.
        MWinner application = (MWinner) getApplication();
        application.setLoggedIn(false);
        settings.setState(0);
        SettingsHelper.saveSettings(this, settings);
        AppUtils.openDialogById(this, 11);
    }
    
    /**
     * Displays the message dialog for the given status.
     * @param status	The status to be converted to message.
     */
    public final void showStatusDialog(int status) {
        if (isFinishing()) {
            return;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // Only one status dialog is kept in alertDialog. An unknown status dismisses the previous
        // dialog and shows nothing.
        switch (status) {
        case 4:
            alertDialog = AppUtils.createSimpleDialog(this, getString(R.string.login_success),
                    getString(R.string.ok), null);
            if (dismissListener != null) {
                alertDialog.setOnDismissListener(dismissListener);
            }
            alertDialog.show();
            break;
        case 5:
            alertDialog = AppUtils.createSimpleDialog(this, getString(R.string.login_fail),
                    getString(R.string.ok), null);
            if (dismissListener != null) {
                alertDialog.setOnDismissListener(dismissListener);
            }
            alertDialog.show();
            break;
        case 6:
            alertDialog = AppUtils.createSimpleDialog(this, getString(R.string.logout_success),
                    getString(R.string.ok), null);
            if (dismissListener != null) {
                alertDialog.setOnDismissListener(dismissListener);
            }
            alertDialog.show();
            break;
        case 8:
            alertDialog = AppUtils.createAlertDialog(this, getString(R.string.network_error_title),
                    getString(R.string.network_error), getString(R.string.ok));
            if (dismissListener != null) {
                alertDialog.setOnDismissListener(dismissListener);
            }
            alertDialog.show();
            break;
        case 10:
            alertDialog = AppUtils.createSimpleDialog(this,
                    getString(R.string.dividend_history_data_not_found),
                    getString(R.string.ok), null);
            if (dismissListener != null) {
                alertDialog.setOnDismissListener(dismissListener);
            }
            alertDialog.show();
            break;
        case 11:
            alertDialog = AppUtils.createSimpleDialog(this, getString(R.string.duplicate_login),
                    getString(R.string.ok), new DuplicateLoginListener(this));
            if (dismissListener != null) {
                alertDialog.setOnDismissListener(dismissListener);
            }
            alertDialog.show();
            break;
        case 12:
            // No network connection
            alertDialog = AppUtils.createAlertDialog(this, getString(R.string.network_error_title),
                    getString(R.string.network_error_no_connection), getString(R.string.ok));
            if (dismissListener != null) {
                alertDialog.setOnDismissListener(dismissListener);
            }
            alertDialog.show();
            break;
        case 13:
            alertDialog = AppUtils.createAlertDialog(this, getString(R.string.network_error_title),
                    getString(R.string.network_error_time_out), getString(R.string.ok));
            if (dismissListener != null) {
                alertDialog.setOnDismissListener(dismissListener);
            }
            alertDialog.show();
            break;
        case 15:
            MWinner mWinner = (MWinner) getApplication();
            alertDialog = AppUtils.createIconDialog(this, getString(R.string.upgrade_alert_title),
                    getString(R.string.upgrade_alert_message, mWinner.getLatestVersion()),
                    R.drawable.icon, getString(R.string.upgrade_alert_upgrade_now),
                    new UpgradeClickListener(this), getString(R.string.upgrade_alert_later), null);
            if (dismissListener != null) {
                alertDialog.setOnDismissListener(dismissListener);
            }
            alertDialog.show();
            break;
        case 16:
            alertDialog = AppUtils.createAlertDialog(this, getString(R.string.login_success),
                    getString(R.string.login_success_free_user_desc), getString(R.string.ok));
            if (dismissListener != null) {
                alertDialog.setOnDismissListener(dismissListener);
            }
            alertDialog.show();
            break;
        case 18:
            alertDialog = AppUtils.createSimpleDialog(this, getString(R.string.home_menu_idle_message),
                    getString(R.string.ok), null);
            alertDialog.setCancelable(false);
            // The idle dialog cannot be cancelled, and it uses its own dismiss listener in place
            // of the shared one.
            alertDialog.setOnDismissListener(new IdleDismissListener(this));
            alertDialog.show();
            break;
        default:
        }
    }
    
    /**
     * Sets the unique screen id.
     * @param screenId	The screen id of the activity.
     */
    public final void setScreenId(String screenId) {
        this.screenId = screenId;
    }
    
    /**
     * Sets the fixed advertisement layout of the activity to be hidden.
     */
    protected final void hideFixAd() {
        // The layout must contain layout_fix_ad.
        findViewById(R.id.layout_fix_ad).setVisibility(View.GONE);
    }
    
    /**
     * Sets the mode of the title bar.
     * @param mode	The mode to be set to the title bar, or -1 to keep it.
     */
    public final void setTitleBarMode(int mode) {
      
        initViews();
        if (mode == -1) {
            return;
        }
        if (titleBar != null) {
            titleBar.setMode(mode);
        }
    }

    /**
     * Looks up the title, menu and indices bars and sets their listeners.
     */
    public final void initViews() {
        // Titlebar
        titleBar = (TitleBar) findViewById(R.id.layout_title_bar);
        // initViews, setTitleBarText and setTitleBarMode need a layout containing
        // layout_title_bar. titleBar is used here without a null check.
        titleBar.setOnClickListener(this);

        // General menu bar
        mainMenuBar = (MainMenuBar) findViewById(R.id.layout_main_menu_bar);
        homeMenuBar = (HomeMenuBar) findViewById(R.id.layout_home_main_menu_bar);
        // Landscape
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View view = findViewById(R.id.layout_main_menu_bar_container);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (mainMenuBar != null) {
                mainMenuBar.setVisibility(View.GONE);
            }
        }
        // Portrait
        else {
            if (mainMenuBar != null) {
                MWinner mWinner = (MWinner) getApplication();
                if (mWinner.isLoggedIn()) {
	                mainMenuBar.setLoggedIn(mWinner.isLoggedIn());
                }
                mainMenuBar.setOnClickListener(this);
            }
            if (homeMenuBar != null) {
                homeMenuBar.setOnClickListener(this);
            }
        }

        indicesBar = (IndicesBar) findViewById(R.id.layout_indices_bar);
        if (indicesBar != null) {
            indicesBar.setListener(this);
        }
        indicesBarPlus = (IndicesBarPlus) findViewById(R.id.layout_indices_bar_plus);
    }

    /**
     * Shows the progress dialog.
     * @param string	The resource ID of the message displayed in the progress dialog.
     */
    public final void showProgress(int string) {
        if (isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(string));
        progressDialog.show();
        progressDialog.setCancelable(false);
    }
    
    /**
     * Logs in with the saved user login information.
     */
    public final void login() {
        MWinner application = (MWinner) getApplication();
        MemberInfo memberInfo = application.getAccountInfo();
        // A login request is sent when either the user id or the password is non-empty. When both
        // are null or empty, the failure dialog (status 5) is shown instead.
        if ((memberInfo.getUserId() != null && !memberInfo.getUserId().equals(
                "")) || (memberInfo.getPassword() != null && !memberInfo.getPassword()
            .equals(""))) {
            showProgress(R.string.login_in_progress);
            currentRequest = new RequestTask(this);
            currentRequest.execute(new String[] {"13", ServiceUrls
                .getLoginUrl(memberInfo.getUserId(), memberInfo.getPassword())});
        } else {
            showStatusDialog(5);
        }
    }
    
    /**
     * Logs out the user and display the message dialog.
     */
    public final void logout() {
        MWinner application = (MWinner) getApplication();
        // A user who is not logged in and has no active account (null or status -1) is logged out
        // locally, with no request sent. A pending error is shown once in place of dialog 6, then
        // cleared.
        if (!application.isLoggedIn() && (application.getAccountInfo() == null
            || application.getAccountInfo().getStatus() == -1)) {
            settings.setState(0);
            SettingsHelper.saveSettings(this, settings);
            if (pendingError == null) {
                AppUtils.openDialogById(this, 6);
            } else {
                AppUtils.showMessageDialog(this, pendingError);
                pendingError = null;
            }
            return;
        }
        
        application.getExchangeMap().put("221000", null);
        MemberInfo memberInfo = application.getAccountInfo();
        // Mode 4 is reset to -1, the same value onResume uses when no indices mode is stored, and
        // saved.
        if (settings.getMode() == 4) {
            settings.setMode(-1);
            SettingsHelper.saveMode(this, settings);
        }
        showProgress(R.string.logout_in_progress);
        currentRequest = new RequestTask(this);
        currentRequest.execute(new String[] {"14", ServiceUrls
            .logoutUrl(memberInfo.getMemberId())});
    }

    /**
     * Ends a login attempt that failed (login reply 13 of RequestTask): the progress dialog closes
     * and the logged-out state 0 is saved.
     */
    final void onLoginFailed() {
        dismissProgress();
        settings.setState(0);
        SettingsHelper.saveSettings(this, settings);
    }

    /**
     * Dismisses the progress dialog if any is being displayed.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            // cancel dismisses the dialog even though it was set non-cancellable.
            progressDialog.cancel();
            progressDialog = null;
        }
    }
    
    /**
     * Returns the unique screen id of the activity.
     * @return The screen id for the activity.
     */
    public final String getScreenId() {
        return screenId;
    }

    /**
     * Returns the dismiss listener of the status dialogs in the activity.
     * @return The dismiss listener.
     */
    public final DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    /**
     * Called on every user interaction. Clearing sessionIdleTime resets the elapsed session time. The
     * pending runnable is removed first, so only one session tick is queued, one second later.
     */
    public final void restartSessionTimer() {
        MWinner application = (MWinner) getApplication();
        // Reset the elapsed session time
        application.setSessionIdleTime(0);
        settings = SettingsHelper.loadSettings(BaseActivity.this);
        sessionHandler.removeCallbacks(sessionRunnable);
    	sessionHandler.postDelayed(sessionRunnable, 1000);

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1000:
            // Request code 1000 matches the activity started from button_question. A result of
            // 5000 from it logs the user out.
            if (resultCode == 5000) {
            	logout();
            }
            break;
        default:
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnCancelListener#onCancel(android.content
     * .DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // This is the loading dialog's cancel listener. It stops the refresh that is in flight.
        if (currentRequest != null) {
            currentRequest.cancelRequest();
            currentRequest = null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.button_crazy_ad_close:
             crazyAdDialog.dismiss();
            break;
		// Home menu bar
		case R.id.home_menu_button_home:
			AppUtils.openEnterpriseScreen(this, 0);
			break;
		case R.id.home_menu_button_trading:
			AppUtils.openMainMenuDefault(this);
			break;
		case R.id.home_menu_button_channel:
			AppUtils.openEnterpriseScreen(this, 2);
			break; 
		case R.id.home_menu_button_branches:
			AppUtils.openEnterpriseScreen(this, 3);
			break;
		case R.id.home_menu_button_multifunction: 
			AppUtils.openEnterpriseScreen(this, 4);
			break;
		case R.id.button_setting: 
			AppUtils.openEnterpriseScreen(this, 5);
			break;
        case R.id.button_refresh:
        	// A tag on the refresh button replaces refreshCodes and stays in use for later
        	// refreshes that have no tag.
        	if (v.getTag() != null) {
        		refreshCodes = (String[]) v.getTag();
        	}

			// Any earlier refresh is cancelled first, so only one refresh request is ever tracked
			// in currentRequest.
			if (currentRequest != null) {
            	currentRequest.cancelRequest();
            }
        	loadingDialog.show();
        	currentRequest = new RequestTask(this);
        	currentRequest.execute(refreshCodes);
			setAdMode(refreshMode, fullAd);
            AppUtils.noOp();
            break;
        case R.id.main_menu_button_home:
            AppUtils.openMainMenuFlag(this, 0, false);
            break;
        case R.id.main_menu_button_quote:
            AppUtils.openMainMenuFlag(this, 1, false);
            break;
        case R.id.main_menu_button_top20:
            AppUtils.openMainMenuFlag(this, 2, false);
            break;
        case R.id.main_menu_button_indices:
            AppUtils.openMainMenuFlag(this, 3, false);
            break;
        case R.id.main_menu_button_news: 
        	AppUtils.openMainMenuFlag(this, 4, false);
        	break;
        case R.id.main_menu_button_trade:
        	AppUtils.openMainMenuFlag(this, 5, false);
            break;
        case R.id.button_title_bar_back:
            // Title bar modes 1, 2, 3, 4, 16 and 19 return to the main menu when the screen was
            // opened from it, and otherwise finish. Modes 0 and 61 to 65 open the enterprise page.
            // Any other mode, or no title bar, finishes.
            if (titleBar != null
                    && (
                    		titleBar.getMode() == 1 
                    		|| titleBar.getMode() == 2
                    		|| titleBar.getMode() == 16
                        	|| titleBar.getMode() == 3
                        	|| titleBar.getMode() == 4
                        	|| titleBar.getMode() == 19
                        	)
            ) {
                Bundle bundle = getIntent().getBundleExtra("bundle");
                if (bundle != null) {
                    if (bundle.getBoolean("from_main_menu", false)) {
                        AppUtils.openMainMenuFlag(this, 0, false);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
            // Return to enterprise page
            else if (titleBar != null && titleBar.getMode() == 0) {
                AppUtils.openEnterpriseScreen(this, 0);
            }
            else if (titleBar != null
		        && (
		        		titleBar.getMode() == 61
		                || titleBar.getMode() == 62
		                || titleBar.getMode() == 63
		                || titleBar.getMode() == 64
		                || titleBar.getMode() == 65
		            )
            ) {
                AppUtils.openEnterpriseScreen(this, 0);
            }
            else {
                finish();
            }
            break;
        case R.id.button_question:
            AppUtils.startActivityForResultWith(this, IndicesBarDemoActivity.class, false, null, 1000);
            break;
        case R.id.button_letter:
        	intent = new Intent(Intent.ACTION_VIEW, Uri
        			.parse(ServiceUrls.getMobileComment(settings.getLanguage())));
        	startActivity(intent);
            break;
        case R.id.button_login_shortcut:
            AppUtils.startActivityDirect(this, LoginActivity.class, true, null);
        	break;
        case R.id.button_logout_shortcut:
        	logout();
        	break;
        default:
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MWinner mWinner = ((MWinner) getApplication());
        CookieSyncManager.createInstance(this);
        // Load up information from settings
        if (mWinner.getAccountInfo() == null) {
            mWinner.setAccountInfo(SettingsHelper.loadMemberInfo(this));
        }
        accountType = mWinner.getRefreshMode();
        // Load up persistent settings
        settings = SettingsHelper.loadSettings(this);

        orientation = getResources().getConfiguration().orientation;
        AppUtils.broadcastLatestCode(getBaseContext(), "" + settings.getLatestCode());
        // loginRequired is false by default. A subclass must make it true before this onCreate
        // runs for the saved theme to be applied.
        if (loginRequired) {
            AppUtils.applyTheme(this, settings.getTheme());
        }
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            // -1 means "no dialog". Any other id is written back as -1 on the intent and then
            // shown through showStatusDialog.
            int dialogId = bundle.getInt("dialog_id", -1);
            if (dialogId != -1) {
                bundle.putInt("dialog_id", -1);
                intent.putExtras(bundle);
                setIntent(intent);
                showStatusDialog(dialogId);
            }
        }
        // The loading dialog can be cancelled with its cancel listener set to this activity, so
        // backing out of it cancels the running refresh in onCancel.
        loadingDialog = new Dialog(this, R.style.loadingProgressDialog);
        loadingDialog.setContentView(R.layout.loading_progress_bar);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        // This relies on the item order in menu_base: the fourth item is always disabled and
        // hidden.
        menu.getItem(3).setEnabled(false);
        menu.getItem(3).setVisible(false);
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // A view added through WindowManager must be removed explicitly. getParent is non-null
        // only while the view is attached.
        if (poweredByView != null && poweredByView.getParent() != null) {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.removeView(poweredByView);
            poweredByView = null;
        }

        super.onDestroy();

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        dismissProgress();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Destroy ad view
        if (adView != null) {
            adView.a();
        }
        if (currentRequest != null) {
            currentRequest.cancelRequest();
            currentRequest = null;
        } 
        if (requestTask != null) {
            requestTask.cancelRequest();
            requestTask = null;
        }
      
        //Stops handler from invoking the callback task
        if(sessionHandler != null) {
        	sessionHandler.removeCallbacks(sessionRunnable);
        }
        System.gc();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The title bar's back button logic runs first. The key event is then still passed to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && titleBar != null && titleBar.isBackButtonVisible()) {
            titleBar.getBackButton().performClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onMenuOpened(int, android.view.Menu)
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The overlay is hidden while the options menu is open and shown again in
        // onOptionsMenuClosed.
        if (poweredByView != null) {
            poweredByView.setVisibility(View.GONE);
        }
        return super.onMenuOpened(featureId, menu);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.menu_refresh:
            if (titleBar != null) {
                titleBar.refresh();
            }
            break;
        case R.id.menu_settings:
        	settings.setState(3);
            SettingsHelper.saveSettings(this, settings);
            AppUtils.openMainMenuFlag(this, 0, false);
            break;
        case R.id.menu_login:
            logout();
        	break;
        case R.id.menu_comment_box:
        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri
        			.parse(ServiceUrls.getMobileComment(settings.getLanguage())));
        	startActivity(intent);
            break;
        case R.id.menu_about:
            AppUtils.startActivityDirect(this, DisclaimerActivity.class, true, null);
            break;
        case R.id.menu_quit_app:
            // The previous alert is cancelled before the quit confirmation replaces it.
            if (alertDialog != null) {
                alertDialog.cancel();
            }
            alertDialog = AppUtils.createTwoButtonDialog(this,
                    getString(R.string.quit_app_confirm), getString(R.string.confirm),
                    new QuitClickListener(this), getString(R.string.cancel));
            alertDialog.show();
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onOptionsMenuClosed(android.view.Menu)
     */
    @Override
    public void onOptionsMenuClosed(Menu menu) {
        if (poweredByView != null) {
            poweredByView.setVisibility(View.VISIBLE);
        }
        super.onOptionsMenuClosed(menu);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        
        // Disconnect from the service
        if (serviceBound) {
            if (serviceMessenger != null) {
                try {
                	// Message 2 is sent with this activity's reply messenger before unbinding. A
                	// RemoteException is ignored, because the unbind below runs either way.
                	Message msg = Message.obtain(null, 2);
                    msg.replyTo = replyMessenger;
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    // empty trap
                }
            }
            // This pairs with the bindService in bindToService. serviceBound stops a second unbind
            // when the activity pauses again without being connected.
            unbindService(serviceConnection);
            serviceBound = false;
        }

        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        delayHandler.removeCallbacks(pollingTask);

        // Reset timer
        mainHandler.removeCallbacks(loginCheckTask);
		sessionHandler.removeCallbacks(sessionRunnable);
		if (timer != null) {
			timer.stop();
		}
        if (crazyAdDialog != null) {
            crazyAdDialog.cancel();
            crazyAdDialog = null;
        }

        MWinner application = (MWinner) getApplication();
        application.setStreaming(false);
        // This pairs with the registration made in onResume.
        unregisterReceiver(alertReceiver);
        
        // Set the kept-session pause time depending on if to keep session
        // This is for comparison when resuming for checking session timeout
        if (keepSession) {
            application.setKeptSessionPauseTime(System.currentTimeMillis());
        } else {
            application.setKeptSessionPauseTime(0);
        }
        
        // The pause time is kept so that onResume can add the time spent in the background to the
        // elapsed session time.
        application.setLastPauseTime(System.currentTimeMillis());
        unregisterReceiver(sessionReceiver);

        if (poweredByView != null) {
            poweredByView.setVisibility(View.GONE);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The third item is always shown as logout. Selecting menu_login calls logout.
        MenuItem item = menu.getItem(2);
        item.setTitle(R.string.menu_logout);
        item.setIcon(R.drawable.menu_logout);
        return super.onPrepareOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Settings are reloaded on every resume, so changes saved by other activities are picked
        // up.
        settings = SettingsHelper.loadSettings(this);

        MWinner application = (MWinner) getApplication();
        application.setStreaming(true);
        
        // Start receiving push alerts
        alertReceiver = new AlertReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valletro.android.bs.action.ALERT_MESSAGE");
        registerReceiver(alertReceiver, filter);

        // Handle the case that the application has been put in background for
        // more than 20 seconds
        if ((System.currentTimeMillis() - application.getKeptSessionPauseTime()) > 20000L) {
            sessionExpired = true;
            application.setAutoLogin(false);
        } else {
            sessionExpired = false;
        }

        if (indicesBar != null) {
            // Load previous status of the indices bar
            SharedPreferences pref = getSharedPreferences("MWinner", MODE_PRIVATE);
            // The indices mode comes from the "indices_auto_flip" preference, with -1 when it is
            // absent. It is changed only in memory here.
            settings.setMode(pref.getInt("indices_auto_flip", -1));
            indicesBar.showIndex(settings.getMode());

            indicesBar.updateQuotes(application.getExchangeMap(), settings.getLanguage(), settings.getUpDownColor());

            // connect to service
            if (application.isLoggedIn()) {
                bindToService();
            } else {
                // Any queued login check is removed first, so only one is pending at a time.
                mainHandler.removeCallbacks(loginCheckTask);
                mainHandler.post(loginCheckTask);
            }
        } else if (indicesBarPlus != null) {
            if (application.isLoggedIn()) {
                // connect to service
                bindToService();
            }
        }

        // Restart polling
        if (refreshPending) {
            // In refresh mode 3, pending items are cleared before polling restarts. Polling is
            // reposted only when a refresh is pending.
            if (refreshMode == 3) {
                pendingItems.clear();
            }
            delayHandler.removeCallbacks(pollingTask);
            delayHandler.post(pollingTask);
        }

        // The session receiver is created once and registered again on each resume. onPause
        // unregisters it.
        if (sessionReceiver == null) {
            sessionReceiver = new SessionReceiver(this);
        }
        IntentFilter IFilter = new IntentFilter();
        IFilter.addAction("com.valletro.android.bs.action.CHECK_SESSION");
        registerReceiver(sessionReceiver, IFilter);

        // The "powered by" overlay is used only in portrait, on screens that have a menu bar. Its
        // view and params are built once and reused on later resumes.
        if ((homeMenuBar != null || mainMenuBar != null)
            && orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (poweredByView == null) {
                poweredByView = LayoutInflater.from(this).inflate(R.layout.view_powered_by, null);
                poweredByParams = new LayoutParams();
                poweredByParams.gravity = Gravity.BOTTOM;
                poweredByParams.height = LayoutParams.WRAP_CONTENT;
                poweredByParams.width = LayoutParams.FILL_PARENT;
                poweredByParams.type = LayoutParams.LAST_APPLICATION_WINDOW;
                poweredByParams.softInputMode = LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                poweredByParams.dimAmount = (float) 0.0;
                // The overlay takes neither focus nor touches, so input passes through to the
                // activity beneath it.
                poweredByParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCHABLE;
                poweredByParams.format = PixelFormat.RGBA_8888;
            }
            // INVISIBLE keeps the company name's space in the layout while hiding it in
            // AQuoteActivity.
            if (this instanceof AQuoteActivity) {
                poweredByView.findViewById(R.id.text_view_powered_by_company_name)
                    .setVisibility(View.INVISIBLE);
            } else {
                poweredByView.findViewById(R.id.text_view_powered_by_company_name)
                    .setVisibility(View.VISIBLE);
            }

            // Show poweredByView
            if (homeMenuBar == null && !(this instanceof MultifunctionContentActivity)) {
                new Handler().post(new PoweredByRunnable(this));
            } else {
            	poweredByView.setVisibility(View.INVISIBLE);
            }

            // The session timer runs for the same accounts as onUserInteraction: a logged-in user,
            // or account info whose status is not -1.
            if (application.isLoggedIn() || ((application.getAccountInfo() != null) && (application.getAccountInfo().getStatus() != -1))) {
            	if (application.getLastPauseTime() != 0) {
            		// The time spent paused is added to the elapsed session time. For example, a
            		// sessionIdleTime of 30000 and a pause of 10000 ms gives 40000.
            		application.setSessionIdleTime(
           				 application.getSessionIdleTime() + System.currentTimeMillis() - application.getLastPauseTime());
                }
				// Start session timer
				sessionHandler.removeCallbacks(sessionRunnable);
				sessionHandler.post(sessionRunnable);

            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onUserInteraction()
     */
    @Override
    public void onUserInteraction() {
        MWinner application = ((MWinner) getApplication());
        if (application.isLoggedIn() || (application.getAccountInfo() != null
            && application.getAccountInfo().getStatus() != -1)) {
            // Every touch or key press by a logged-in user, or an account whose status is not -1,
            // restarts the session timer.
            restartSessionTimer();
        }
    }

}

/*
 * Login screen. setupContent builds the form and fills it from saved settings. login sends four
 * chained requests (session, account, portfolio and login) and blocks repeat attempts while one is
 * running. onDataReceived reads the login reply, updates the global AppConfig state, saves the
 * remember-me choice, and shows one of two result dialogs. Showing either dialog re-enables login
 * through onPrepareDialog.
 */
package com.valletro.android.bs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valletro.android.controller.ActivityController;
import com.valletro.quote.AppConfig;
import com.valletro.dzh.settings.AppSettings;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.net.Client;
import com.valletro.net.Request;

/**
 * The Class LoginView.
 * 
 */
public class LoginView extends BSView {

	/** The login in progress. */
	boolean loginInProgress;

	/** The last login time. */
	String lastLoginTime = "";

	/**
	 * Package-visible so the static helpers below can set their text.
	 */
	EditText usernameField;
	EditText passwordField;
	private CheckBox rememberCheckBox;
	private Button loginButton;

	/**
	 * true selects the real-time message and false the delayed one; both append the last login
	 * time. The dialog can't be cancelled, so LoginDialogListener decides what happens next.
	 */
	private Dialog createLoginDialog(boolean accessLevel) {
		String msg = (accessLevel) ? getString(R.string.bs_loginview_login_real_msg) : getString(R.string.bs_loginview_login_delay_msg);
		msg += "\n" + getString(R.string.bs_last_login_time) + "\n" + lastLoginTime;
		ActivityController controller = super.getViewBuilder();

		Dialog dialog = controller.createMessageDialog(this, getString(R.string.cgdl), msg, new LoginDialogListener(this));
		dialog.setCancelable(false);

		return dialog;
	}

	// Puts the given user name into the form and clears the password
	static void resetCredentials(LoginView view, String username) {
		view.usernameField.setText(username);
		view.passwordField.setText("");
	}

	/**
	 * true for null, empty or whitespace-only text.
	 */
	static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Always returns false, so a caller can clear the flag and return that value in one statement.
	 */
	static boolean clearLoginInProgress(LoginView view) {
		view.loginInProgress = false;
		return false;
	}

	void saveRememberedLogin() {

		// When remember is ticked, only the username from AppConfig.loginCredentials[0] is
		// stored, with an empty password. Otherwise the saved credentials are emptied.
		boolean rmb = rememberCheckBox.isChecked();

		AppSettings appSettings = new AppSettings(getApplication());

		AppSettings.rememberState = rmb ? 1 : 0;
		// Unticking stores an empty array, not a two-entry one.
		AppSettings.savedCredentials = rmb ? new String[] { AppConfig.loginCredentials[0], "" } : new String[0];

		appSettings.save(6);
		appSettings.save(7);
		appSettings.close();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valletro.android.bs.BSView#onDataReceived
	 * (com.valletro.dzh.net.HttpResponse)
	 */
	@Override
	public final void onDataReceived(final HttpResponse response) {
		if (response.getRequestId() == 200) { // 200 is login
			String valid = response.getValue("Valid");

			// Valid "0" logs in with the delayed-access dialog. "1" goes on to check the access
			// level. Any other value only shows an error toast.
			if (valid.equals("0")) {

				AppConfig.loggedIn = true;
				saveRememberedLogin();
				showDialog(1003);

			} else if (valid.equals("1")) {

				// Access levels "3" and "2" get the full real-time session; any other level falls
				// through to the delayed dialog.
				if (response.getValue("AL").equals("3") || response.getValue("AL").equals("2")) {

					saveRememberedLogin();
					// Runs after saveRememberedLogin, which reads only the username, and drops the
					// password from memory.
					AppConfig.loginCredentials = new String[] { AppConfig.loginCredentials[0], "" };

					AppConfig.userId = response.getValue("MID");
					AppConfig.sessionId = response.getValue("SID");
					AppConfig.pgCode = response.getValue("PG");
					AppConfig.accessLevel = response.getValue("AL");
					AppConfig.streamUpdateInterval = response.getValue("StrmUpdInt");
					AppConfig.setTimestamp( response.getValue("TS") );
					AppConfig.tradeAvailable = true;

					AppConfig.loggedIn = true;
					AppConfig.isRealTime = true;
					showDialog(1004);

				} else {
					AppConfig.loggedIn = true;
					saveRememberedLogin();
					showDialog(1003);
				}

			} else {
				showToast(getString(R.string.system_error_other));
			}
		}
	}

	/**
	 * Login.
	 * 
	 * @param username
	 *            the username
	 * @param password
	 *            the password
	 */
	public final void login(final String username, final String password) {

		// A second call while a login is running does nothing.
		if (!loginInProgress) {

			loginInProgress = true;

			Client session = BSView.getSession();
			ActivityController controller = super.getViewBuilder();

			Request loginRequestModel = session.createRequest(new LoginRequest(this, this,
					this, controller, username, password));
			Request sessionRequestModel = session.createRequest(new SessionRequest(this, this,
					this, controller));
			Request accountRequestModel = session.createRequest(new AccountRequest(this, this,
					this, controller));
			Request portfolioRequestModel = session.createRequest(new PortfolioRequest(this, this,
					this, controller));

			// Keys 0, 1 and 2 carry username, password and upper-case language code on each
			// request that uses them; the session request gets only the language.
			sessionRequestModel.put(2, getLanguageCode().toUpperCase());
			portfolioRequestModel.put(0, username);
			portfolioRequestModel.put(1, password);
			portfolioRequestModel.put(2, getLanguageCode().toUpperCase());
			portfolioRequestModel.put(20, "");
			accountRequestModel.put(0, username);
			accountRequestModel.put(1, password);
			accountRequestModel.put(2, getLanguageCode().toUpperCase());
			loginRequestModel.put(0, username);
			loginRequestModel.put(1, password);
			loginRequestModel.put(2, getLanguageCode().toUpperCase());
			loginRequestModel.put(50,	null);
			loginRequestModel.put(51, "" );

			// Request codes pair with models by position: 506 is session, 511 account, 510
			// portfolio and 500 login.
			super.sendRequests(new short[] { 506, 511, 510, 500 }, new Request[] {
					sessionRequestModel, accountRequestModel,
					portfolioRequestModel, loginRequestModel });

		}
	}

	/**
	 * Check if re-directing this activity to any others is needed.
	 * 
	 * @param intent
	 *            the incoming intent
	 * @return true, if redirect should take place
	 */
	@Override
	protected final boolean redirectIfNeeded(final Intent intent) {

		String action = intent.getAction();

		// The login action needs no extra work; both actions go on to the superclass check.
		if ("com.valletro.android.LOGIN".equals(action)) {

		} else if ("com.valletro.android.LOGOUT".equals(action)) {

			// On logout with remember on, the username is kept and the stored password becomes
			// empty.
			if (AppSettings.rememberState == 1) {
				AppSettings appSettings = new AppSettings(getApplication());
				appSettings.close();
				AppSettings.savedCredentials = new String[] { AppConfig.loginCredentials[0], "" };
				appSettings.save(7);
				appSettings.close();
			}

			clearSession();
		}
		return super.redirectIfNeeded(intent);
	}

	@Override
	public final void setupContent() {
		super.setupContent();

		// Reset here so a rebuilt screen never starts blocked.
		loginInProgress = false;

		super.setTitleLayout(R.layout.bs_title_bar_feature);
		super.setTitleText(R.string.yhdr);
		super.bindMainNavigation(super.getLeftButton());
		super.setFooterIndex(1);

		super.showContentLayout(R.layout.bs_login_layout);

		View contentView = super.getContentView();

		usernameField = (EditText) contentView
				.findViewById(R.id.login_username_edt);
		passwordField = (EditText) contentView
				.findViewById(R.id.login_password_edt);
		rememberCheckBox = (CheckBox) contentView
				.findViewById(R.id.logint_store_username_CheckBox);
		loginButton = (Button) contentView
				.findViewById(R.id.bs_login_layout_login_btn);

		passwordField.setOnEditorActionListener(new PasswordEditorActionListener(
				this));
		loginButton.setOnClickListener(new LoginClickListener(this));

		boolean rmb = AppSettings.rememberState == 1 ? true : false;
		rememberCheckBox.setChecked(rmb);
		// A stored state of -1 ticks the box but, unlike 1, fills no fields.
		if (AppSettings.rememberState == -1) {
			rememberCheckBox.setChecked(true);
		}

		if (rmb) {
			// When rememberState is 1, savedCredentials must hold two entries; saveRememberedLogin stores
			// the second as "".
			usernameField.setText(AppSettings.savedCredentials[0]);
			passwordField.setText(AppSettings.savedCredentials[1]);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		case 1001:
		// 1001 and 1002 share one builder and differ only in their message.
		case 1002:

			String msg;
			if (id == 1001) {
				msg = getString(R.string.login_no_usrid);
			} else {
				msg = getString(R.string.login_no_pw);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialog = builder.setMessage(msg).setCancelable(false)
					.setPositiveButton(getString(R.string.bs_ok), new LoginErrorOkListener(this))
					.create();
			break;
		case 1003:
			dialog = createLoginDialog(false);
			break;
		case 1004:
			dialog = createLoginDialog(true);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		// onPrepareDialog runs before every showing, so each result dialog unblocks login, even
		// when it is reused.
		switch (id) {
		case 1004:
		case 1003:
			loginInProgress = false;
			break;
		default:
			super.onPrepareDialog(id, dialog);
		}
	}

}

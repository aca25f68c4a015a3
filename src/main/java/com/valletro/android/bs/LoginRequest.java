package com.valletro.android.bs;

import android.app.Activity;
import android.content.Context;

import com.valletro.android.controller.ActivityController;
import com.valletro.net.RequestEncoder;
import com.valletro.quote.AppConfig;

import java.text.SimpleDateFormat;

/**
 * Reply to the login request (500), the last of the four LoginView sends. It opens the trading
 * session: the account, the key the later requests send as password (keyStrings[1]) and the session
 * id; then the remembered user is saved and the login dialog shown.
 */
final class LoginRequest extends LoginStepCallback {

	private final String username;

	LoginRequest(final LoginView view, final Activity activity, final Context context,
			final ActivityController controller, final String username, final String password) {
		super(view, activity, context, controller);
		// The password is not kept: the later requests send the key the reply carries.
		this.username = username;
	}

	@Override
	void onResult(final Object data) {
		final RequestEncoder account = (RequestEncoder) data;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppConfig.loginCredentials = new String[] { username, "" };
				AppConfig.keyStrings = new String[] { account.getUserId(), new String(account.getPassword()) };
				AppConfig.sessionTokens = new String[] { account.getSessionId() };
				AppConfig.tradeAvailable = true;
				AppConfig.loggedIn = true;
				view.lastLoginTime = account.getLastLoginTime() == null ? ""
						: new SimpleDateFormat("yyyy-MM-dd HH:mm").format(account.getLastLoginTime().getTime());
				view.saveRememberedLogin();
				if (!activity.isFinishing()) {
					view.showDialog(AppConfig.isRealTime ? 1004 : 1003);
				}
			}
		});
	}
}

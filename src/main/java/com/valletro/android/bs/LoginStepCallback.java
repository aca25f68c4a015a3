package com.valletro.android.bs;

import android.app.Activity;
import android.content.Context;

import com.valletro.android.controller.ActivityController;

/**
 * Base of the callbacks of the four requests LoginView sends together. A failure of any of them
 * ends the login attempt, so the login button works again.
 */
abstract class LoginStepCallback extends TradeCallback {

	final LoginView view;

	final Context context;

	LoginStepCallback(final LoginView view, final Activity activity, final Context context,
			final ActivityController controller) {
		super(activity, controller);
		this.view = view;
		this.context = context;
	}

	@Override
	final void onFailure(final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginView.clearLoginInProgress(view);
				if (!activity.isFinishing()) {
					controller.createMessageDialog(activity, context.getString(R.string.login_fail), message).show();
				}
			}
		});
	}
}

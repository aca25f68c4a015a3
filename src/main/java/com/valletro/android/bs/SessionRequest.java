package com.valletro.android.bs;

import android.app.Activity;
import android.content.Context;

import com.valletro.android.controller.ActivityController;
import com.valletro.net.SpreadTableView;

/**
 * Reply to the spread table request (506) of the login: kept for the trading screen's price steps.
 */
final class SessionRequest extends LoginStepCallback {

	SessionRequest(final LoginView view, final Activity activity, final Context context,
			final ActivityController controller) {
		super(view, activity, context, controller);
	}

	@Override
	void onResult(final Object data) {
		BSView.spreadTable = (SpreadTableView) data;
	}
}

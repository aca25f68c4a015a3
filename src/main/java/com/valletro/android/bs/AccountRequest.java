package com.valletro.android.bs;

import android.app.Activity;
import android.content.Context;

import com.valletro.android.controller.ActivityController;

/**
 * Reply to the currency rate request (511) of the login. No bs screen shows the rates, so only a
 * failure matters.
 */
final class AccountRequest extends LoginStepCallback {

	AccountRequest(final LoginView view, final Activity activity, final Context context,
			final ActivityController controller) {
		super(view, activity, context, controller);
	}

	@Override
	void onResult(final Object data) {
	}
}

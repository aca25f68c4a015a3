package com.valletro.android.bs;

import android.app.Activity;
import android.content.Context;

import com.valletro.android.controller.ActivityController;
import com.valletro.net.Endpoint;

/**
 * Reply to the exchange list request (510) of the login: kept as the trading screen's markets.
 */
final class PortfolioRequest extends LoginStepCallback {

	PortfolioRequest(final LoginView view, final Activity activity, final Context context,
			final ActivityController controller) {
		super(view, activity, context, controller);
	}

	@Override
	void onResult(final Object data) {
		BSView.exchangeList = (Endpoint) data;
	}
}

package com.valletro.android.bs;

import android.view.View;

/**
 * Agree on the disclaimer: on to the trading login.
 */
final class AgreeClickListener implements View.OnClickListener {

	private final DisclaimerView view;

	AgreeClickListener(final DisclaimerView view) {
		this.view = view;
	}

	@Override
	public void onClick(final View v) {
		view.startActivity(view.createReturnIntent(LoginProxyView.class));
		view.finish();
	}
}

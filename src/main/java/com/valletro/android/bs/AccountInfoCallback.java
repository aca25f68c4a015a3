package com.valletro.android.bs;

import android.app.Activity;

import com.valletro.quote.AppConfig;

/**
 * Reply to the cash summary request (507): shows the account the summary belongs to. The summary's
 * figures have no reader in com.valletro.net (d/response/CashSummary), so the capital pane takes
 * its cash from the reply by currency (PortfolioCallback).
 */
final class AccountInfoCallback extends TradeCallback {

	private final MyAccount view;

	AccountInfoCallback(final MyAccount view, final Activity activity) {
		super(activity, view.getViewBuilder());
		this.view = view;
	}

	@Override
	void onResult(final Object data) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.accountText.setText(AppConfig.loginCredentials[0]);
			}
		});
	}
}

package com.valletro.android.bs;

import android.app.Activity;

import com.valletro.android.bs.util.ValueFormatter;
import com.valletro.net.CashInfo;
import com.valletro.quote.AppConfig;

/**
 * Reply to the cash summary request (507, d/response/CashSummary): shows the account the summary
 * belongs to, its uncleared cash and the market value of its holdings. Total cash and purchasing
 * power come from the reply by currency (PortfolioCallback).
 */
final class AccountInfoCallback extends TradeCallback {

	private final MyAccount view;

	AccountInfoCallback(final MyAccount view, final Activity activity) {
		super(activity, view.getViewBuilder());
		this.view = view;
	}

	@Override
	void onResult(final Object data) {
		final CashInfo cash = (CashInfo) data;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.accountText.setText(AppConfig.loginCredentials[0]);
				view.totalUnclearedCashText.setText(ValueFormatter.format((float) cash.getUnsettledCash()));
				view.totalMktValueText.setText(ValueFormatter.format((float) cash.getMarketValue()));
			}
		});
	}
}

package com.valletro.android.bs;

import android.content.DialogInterface;
import android.content.Intent;

import com.valletro.quote.AppConfig;

/**
 * OK on the login result dialog: a trading login goes on to the trading page, starting with the
 * quote menu; otherwise the form stays.
 */
final class LoginDialogListener implements DialogInterface.OnClickListener {

	private final LoginView view;

	LoginDialogListener(final LoginView view) {
		this.view = view;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		if (AppConfig.tradeAvailable) {
			final Intent intent = new Intent(view, TradingSystemTradeView.class);
			intent.putExtra("com.valletro.android.TradingView.FIRST_TIME", true);
			view.startActivity(intent);
			view.finish();
		}
	}
}

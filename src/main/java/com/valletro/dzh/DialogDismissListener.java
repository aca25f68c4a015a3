package com.valletro.dzh;

import android.content.DialogInterface;

/**
 * Closes AStockChartActivity when its "stock quote unavailable" dialog is dismissed: the account
 * has no Shanghai or Shenzhen quote access.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	final AStockChartActivity activity;

	DialogDismissListener(AStockChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}

package com.valletro.dzh;

import android.content.DialogInterface;

/**
 * Closes AQuoteActivity when its "stock quote unavailable" dialog is dismissed: the account has no
 * Shanghai or Shenzhen quote access.
 */
final class QuoteDismissListener implements DialogInterface.OnDismissListener {
	final AQuoteActivity activity;

	QuoteDismissListener(AQuoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}

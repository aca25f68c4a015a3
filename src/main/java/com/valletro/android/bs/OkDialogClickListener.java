package com.valletro.android.bs;

import android.content.DialogInterface;

/**
 * OK on an input error: back to the order form.
 */
final class OkDialogClickListener implements DialogInterface.OnClickListener {

	OkDialogClickListener(final TradingView view) {
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}

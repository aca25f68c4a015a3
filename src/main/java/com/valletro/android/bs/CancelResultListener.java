package com.valletro.android.bs;

import android.content.DialogInterface;

/**
 * OK on the cancel result: back to the order list.
 */
final class CancelResultListener implements DialogInterface.OnClickListener {

	CancelResultListener(final OrderStatus view) {
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}

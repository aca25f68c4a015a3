package com.valletro.android.bs;

import android.content.DialogInterface;

/**
 * No on "cancel this order?": keeps the order.
 */
final class CancelDismissListener implements DialogInterface.OnClickListener {

	CancelDismissListener(final OrderStatus view) {
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}

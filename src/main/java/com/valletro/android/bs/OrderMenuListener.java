/*
 * After the menu of a closed order closes, item 0 opens the selected order's detail through
 * QueuedOrderMenuListener.showDetail; any other item only closes the menu.
 */
package com.valletro.android.bs;

import android.content.DialogInterface;

/**
 * The menu of a closed order: 0 details, 1 back.
 */
final class OrderMenuListener implements DialogInterface.OnClickListener {

	private final OrderStatus view;

	OrderMenuListener(final OrderStatus view) {
		this.view = view;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		if (which == 0) {
			QueuedOrderMenuListener.showDetail(view);
		}
	}
}

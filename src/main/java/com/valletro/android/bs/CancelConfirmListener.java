/*
 * Closes the confirmation, then builds the cancel request from the session, the stored login name
 * and key and the selected row's order id, and hands it to OrderStatus to send; the reply goes to
 * a CancelOrderCallback for the same screen.
 */
package com.valletro.android.bs;

import android.content.DialogInterface;

import com.valletro.net.Request;
import com.valletro.quote.AppConfig;

/**
 * Yes on "cancel this order?": sends the cancel request (503) for the selected order.
 */
final class CancelConfirmListener implements DialogInterface.OnClickListener {

	private final OrderStatus view;

	CancelConfirmListener(final OrderStatus view) {
		this.view = view;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		// Depends on selectedIndex, which OrderItemClickListener sets when a row is tapped.
		final OrderItem order = (OrderItem) view.orderAdapter.getItem(view.selectedIndex);
		final Request request = BSView.getSession().createRequest(new CancelOrderCallback(view));
		request.put(0, AppConfig.loginCredentials[0]);
		request.put(1, new String(BSView.getKeyChars()));
		// The language code is upper-cased, so "en" is sent as "EN".
		request.put(2, BSView.getLanguageCode().toUpperCase());
		request.put(100, order.getOrderId());
		view.sendCancelRequest(request);
	}
}

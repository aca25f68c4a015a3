package com.valletro.android.bs;

import android.content.DialogInterface;

import com.valletro.net.Described;

/**
 * Reply to a new order (501) or an amendment (502): says the order was received, with its order
 * number when the reply carries one. OK then closes the trading page when it was opened for this
 * order (from a quote or the order list), else refreshes it for the next order.
 */
final class PlaceOrderCallback extends TradeCallback {

	private final TradingView view;

	private final boolean buy;

	private final boolean closeAfter;

	PlaceOrderCallback(final TradingView view, final boolean buy, final boolean closeAfter) {
		super(view, view.getViewBuilder());
		this.view = view;
		this.buy = buy;
		this.closeAfter = closeAfter;
	}

	@Override
	void onResult(final Object data) {
		String message = view.getString(buy ? R.string.enterprise_trading_buy_order_received
				: R.string.enterprise_trading_sell_order_received);
		if (data instanceof Described && ((Described) data).getOrderNo() != null) {
			message += "\n" + view.getString(R.string.enterprise_trading_order_ref_no) + ": "
					+ ((Described) data).getOrderNo();
		}
		final String text = message;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (view.isFinishing()) {
					return;
				}
				controller.createMessageDialog(view, view.getString(R.string.bs_trade), text,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								dialog.dismiss();
								if (closeAfter) {
									view.finish();
								} else {
									view.refreshAfterOrder();
								}
							}
						}).show();
			}
		});
	}
}

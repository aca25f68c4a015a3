package com.valletro.android.bs;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The menu of an open order: 0 modify (TradingView in edit mode), 1 cancel (asks first, dialog
 * 122), 2 details, 3 back.
 */
final class QueuedOrderMenuListener implements DialogInterface.OnClickListener {

	private final OrderStatus view;

	QueuedOrderMenuListener(final OrderStatus view) {
		this.view = view;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		switch (which) {
		case 0:
			final OrderItem order = (OrderItem) view.orderAdapter.getItem(view.selectedIndex);
			final Intent intent = new Intent(view, TradingView.class);
			intent.setAction("BS_EDIT_INTENT_ACTION");
			intent.putExtra("TRANSACTION_ID_FIELD", order.getOrderId());
			intent.putExtra("QUANTITY_FIELD", order.getQuantity());
			intent.putExtra("PRICE_FIELD", order.getPrice());
			// The order list does not name the market; the bs orders are Hong Kong orders.
			intent.putExtra("MARKET_FIELD", "HKEX");
			intent.putExtra("CODE_FIELD", order.getStockCode());
			intent.putExtra("BUY_SELL_STATUS_FIELD", order.isBuy());
			view.startActivity(intent);
			break;
		case 1:
			// The confirmation shows the selected order, so it is built anew each time.
			view.removeDialog(122);
			view.showDialog(122);
			break;
		case 2:
			showDetail(view);
			break;
		default:
			break;
		}
	}

	/** Opens OrderStatusDetail for the selected order. */
	static void showDetail(final OrderStatus view) {
		final OrderItem order = (OrderItem) view.orderAdapter.getItem(view.selectedIndex);
		final Intent intent = new Intent(view, OrderStatusDetail.class);
		intent.putExtra("ORDER_ID", order.getOrderId());
		view.startActivity(intent);
	}
}

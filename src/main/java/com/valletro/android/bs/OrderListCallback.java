package com.valletro.android.bs;

import android.app.Activity;

import com.valletro.net.TradeRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reply to today's order list (504): the orders go into OrderStatus's list. With resetSort (the
 * reload after a cancel) the sort and filter toggles go back to the default, newest first; a
 * dialog id other than -1 is shown once the list is in.
 */
final class OrderListCallback extends TradeCallback {

	private final OrderStatus view;

	private final boolean resetSort;

	private final int dialogId;

	OrderListCallback(final OrderStatus view, final Activity activity, final boolean resetSort, final int dialogId) {
		super(activity, view.getViewBuilder());
		this.view = view;
		this.resetSort = resetSort;
		this.dialogId = dialogId;
	}

	@Override
	void onResult(final Object data) {
		final TradeRecord record = (TradeRecord) data;
		final List<OrderItem> orders = new ArrayList<OrderItem>();
		for (int i = 0; i < record.getRecordCount(); i++) {
			record.setCurrentRecord(i);
			final Calendar time = record.getTradeTime();
			orders.add(new OrderItem(record.getOrderNo(), record.getProductCode(), record.getProductName(),
					record.getSide() == 'B', record.getPrice(), record.getQuantity(),
					record.getFilledQuantity(), record.getStatusCode(),
					time == null ? 0 : time.getTimeInMillis()));
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (resetSort) {
					view.clearToggles();
					// OrderStatus reads the sort and filter from the checked toggles.
					view.byTimeToggle.setChecked(true);
					view.allToggle.setChecked(true);
					view.orderAdapter.sort(0, 0, true);
				}
				view.orderAdapter.setItems(orders);
				if (dialogId != -1 && !activity.isFinishing()) {
					view.showDialog(dialogId);
				}
			}
		});
	}
}

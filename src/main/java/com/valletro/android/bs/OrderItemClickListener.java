package com.valletro.android.bs;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of the order list: remembers it as the selected order and shows its menu, the four-item
 * one (modify, cancel, details, back) while the order is open, else the two-item one (details,
 * back). The dialog id also tells buy (100/103) from sell (101/104).
 */
final class OrderItemClickListener implements AdapterView.OnItemClickListener {

	private final OrderStatus view;

	OrderItemClickListener(final OrderStatus view) {
		this.view = view;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		view.selectedIndex = position;
		final OrderItem order = (OrderItem) view.orderAdapter.getItem(position);
		if (order.isQueued()) {
			view.showDialog(order.isBuy() ? 103 : 104);
		} else {
			view.showDialog(order.isBuy() ? 100 : 101);
		}
	}
}

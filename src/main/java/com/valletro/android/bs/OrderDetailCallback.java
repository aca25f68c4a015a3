/*
 * Takes the order record from the reply and moves to the UI thread, where show copies its side,
 * product, prices, status, order number, time and reject reason into OrderStatusDetail's views. It
 * then rebuilds the trade table with one row per trade.
 */
package com.valletro.android.bs;

import android.app.Activity;
import android.widget.TableRow;
import android.widget.TextView;

import com.valletro.android.bs.data.OrderStatusAdapter;
import com.valletro.net.OrderRecord;
import com.valletro.net.Quote;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Reply to the single order request (505): fills OrderStatusDetail, with one table row per trade
 * of the order (price and quantity).
 */
final class OrderDetailCallback extends TradeCallback {

	private final OrderStatusDetail view;

	OrderDetailCallback(final OrderStatusDetail view, final Activity activity) {
		super(activity, view.getViewBuilder());
		this.view = view;
	}

	@Override
	void onResult(final Object data) {
		final OrderRecord order = (OrderRecord) data;
		// The reply arrives off the UI thread, and views may be changed only on it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show(order);
			}
		});
	}

	/**
	 * The single order reply carries the status code in getStatusText, shown by its name as in the
	 * order list (d/response/OrderDetail).
	 */
	private void show(final OrderRecord order) {
		// Moves the record to its first row before the getters read it; with no rows the position
		// is left as it is.
		if (order.getRecordCount() > 0) {
			order.setCurrentRecord(0);
		}
		// Any side other than 'B' is shown as sell.
		final String side = view.getString(order.getSide() == 'B' ? R.string.enterprise_trading_buy
				: R.string.enterprise_trading_sell);
		view.buySellTypeText.setText(side);
		view.buySellTypeInTableText.setText(side);
		view.stockNameText.setText(order.getProductName());
		view.stockCodeText2.setText(order.getProductCode());
		view.tradeTypeText.setText(order.getTradeType());
		// Shows price and quantity together, for example 12.5 and 1000 as "12.5 x 1000"; the line
		// below does the same for the average price and the executed quantity.
		view.priceText.setText(String.valueOf(order.getPrice()) + " x " + order.getQuantity());
		view.exePriceText.setText(String.valueOf(order.getAveragePrice()) + " x " + order.getExecutedQuantity());
		// A new adapter is made only to turn the status code into its display name.
		view.statusText.setText(new OrderStatusAdapter(view).getStatusName(order.getStatusText()));
		view.transactionIdText.setText(order.getOrderNo());
		final Calendar time = order.getOrderTime();
		// A missing order time leaves both the day and the time empty.
		view.dayText.setText(time == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(time.getTime()));
		view.timeText.setText(time == null ? "" : new SimpleDateFormat("HH:mm:ss").format(time.getTime()));
		view.extraMessageText.setText(order.getRejectReason());

		// The table is cleared first, so a repeated reply does not add the same trades twice.
		view.transactionTable.removeAllViews();
		final Quote trades = order.getTrades();
		// A null trade list leaves the table empty; each pass moves the trades record to row i
		// before reading it.
		for (int i = 0; trades != null && i < trades.getRecordCount(); i++) {
			trades.setCurrentRecord(i);
			final TableRow row = new TableRow(view);
			final TextView price = new TextView(view);
			price.setText(String.valueOf(trades.getPrice()));
			final TextView quantity = new TextView(view);
			quantity.setText(String.valueOf(trades.getQuantity()));
			row.addView(price);
			row.addView(quantity);
			view.transactionTable.addView(row);
		}
	}
}

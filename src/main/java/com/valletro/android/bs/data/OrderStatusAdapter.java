/*
 * Keeps all of the day's orders in orders and the filtered, sorted subset in shown. Each sort call
 * rebuilds shown from orders and notifies the list, and setItems applies the last sort key, filter
 * and direction to new data. Positions in getItem, getView and getItemId index shown, so a
 * position held by a caller refers to a different order after any sort.
 */
package com.valletro.android.bs.data;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.bs.OrderItem;
import com.valletro.android.bs.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Today's orders, sorted by one key (0 time, 1 status, 2 buy/sell, in either direction) and
 * filtered (0 all, 1 queuing, 2 with fills). Positions refer to the rows shown.
 */
public class OrderStatusAdapter extends BaseAdapter {

	private final Context context;

	private final List<OrderItem> orders = new ArrayList<OrderItem>();

	private final List<OrderItem> shown = new ArrayList<OrderItem>();

	private final String[] statusNames;

	private final String[] statusSymbols;

	private final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Last sort key, filter and direction, kept so that setItems can apply them again; they start
	 * as time order, all orders, ascending.
	 */
	private int sortType = 0;

	private int filter = 0;

	private boolean reverse = false;

	public OrderStatusAdapter(final Context context) {
		this.context = context;
		statusNames = context.getResources().getStringArray(R.array.enterprise_order_status);
		statusSymbols = context.getResources().getStringArray(R.array.enterprise_order_status_symbol);
	}

	public final int getSortType() {
		return sortType;
	}

	public final boolean isReverse() {
		return reverse;
	}

	/** Replaces the orders and shows them with the current sort and filter. */
	public final void setItems(final List<OrderItem> items) {
		orders.clear();
		orders.addAll(items);
		sort(sortType, filter, reverse);
	}

	public final void sort(final int sortType, final int filter, final boolean reverse) {
		this.sortType = sortType;
		this.filter = filter;
		this.reverse = reverse;

		shown.clear();
		for (OrderItem order : orders) {
			// A filter other than 0, 1 or 2 matches no order, so the list shows empty.
			if (filter == 0 || (filter == 1 && order.isQueued()) || (filter == 2 && order.getFilledQuantity() > 0)) {
				shown.add(order);
			}
		}
		Comparator<OrderItem> comparator;
		if (sortType == 1) {
			comparator = new Comparator<OrderItem>() {
				@Override
				public int compare(final OrderItem a, final OrderItem b) {
					// Status codes compare as text, so a null code sorts as the string "null".
					return String.valueOf(a.getStatusCode()).compareTo(String.valueOf(b.getStatusCode()));
				}
			};
		} else if (sortType == 2) {
			comparator = new Comparator<OrderItem>() {
				@Override
				public int compare(final OrderItem a, final OrderItem b) {
					// Buy orders come before sell orders. Orders on the same side compare equal,
					// and since Collections.sort is stable, each side keeps the order it had in
					// orders.
					return (a.isBuy() == b.isBuy()) ? 0 : (a.isBuy() ? -1 : 1);
				}
			};
		} else {
			// Any other sort key orders by time, earliest first.
			comparator = new Comparator<OrderItem>() {
				@Override
				public int compare(final OrderItem a, final OrderItem b) {
					return a.getTime() < b.getTime() ? -1 : (a.getTime() == b.getTime() ? 0 : 1);
				}
			};
		}
		// Reversing inverts the comparator rather than the list, so equal orders keep their
		// relative order in both directions.
		Collections.sort(shown, reverse ? Collections.reverseOrder(comparator) : comparator);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(final int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	/** The status name of a status code, or the code itself when it is not known. */
	public final String getStatusName(final String code) {
		// The two resource arrays are matched by index, and only up to the length of the shorter
		// one. A null or unknown code falls through to the return below, and a null code gives an
		// empty string.
		for (int i = 0; i < statusSymbols.length && i < statusNames.length; i++) {
			if (statusSymbols[i].equals(code)) {
				return statusNames[i];
			}
		}
		return code == null ? "" : code;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// A recycled row is taken to be one built here: a vertical layout whose first child is the
		// title and whose second child is the detail.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					context.getResources().getDisplayMetrics());
			row.setPadding(padding, padding, padding, padding);
			row.addView(new TextView(context));
			row.addView(new TextView(context));
		}
		final OrderItem order = shown.get(position);
		final TextView title = (TextView) row.getChildAt(0);
		final TextView detail = (TextView) row.getChildAt(1);

		title.setText(context.getString(order.isBuy() ? R.string.enterprise_trading_buy : R.string.enterprise_trading_sell)
				+ "  " + order.getStockCode() + "  " + order.getStockName());
		// Buy titles are red, and sell titles take the opaque green given here as an ARGB value.
		title.setTextColor(order.isBuy() ? Color.RED : 0xff008000);
		// The detail reads price x quantity, then the filled quantity in brackets, the status
		// name, and the time as HH:mm:ss in the device's default zone; the time is left out when
		// it is 0.
		detail.setText(order.getPrice() + " x " + order.getQuantity() + " (" + order.getFilledQuantity() + ")  "
				+ getStatusName(order.getStatusCode())
				+ (order.getTime() == 0 ? "" : "  " + timeFormat.format(new Date(order.getTime()))));
		detail.setTextColor(Color.DKGRAY);
		return row;
	}
}

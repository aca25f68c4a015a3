/*
 * Rebuilds the order status list on the UI thread from a TradeRecord reply. The reply works like a
 * cursor: each index is selected, then read field by field into a new OrderItem. Status text and
 * colour come from the activity's statusNames and statusColors maps, keyed by status code. Date
 * and time are formatted with the activity's shared formats. Each item goes into activity.orders,
 * the filter and sort are applied again, and the loading dialog is closed after the last record.
 */
package com.valletro.enterprise;

import com.valletro.android.bs.R;
import com.valletro.android.data.OrderItem;
import com.valletro.net.TradeRecord;

import java.util.ArrayList;
import java.util.Calendar;

final class OrderStatusListUpdater implements Runnable
{
	final OrderStatusListener listener;
	
	private final Object response;
	
	OrderStatusListUpdater(final OrderStatusListener listener, final Object response)
	{
		this.listener = listener;
		this.response = response;
	}

	public final void run()
	{
		final TradeRecord transactions = (TradeRecord) response;
		final int transactionCount = transactions.getRecordCount();
		
		// Clearing first makes the reply replace the list, not add to it.
		listener.activity.orders.clear();
		final ArrayList list = new ArrayList();
		for (int i = 0; i < transactionCount; i++)
		{
			// Selects record i; the getters below read from the current record, so this call must
			// come first.
			transactions.setCurrentRecord(i);
			
			final OrderItem order = new OrderItem();
			order.setAccount(transactions.getOrderNo());
			order.setCurrency(transactions.getProductName());
			order.setName(transactions.getProductName());
			order.setPrice(transactions.getPrice());
			order.setQuantity(transactions.getQuantity());
			order.setFilledQuantity(transactions.getFilledQuantity());
			// Only side 'B' marks a buy; any other side character is stored as not buy.
			order.setBuy(transactions.getSide() == 'B');
			order.setStatusCode(transactions.getStatusCode());
			order.setTradeType(transactions.getTradeType());
			order.setSymbol(transactions.getSymbol()); 
			
			final String statusText = listener.activity.statusNames.get(transactions.getStatusCode());
			final String statusDesc;
			// A status code not found in statusNames gets empty text and the colour for unknown
			// status.
			if (null == statusText)
			{
				statusDesc = "";
				order.setStatusColor(listener.activity.getResources().getColor(R.color.enterprise_order_status_unknown));
			}
			else
			{
				statusDesc = statusText;
				order.setStatusColor(listener.activity.statusColors.get(transactions.getStatusCode()));
			}
			order.setStatusText(statusDesc);
			
			final Calendar calendar = transactions.getTradeTime();
			
			order.setDate(listener.activity.dateFormat.format(calendar.getTime()));
			order.setTime(listener.activity.timeFormat.format(calendar.getTime()));
			// Epoch milliseconds are kept so the time-based comparators can order items without
			// parsing the formatted strings.
			order.setTimeMillis(calendar.getTimeInMillis());
			order.setDateTime(listener.activity.dateFormat.format(calendar.getTime()) + " " + listener.activity.timeFormat.format(calendar.getTime()));
			
			listener.activity.orders.add(order);
			// Called after every add, so the shown list is re-filtered and re-sorted once per
			// record.
			listener.activity.applyFilterAndSort();
		}
		
		// Reached even when the reply holds zero records, so the spinner always ends.
		listener.activity.loadingDialog.dismiss();
	}
}

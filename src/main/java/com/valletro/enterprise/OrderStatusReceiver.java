/*
 * Broadcast receiver for replies on the order status screen. A status reply for either of its two
 * actions carries a "stock_list" of OrderItem objects. Each one is copied into a new OrderItem,
 * the status text and colour are looked up again from the activity's maps, and the item is added
 * to activity.orders before the filter and sort are applied. An order reply for either of its two
 * actions shows a "request sent" alert whose dismissal is handled by the activity's dismiss
 * listener.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletro.android.bs.R;
import com.valletro.android.AppUtils;
import com.valletro.android.data.OrderItem;

import java.util.ArrayList;

final class OrderStatusReceiver extends BroadcastReceiver
{
	final EnterpriseOrderStatusActivity activity;
	
	OrderStatusReceiver(final EnterpriseOrderStatusActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onReceive(final Context context, final Intent intent)
	{
		final String action = intent.getAction();
		// An intent without an action is ignored.
		if (null != action)
		{
			if (action.equals("com.valletro.android.bs.action.EBROKER_ORDER_STATUS_RESPONSE") || action.equals("com.valletro.android.bs.action.TOPTRADER_ORDER_STATUS_RESPONSE"))
			{
				// The extra is expected to be an ArrayList whose elements are OrderItem; other
				// element types throw ClassCastException in the loop.
				final ArrayList list = (ArrayList) intent.getSerializableExtra("stock_list");
				// Clearing first makes each broadcast replace the list, not add to it.
				activity.orders.clear();
				
				for (int i = 0; i < list.size(); i++) 
				{
					final OrderItem order = (OrderItem) list.get(i);
					// A fresh item is built so that the status text and colour come from this
					// activity's maps, not from the sender.
					final OrderItem myStock = new OrderItem();
					myStock.setAccount(order.getAccount());
					myStock.setName(order.getName());
					myStock.setCurrency(order.getCurrency());
					myStock.setPrice(order.getPrice());
					myStock.setQuantity(order.getQuantity());
					myStock.setFilledQuantity(order.getFilledQuantity());
					myStock.setBuy(order.isBuy());
					myStock.setStatusCode(order.getStatusCode());
					
					final String statusText = activity.statusNames.get(order.getStatusCode());
					final String statusDesc;
					// A status code missing from statusNames gives empty text and the colour for
					// unknown status.
					if (null == statusText)
					{
						statusDesc = "";
						myStock.setStatusColor(activity.getResources().getColor(R.color.enterprise_order_status_unknown));
					}
					else
					{
						statusDesc = statusText;
						myStock.setStatusColor(activity.statusColors.get(order.getStatusCode()));
					}
					myStock.setStatusText(statusDesc);
					myStock.setDate(order.getDate());
					myStock.setTime(order.getTime());
					myStock.setTimeMillis(order.getTimeMillis());
					
					activity.orders.add(myStock);
					// Called after every add, so the list is re-filtered and re-sorted once per
					// received item.
					activity.applyFilterAndSort();
				}
				// Closed after the loop, so an empty list still ends the spinner.
				activity.loadingDialog.dismiss();
			}
			else if (action.equals("com.valletro.android.bs.action.EBROKER_ORDER_RESPONSE") || action.equals("com.valletro.android.bs.action.TOPTRADER_ORDER_RESPONSE"))
			{
				activity.alertDialog = AppUtils.createAlertDialog(activity, activity.getString(R.string.enterprise_order_status_cancel_order), activity.getString(R.string.enterprise_order_status_request_sent), activity.getString(R.string.ok));
				// The dismiss listener comes from the activity, so closing the alert returns
				// control to the order status screen.
				activity.alertDialog.setOnDismissListener(activity.getDismissListener());
				activity.alertDialog.show();
			}
		}
	}
};

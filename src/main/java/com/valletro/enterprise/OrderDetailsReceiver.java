/*
 * Broadcast receiver for order detail replies. It accepts the two order-details response actions,
 * reads the "order_details" extra as an OrderRecord and passes it to the activity to display.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletro.net.OrderRecord;

final class OrderDetailsReceiver extends BroadcastReceiver
{
	final EnterpriseOrderStatusDetailsActivity activity;
	
	OrderDetailsReceiver(final EnterpriseOrderStatusDetailsActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onReceive(final Context context, final Intent intent)
	{
		final String action = intent.getAction();
		// Checking action for null first means an intent without an action is ignored rather than
		// throwing; any other action is ignored as well.
		if (null != action && (action.equals("com.valletro.android.bs.action.EBROKER_ORDER_DETAILS_RESPONSE") || action.equals("com.valletro.android.bs.action.TOPTRADER_ORDER_DETAILS_RESPONSE")))
		{
			// If the extra is missing this passes null to showOrderDetails; an extra of another
			// type throws ClassCastException.
			final OrderRecord trader = (OrderRecord) intent.getSerializableExtra("order_details");
			activity.showOrderDetails(trader);
		}
	}
}

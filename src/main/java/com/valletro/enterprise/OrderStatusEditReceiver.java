/*
 * Receives broadcast replies for the order-status edit screen and acts on their action string.
 * Either order-details reply shows the record carried under "order_details". Either order reply
 * opens an alert saying the modify request was sent. The eBroker and TopTrader variants of each
 * action are handled the same way.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.net.OrderRecord;

final class OrderStatusEditReceiver extends BroadcastReceiver {
	OrderStatusEditReceiver(EnterpriseOrderStatusEditActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context ctx, Intent data) {
		String action = data.getAction();

		// Intents without an action are ignored, and unmatched actions fall through with no
		// effect.
		if (action == null) {
			return;
		}

		if (action.equals("com.valletro.android.bs.action.EBROKER_ORDER_DETAILS_RESPONSE")
				|| action.equals("com.valletro.android.bs.action.TOPTRADER_ORDER_DETAILS_RESPONSE")) {

			OrderRecord orderRecord = (OrderRecord) data.getSerializableExtra("order_details");
			activity.showOrderDetails(orderRecord);

		} else if (action.equals("com.valletro.android.bs.action.EBROKER_ORDER_RESPONSE")
				|| action.equals("com.valletro.android.bs.action.TOPTRADER_ORDER_RESPONSE")) {

			// The new dialog replaces whatever the activity's alertDialog field held.
			activity.alertDialog = AppUtils.createAlertDialog(activity, //
					activity.getString(R.string.enterprise_order_status_modify_order), //
					activity.getString(R.string.enterprise_order_status_request_sent), //
					activity.getString(R.string.ok) //
			);

			// The activity itself is the dismiss listener, so closing the alert hands control back
			// to it.
			activity.alertDialog.setOnDismissListener(activity);
			activity.alertDialog.show();

		}
	}

	private final EnterpriseOrderStatusEditActivity activity;
}

/*
 * Shows the result of a modify-order request on the UI thread. An accepted reply cancels any open
 * alert and shows a "request received" dialog whose dismissal goes to the activity. Any other
 * reply shows a message dialog titled for a modify failure, with the server's error text. In both
 * cases the loading dialog is dismissed at the end.
 */
package com.valletro.enterprise;

import com.valletro.android.bs.R;
import com.valletro.android.AppUtils;
import com.valletro.net.OrderActionResponse;

final class OrderModifyRunnable implements Runnable
{
	final OrderModifyListener listener;
	
	private final Object response;
	
	OrderModifyRunnable(final OrderModifyListener listener, final Object response)
	{
		this.listener = listener;
		this.response = response;
	}

	public final void run()
	{
		final OrderActionResponse trader = (OrderActionResponse) response;
		if (trader.isAccepted())
		{
			// The previous alert is cancelled before the field is overwritten, so it does not stay
			// on screen behind the new one.
			if (null != listener.activity.alertDialog)
			{
				listener.activity.alertDialog.cancel();
			}
			
			listener.activity.alertDialog = AppUtils.createAlertDialog(listener.activity, listener.activity.getString(R.string.enterprise_order_status_modify_order), listener.activity.getString(R.string.enterprise_order_status_request_received), listener.activity.getString(R.string.ok));
			listener.activity.alertDialog.setOnDismissListener(listener.activity);
			listener.activity.alertDialog.show();
		}
		else
		{
			listener.activity.showMessageDialog(listener.activity.getString(R.string.enterprise_order_status_error_modify_order_title), trader.getErrorMessage());
		}
		// Runs on both branches, so the spinner ends whatever the outcome.
		listener.activity.loadingDialog.dismiss();
	}
}

/*
 * Shows the result of an order action on the UI thread. An accepted reply replaces any open alert
 * with a "request received" dialog whose dismissal goes to the activity; any other reply shows an
 * error dialog. In both cases the loading dialog is dismissed at the end.
 */
package com.valletro.enterprise;

import com.valletro.android.bs.R;
import com.valletro.android.AppUtils;
import com.valletro.net.OrderActionResponse;

final class OrderActionRunnable implements Runnable
{
	final OrderActionListener listener;
	
	private final Object response;
	
	OrderActionRunnable(final OrderActionListener listener, final Object response)
	{
		this.listener = listener;
		this.response = response;
	}

	public final void run()
	{
		final OrderActionResponse trader = (OrderActionResponse) response;
		if (trader.isAccepted())
		{
			if (null != listener.activity.alertDialog)
			{
				// The old dialog is cancelled before the field is overwritten, so two alerts never
				// stay on screen at once.
				listener.activity.alertDialog.cancel();
			}
			listener.activity.alertDialog = null;
			
			listener.activity.alertDialog = AppUtils.createAlertDialog(listener.activity, listener.activity.getString(R.string.enterprise_order_status_cancel_order), listener.activity.getString(R.string.enterprise_order_status_request_received), listener.activity.getString(R.string.ok));
			// The activity itself handles the dismissal, so closing the dialog lets it go on, for
			// example by refreshing.
			listener.activity.alertDialog.setOnDismissListener(listener.activity);
			listener.activity.alertDialog.show();
		}
		else
		{
			listener.activity.showErrorDialog(trader.getErrorMessage());
		}
		// Runs on both branches, so the loading spinner always ends once a reply has been handled.
		listener.activity.loadingDialog.dismiss();
	}
}

/*
 * Handles the TradeRecord reply to an order status request. An error reply dismisses the loading
 * dialog and shows its message. A good reply, while the activity is alive, is posted as an
 * OrderStatusListUpdater, which fills the list and then dismisses the dialog itself.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.Request;
import com.valletro.net.TradeRecord;

final class OrderStatusListener extends CallbackAdapter 
{
	final EnterpriseOrderStatusActivity activity;
	
	OrderStatusListener(final EnterpriseOrderStatusActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onSuccess(final Request request, final Object response) 
	{
		if (response instanceof TradeRecord)
		{
			final TradeRecord trader = (TradeRecord) response;
			if (trader.isError())
			{
				// The updater is not posted on this path, so the loading dialog has to be closed
				// here.
				activity.loadingDialog.dismiss();
				trader.getDisplayMessage();
				activity.showError(trader.getErrorMessage());
			}
			else if (!activity.isFinishing())
			{
				activity.runOnUiThread(new OrderStatusListUpdater(this, response));
			}
		}
	}
	
	@Override
	public final void handleError(final Exception exception)
	{
		activity.showException(exception); 
	}
}

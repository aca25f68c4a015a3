/*
 * Handles the OrderRecord reply that loads an order into the edit screen. An error reply shows its
 * message. A good reply, while the activity is alive, is posted as an OrderEditRunnable so the
 * fields are filled on the UI thread.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.OrderRecord;
import com.valletro.net.Request;

final class OrderEditListener extends CallbackAdapter
{
	final EnterpriseOrderStatusEditActivity activity;
	
	OrderEditListener(final EnterpriseOrderStatusEditActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onSuccess(final Request request, final Object response) 
	{
		if (response instanceof OrderRecord)
		{
			final OrderRecord trader = (OrderRecord) response;
			if (trader.isError())
			{
				trader.getDisplayMessage();
				activity.showError(trader.getErrorMessage());
			}
			else if (!activity.isFinishing())
			{
				activity.runOnUiThread(new OrderEditRunnable(this, response));
			}
		}
	}
	
	@Override
	public final void handleError(final Exception exception)
	{
		activity.showException(exception); 
	}
}

/*
 * Handles the reply to a cancel request on the order status screen. An error reply shows its
 * message and stops there. A good reply, while the activity is still alive, posts an
 * OrderCancelRunnable to the UI thread to ask the user to confirm.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.Request;
import com.valletro.net.Tagged;

final class OrderCancelListener extends CallbackAdapter 
{
	final EnterpriseOrderStatusActivity activity;
	
	OrderCancelListener(final EnterpriseOrderStatusActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onSuccess(final Request request, final Object response) 
	{
		if (response instanceof Tagged)
		{
			final Tagged trader = (Tagged) response;
			if (trader.isError())
			{
				trader.getDisplayMessage();
				activity.showError(trader.getErrorMessage());
			}
			else if (!activity.isFinishing())
			{
				activity.runOnUiThread(new OrderCancelRunnable(this));
			}
		}
	}
	
	@Override
	public final void handleError(final Exception exception)
	{
		activity.showException(exception); 
	}
}

/*
 * Handles the reply to a cancel request from the order edit screen. An error reply shows its
 * message and nothing else. A good reply, while the activity is alive, posts an
 * OrderEditCancelRunnable to ask the user to confirm.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.Request;
import com.valletro.net.Tagged;

final class OrderEditCancelListener extends CallbackAdapter
{
	final EnterpriseOrderStatusEditActivity activity;
	
	OrderEditCancelListener(final EnterpriseOrderStatusEditActivity activity)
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
				activity.runOnUiThread(new OrderEditCancelRunnable(this));
			}
		}
	}
	
	@Override
	public final void handleError(final Exception exception)
	{
		activity.showException(exception); 
	}
}

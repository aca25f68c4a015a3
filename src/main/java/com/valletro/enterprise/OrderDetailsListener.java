/*
 * Stores the Quote reply to an order details request on the details activity. The error message is
 * shown for an error reply, but the reply is still stored in transactionRecords unless the
 * activity is finishing.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.Quote;
import com.valletro.net.Request;

final class OrderDetailsListener extends CallbackAdapter
{
	final EnterpriseOrderStatusDetailsActivity activity;

	OrderDetailsListener(final EnterpriseOrderStatusDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onSuccess(final Request request, final Object response)
	{
		if (response instanceof Quote)
		{
			final Quote q = (Quote) response;
			if (q.isError())
			{
				q.getDisplayMessage();
				activity.showError(q.getErrorMessage());
			}
			if (!activity.isFinishing())
			{
				activity.transactionRecords = q;
			}
		}
	}
	
	@Override
	public final void handleError(final Exception exception)
	{
		activity.showException(exception); 
	}
}

/*
 * Handles the reply to a modify-order request from the edit screen. An error reply shows its
 * message at once. Unless the activity is finishing, the reply is then posted as an
 * OrderModifyRunnable, which shows the outcome and ends the loading dialog.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.OrderActionResponse;
import com.valletro.net.Request;

final class OrderModifyListener extends CallbackAdapter
{
	final EnterpriseOrderStatusEditActivity activity;
	
	OrderModifyListener(final EnterpriseOrderStatusEditActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onSuccess(final Request request, final Object response) 
	{
		if (response instanceof OrderActionResponse)
		{
			final OrderActionResponse trader = (OrderActionResponse) response;
			if (trader.isError())
			{
				trader.getDisplayMessage();
				activity.showError(trader.getErrorMessage());
			}
			// Posted even after an error, since only the runnable dismisses the loading dialog for
			// this request.
			if (!activity.isFinishing())
			{
				activity.runOnUiThread(new OrderModifyRunnable(this, response));
			}
		}
	}
	
	@Override
	public final void handleError(final Exception exception)
	{
		activity.showException(exception);
	}
}

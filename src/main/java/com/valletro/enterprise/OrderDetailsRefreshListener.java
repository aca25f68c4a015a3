/*
 * Handles the reply to an order details refresh. An error reply dismisses the loading dialog and
 * shows a message. In every case, while the activity is alive, the reply is posted as an
 * OrderDetailsRunnable, which shows only records that are not errors.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.OrderRecord;
import com.valletro.net.Request;

final class OrderDetailsRefreshListener extends CallbackAdapter 
{
	final EnterpriseOrderStatusDetailsActivity activity;
	
	OrderDetailsRefreshListener(final EnterpriseOrderStatusDetailsActivity activity)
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
				activity.loadingDialog.dismiss();
				
				String errMsg = trader.getErrorMessage();
				// The display message is used when the error message is null or empty: an error
				// message of "" falls through to getDisplayMessage().
				if (null == errMsg || 0 == errMsg.length())
				{
					errMsg = trader.getDisplayMessage();
				}
				trader.getDisplayMessage();
				activity.showError(errMsg);
			}
			// Posting also happens on error, so the error check is repeated in the runnable.
			if (!activity.isFinishing())
			{
				activity.runOnUiThread(new OrderDetailsRunnable(this, response));
			}
		}
	}
	
	@Override
	public final void handleError(final Exception exception)
	{
		activity.showException(exception); 
	}
}

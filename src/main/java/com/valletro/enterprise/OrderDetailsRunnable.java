/*
 * UI-thread step that shows a refreshed OrderRecord on the details screen.
 */
package com.valletro.enterprise;

import com.valletro.net.OrderRecord;

final class OrderDetailsRunnable implements Runnable
{
	final OrderDetailsRefreshListener listener;
	
	private final Object response;
	
	OrderDetailsRunnable(final OrderDetailsRefreshListener listener, final Object response)
	{
		this.listener = listener;
		this.response = response;
	}
	
	public final void run()
	{
		final OrderRecord trader = (OrderRecord) response;
		// Error records were already reported by the listener, so only good records replace what
		// is on screen.
		if (!trader.isError())
		{
			listener.activity.showOrderDetails(trader);
		}
	}
}

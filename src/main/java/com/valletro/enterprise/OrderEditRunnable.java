/*
 * UI-thread step that fills the edit screen from the OrderRecord reply; the listener posts it only
 * for replies that are not errors.
 */
package com.valletro.enterprise;

import com.valletro.net.OrderRecord;

final class OrderEditRunnable implements Runnable
{
	final OrderEditListener listener;
	
	private final Object response;
	
	OrderEditRunnable(final OrderEditListener listener, final Object response)
	{
		this.listener = listener;
		this.response = response;
	}
	
	public final void run()
	{
		final OrderRecord details = (OrderRecord) response;
		
		listener.activity.showOrderDetails(details);
	}
}

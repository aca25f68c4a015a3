/*
 * UI-thread step that shows the activity's cancel confirmation after a good cancel reply.
 */
package com.valletro.enterprise;

final class OrderCancelRunnable implements Runnable
{
	final OrderCancelListener listener;
	
	OrderCancelRunnable(final OrderCancelListener listener)
	{
		this.listener = listener;
	}
	
	public final void run()
	{
		listener.activity.showCancelConfirm();
	}
}

/*
 * UI-thread step that shows the edit screen's confirm dialog after a good cancel reply.
 */
package com.valletro.enterprise;

final class OrderEditCancelRunnable implements Runnable
{
	final OrderEditCancelListener listener;
	
	OrderEditCancelRunnable(final OrderEditCancelListener listener)
	{
		this.listener = listener;
	}
	
	public final void run()
	{
		listener.activity.showConfirmDialog();
	}
}

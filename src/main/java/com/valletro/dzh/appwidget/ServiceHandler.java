/*
 * Clears a widget id from the service's pending set when its update thread reports completion, on
 * the handler's thread.
 */
package com.valletro.dzh.appwidget;

import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler {

	final AAWidgetService service;
	
	ServiceHandler(AAWidgetService service) {
		
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message message) {
		
		AAWidgetService.pendingWidgetIds.remove(message.what);
	}
}

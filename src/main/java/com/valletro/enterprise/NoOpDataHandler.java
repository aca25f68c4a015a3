/*
 * Result listener that discards both successful replies and pushed data, so no error or result
 * from its requests reaches the user.
 */
package com.valletro.enterprise;

import com.valletro.net.Request;
import com.valletro.net.ResultAdapter;

final class NoOpDataHandler extends ResultAdapter {
	
	final TradingService service;
	
	NoOpDataHandler(TradingService service) {
		this.service = service;
	}
	
	@Override
	public final void onSuccess(Request request, Object result) {

	}
	
	@Override
	public final void onData(Object result) {
		
	}
}

/*
 * Turns replies on the trading connection into app events. An error Response is rebroadcast as an
 * error intent carrying its code and message, and any other Response is only printed to standard
 * error.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.net.Request;
import com.valletro.net.Response;
import com.valletro.net.ResultAdapter;

final class ErrorLogHandler extends ResultAdapter {
	
	final TradingService service;
	
	ErrorLogHandler(TradingService service) {
		this.service = service;
	}
	
	@Override
	public final void onSuccess(Request request, Object result) {
		// An error reply (R01) arrives here, not through onData.
		if (result instanceof Response && ((Response) result).isError()) {
			// Sending errors through onData keeps one place that builds the error broadcast for
			// both ways a reply can arrive.
			onData(result);
			return;
		}
		if (result instanceof Response) {
			((Response) result).print(System.err);
		}
	}
	
	@Override
	public final void onData(Object result) {
		if (result instanceof Response) {
			Intent intent = new Intent();
			intent.setAction("com.valletro.android.bs.action.TOPTRADER_ERROR");
			intent.putExtra("error_code", ((Response) result).getErrorCode());
			intent.putExtra("error_message", ((Response) result).getErrorMessage());
			service.sendBroadcast(intent);
		}
	}
}

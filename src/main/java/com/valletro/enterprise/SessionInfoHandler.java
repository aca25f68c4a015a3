package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.net.Request;
import com.valletro.net.RequestEncoder;
import com.valletro.net.Response;
import com.valletro.net.ResultAdapter;

/**
 * Keeps the service's stored login info current from session replies.
 */
final class SessionInfoHandler extends ResultAdapter {
	
	final TradingService service;
	
	SessionInfoHandler(TradingService service) {
		this.service = service;
	}
	
	@Override
	public final void onSuccess(Request request, Object result) {
		// An error reply (R01) arrives here, not through onData.
		if (result instanceof Response && ((Response) result).isError()) {
			onData(result);
			return;
		}
		if (result instanceof RequestEncoder) {
			// The first reply is always stored as is.
			if (service.loginInfo == null) {
				service.loginInfo = (RequestEncoder) result;
			} else {
				// Replace the stored info only when it has changed
				RequestEncoder newEncoder = (RequestEncoder) result;
				String newSessionId = newEncoder.getSessionId();
				String oldSessionId = service.loginInfo.getSessionId();
				// Only a changed session ID triggers the swap; changes in other fields alone
				// keep the old encoder.
				if (!newSessionId.equals(oldSessionId)) {
					service.loginInfo = newEncoder;
				}
			}
		}
	}
	
	@Override
	public final void onData(Object result) {
		// Same teardown as a failed login: disconnect, clear the session, then broadcast.
		if (result instanceof Response) {
			Intent intent = new Intent();
			intent.setAction("com.valletro.android.bs.action.TOPTRADER_ERROR");
			service.loginInfo = null;
			TradingService.disableKeepAlive();
			intent.putExtra("error_code", ((Response) result).getErrorCode());
			intent.putExtra("error_message", ((Response) result).getErrorMessage());
			service.sendBroadcast(intent);
		}
	}
}

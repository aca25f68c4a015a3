package com.valletro.enterprise;

import com.valletro.android.AppUtils;
import com.valletro.android.model.LoginInfo;
import com.valletro.dzh.MWinner;
import com.valletro.net.Request;
import com.valletro.net.Response;
import com.valletro.net.ResultAdapter;
import com.valletro.net.Titled;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * On success, stores the returned title as the salt. It then sends a follow-up request built from
 * the challenge listener with the salt, the user id and the current time.
 */
final class OrderRequestHandler extends ResultAdapter {
	
	final TradingService service;
	
	OrderRequestHandler(TradingService service) {
		this.service = service;
	}
	
	@Override
	public final void onSuccess(Request request, Object result) {
		// An error reply (R01) arrives here, not through onData.
		if (result instanceof Response && ((Response) result).isError()) {
			onData(result);
			return;
		}
		if (result instanceof Response) {
			((Response) result).print(System.err);
			LoginInfo quoteConfig = ((MWinner) service.getApplication()).getQuoteConfig();
			String sessionId = ((Titled) result).getSessionId();
			quoteConfig.setSalt(sessionId);
			Request newRequest = service.connection.createRequest(service.challengeListener);
			newRequest.put(54, sessionId);
			newRequest.put(0, quoteConfig.getUserId());
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(AppUtils.currentTimeWithOffset());
			// The time comes from the offset-adjusted clock as fourteen digits, year first through
			// seconds.
			newRequest.put(21, df.format(cal.getTime()));
			service.connection.send((short) 516, newRequest);
		}
	}
	
	/**
	 * Data callbacks are ignored here.
	 */
	@Override
	public final void onData(Object result) {
		
	}
}

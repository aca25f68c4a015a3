/*
 * Handles the reply to the login request. A RequestEncoder result becomes the service's loginInfo
 * and fills the application's quote config, trading account and member info before a login-success
 * broadcast. An error Response clears loginInfo, stops keep-alive and broadcasts the error code
 * and message.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.android.AppUtils;
import com.valletro.android.model.LoginInfo;
import com.valletro.android.model.MemberInfo;
import com.valletro.android.model.TradingAccount;
import com.valletro.dzh.MWinner;
import com.valletro.net.Request;
import com.valletro.net.RequestEncoder;
import com.valletro.net.Response;
import com.valletro.net.ResultAdapter;

final class LoginResponseHandler extends ResultAdapter {
	
	final TradingService service;
	
	LoginResponseHandler(TradingService service) {
		this.service = service;
	}
	
	@Override
	public final void onSuccess(Request request, Object result) {
		// An error reply (R01) arrives here, not through onData.
		if (result instanceof Response && ((Response) result).isError()) {
			onData(result);
			return;
		}
		// Any other non-error result is ignored, with no broadcast.
		if (result instanceof RequestEncoder) {
			service.loginInfo = (RequestEncoder) result;
			MWinner application = (MWinner) service.getApplication();
			LoginInfo quoteConfig = application.getQuoteConfig();
			String userAgent = ((RequestEncoder) result).getSupportedTradeTypes();
			try {
				// Keeps the first comma-separated type, so "A,B" gives "A". A null list throws
				// into the empty catch, and null is then stored as the user agent.
				userAgent = userAgent.split(",")[0];
			} catch (Exception e) {
				
			}
			quoteConfig.setUserAgent(userAgent);
			// The account the trading requests of TradingService are sent for.
			application.setTradingAccount(new TradingAccount(service.loginInfo.getAccountId(), service.loginInfo.getAccountId(),
					userAgent, service.loginInfo.getSessionId(), service.loginInfo.getUserId()));
			// The quote config's session id is taken from the account id here, not from
			// getSessionId.
			quoteConfig.setSessionId(((RequestEncoder) result).getAccountId());
			quoteConfig.setStatusMessage("");
			MemberInfo memberInfo = application.getAccountInfo();
			memberInfo.setUserId(service.loginInfo.getUserId());
			// The member password is kept only as the MD5 hex digest of the login password.
			memberInfo.setPassword(AppUtils.md5Hex(new String(service.loginInfo.getPassword())));
			// The broadcast is sent last, so receivers see fully updated application state.
			TradingService.sendActionBroadcast(service, "com.valletro.android.bs.action.TOPTRADER_LOGIN_SUCCESS");
		}
	}
	
	@Override
	public final void onData(Object result) {
		if (result instanceof Response) {
			Intent intent = new Intent();
			intent.setAction("com.valletro.android.bs.action.TOPTRADER_ERROR");
			// loginInfo is cleared before the broadcast, so receivers already see the service
			// without a login.
			service.loginInfo = null;
			TradingService.disableKeepAlive();
			intent.putExtra("error_code", ((Response) result).getErrorCode());
			intent.putExtra("error_message", ((Response) result).getErrorMessage());
			service.sendBroadcast(intent);
		}
	}
}

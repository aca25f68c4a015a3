package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.android.PasswordCipher;
import com.valletro.android.model.LoginInfo;
import com.valletro.dzh.MWinner;
import com.valletro.net.Challenge;
import com.valletro.net.Request;
import com.valletro.net.Response;
import com.valletro.net.ResultAdapter;

/**
 * Answers a challenge by encrypting the stored password with the returned salt and value. The
 * result is sent with the session id using the login-info listener.
 */
final class OrderSubmitHandler extends ResultAdapter {
	
	final TradingService service;
	
	OrderSubmitHandler(TradingService service) {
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
			LoginInfo quoteConfig = ((MWinner) service.getApplication()).getQuoteConfig();
			String value = ((Challenge) result).getValue();
			String salt = ((Challenge) result).getSalt();
			value = PasswordCipher.encrypt(quoteConfig.getPassword(), salt, value);
			Request newRequest = service.connection.createRequest(service.loginInfoListener);
			newRequest.put(54, quoteConfig.getSessionId());
			newRequest.put(55, value);
			service.connection.send((short) 500, newRequest);
		}
	}
	
	@Override
	public final void onData(Object result) {
		// An error response ends the session: disconnect, clear, then broadcast the error code and
		// message.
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

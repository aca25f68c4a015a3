/*
 * Sends the user to the trading screen when trading is available and to the login screen
 * otherwise, passing on all incoming extras. It then finishes, so it does not stay on the back
 * stack.
 */
package com.valletro.android.bs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valletro.quote.AppConfig;

public class LoginProxyView extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent();
		if ( AppConfig.tradeAvailable )
			intent.setClass(this, TradingSystemTradeView.class);
		else
			intent.setClass(this, LoginView.class);

		intent.putExtras (getIntent ());
		startActivity(intent);
		finish();
	}

}

/*
 * Logs the user out from the home screen's confirm dialog. It stops the background service, resets
 * the application's login, account, stock list and pause-time state, and then finishes the home
 * activity.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;
import android.content.Intent;

import com.valletro.dzh.MWinner;
import com.valletro.dzh.MWinnerService;

final class LogoutClickListener implements DialogInterface.OnClickListener {
	
	final EnterpriseHomeActivity activity;
	
	LogoutClickListener(EnterpriseHomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent service = new Intent(activity, MWinnerService.class);
		activity.stopService(service);
		
		MWinner application = (MWinner) activity.getApplication();
		application.setLoggedIn(false);
		application.setActive(true);
		application.setAccountInfo(null);
		application.setStockList(null);
		application.setKeptSessionPauseTime(0);
		// An exception from finish is swallowed, and the state reset above still stands.
		try {
			activity.finish();
		} catch (Exception e) {
			
		}
	}
}

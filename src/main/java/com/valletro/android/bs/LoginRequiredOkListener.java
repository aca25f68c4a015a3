/*
 * Sends the user from a settings screen to the login: the dialog closes, LoginProxyView starts
 * through the screen's return intent, and the settings screen finishes.
 */
package com.valletro.android.bs;

import android.content.DialogInterface;

/**
 * OK on "please log in first": opens the login.
 */
final class LoginRequiredOkListener implements DialogInterface.OnClickListener {

	private final BSSettingView view;

	LoginRequiredOkListener(final BSSettingView view) {
		this.view = view;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		view.startActivity(view.createReturnIntent(LoginProxyView.class));
		view.finish();
	}
}

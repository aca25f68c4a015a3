package com.valletro.android.bs;

import android.content.DialogInterface;

/**
 * OK on a missing user id or password: back to the form, at the empty field.
 */
final class LoginErrorOkListener implements DialogInterface.OnClickListener {

	private final LoginView view;

	LoginErrorOkListener(final LoginView view) {
		this.view = view;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		if (LoginView.isBlank(view.usernameField.getText().toString())) {
			view.usernameField.requestFocus();
		} else {
			view.passwordField.requestFocus();
		}
	}
}

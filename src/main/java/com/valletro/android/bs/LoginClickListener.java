package com.valletro.android.bs;

import android.view.View;

/**
 * The login button: asks for a missing user id (dialog 1001) or password (1002), else logs in.
 */
final class LoginClickListener implements View.OnClickListener {

	private final LoginView view;

	LoginClickListener(final LoginView view) {
		this.view = view;
	}

	@Override
	public void onClick(final View v) {
		final String username = view.usernameField.getText().toString().trim();
		final String password = view.passwordField.getText().toString();
		if (LoginView.isBlank(username)) {
			view.showDialog(1001);
		} else if (LoginView.isBlank(password)) {
			view.showDialog(1002);
		} else {
			view.login(username, password);
		}
	}
}

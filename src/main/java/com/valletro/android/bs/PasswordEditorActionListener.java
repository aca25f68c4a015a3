package com.valletro.android.bs;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key in the password field presses the login button.
 */
final class PasswordEditorActionListener implements TextView.OnEditorActionListener {

	private final LoginView view;

	PasswordEditorActionListener(final LoginView view) {
		this.view = view;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		new LoginClickListener(view).onClick(v);
		return true;
	}
}

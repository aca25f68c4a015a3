package com.valletro.android.bs;

import android.content.Intent;
import android.view.View;

/**
 * Disagree on the disclaimer: back to the bs home.
 */
final class DisagreeClickListener implements View.OnClickListener {

	private final DisclaimerView view;

	DisagreeClickListener(final DisclaimerView view) {
		this.view = view;
	}

	@Override
	public void onClick(final View v) {
		view.startActivity(new Intent(view, MainView.class));
		view.finish();
	}
}

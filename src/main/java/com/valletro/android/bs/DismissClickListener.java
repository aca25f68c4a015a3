/*
 * Dismisses the dialog it was built with each time its view is clicked.
 */
package com.valletro.android.bs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * A button that closes its dialog.
 */
final class DismissClickListener implements View.OnClickListener {

	private final Dialog dialog;

	DismissClickListener(final Activity activity, final Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}
}

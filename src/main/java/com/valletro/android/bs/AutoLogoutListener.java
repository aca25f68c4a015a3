package com.valletro.android.bs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK on the automatic logout message: goes on to the intent that caused the logout, if any, and
 * closes the screen.
 */
final class AutoLogoutListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	private final Intent intent;

	AutoLogoutListener(final Activity activity, final Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		if (intent != null) {
			activity.startActivity(intent);
		}
		activity.finish();
	}
}

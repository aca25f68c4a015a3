package com.valletro.android.bs;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OK on the player's error message closes the player.
 */
final class NetworkErrorOkListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	NetworkErrorOkListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		activity.finish();
	}
}

/*
 * Dials whatever number the given text view shows at the moment of the tap, so it follows later
 * changes to that text.
 */
package com.valletro.android.bs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * A tap on the branch's phone number opens the dialer with that number.
 */
final class BranchTelClickListener implements View.OnClickListener {

	private final Activity activity;

	private final TextView telText;

	BranchTelClickListener(final Activity activity, final TextView telText) {
		this.activity = activity;
		this.telText = telText;
	}

	@Override
	public void onClick(final View v) {
		final String number = telText.getText().toString().trim();
		// Empty or whitespace-only text starts nothing, since trim leaves an empty string.
		if (number.length() > 0) {
			// ACTION_DIAL only fills in the dialer and does not place the call.
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
		}
	}
}

/*
 * Starts the target screen from the stored activity, using ActivityBase's return intent when
 * available, then finishes that activity.
 */
package com.valletro.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens a screen, which returns here on Back, and closes this one.
 */
public final class ActivityLaunchClickListener implements View.OnClickListener {

	private final Activity activity;

	private final Class<?> target;

	public ActivityLaunchClickListener(final Activity activity, final Class<?> target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public void onClick(final View v) {
		// Only an ActivityBase can build the return intent; any other activity gets a plain
		// explicit intent for target.
		if (activity instanceof ActivityBase) {
			activity.startActivity(((ActivityBase) activity).createReturnIntent(target));
		} else {
			activity.startActivity(new Intent(activity, target));
		}
		activity.finish();
	}
}

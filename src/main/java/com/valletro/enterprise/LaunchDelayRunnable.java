/*
 * Runnable that hides the launch activity's loading view by setting it to GONE when it runs.
 */
package com.valletro.enterprise;

import android.view.View;

final class LaunchDelayRunnable implements Runnable {
	
	final EnterpriseLaunchActivity activity;
	
	LaunchDelayRunnable(EnterpriseLaunchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.setLoadingVisibility(View.GONE);
	}
}

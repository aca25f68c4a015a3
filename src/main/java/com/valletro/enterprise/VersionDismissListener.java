/*
 * Finishes the launch activity whenever the new-version dialog closes, whether by back press or
 * after the update button.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;

final class VersionDismissListener implements DialogInterface.OnDismissListener {
	
	final VersionCheckTask versionTask;
	
	VersionDismissListener(VersionCheckTask versionTask) {
		this.versionTask = versionTask;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		versionTask.activity.finish();
	}
}

/*
 * Finishes the launch activity that owns the popup task whenever the popup info dialog is
 * dismissed.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;

final class PopupDismissListener implements DialogInterface.OnDismissListener {
	
	final PopupInfoFetchTask infoTask;
	
	PopupDismissListener(PopupInfoFetchTask infoTask) {
		this.infoTask = infoTask;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		infoTask.activity.finish();
	}
}

/*
 * OK button of the popup info dialog. It starts the home activity, then dismisses the dialog, and
 * the dialog's dismiss listener finishes the launch activity.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;
import android.content.Intent;

final class PopupOkClickListener implements DialogInterface.OnClickListener {
	
	final PopupInfoFetchTask infoTask;
	PopupOkClickListener(PopupInfoFetchTask infoTask) {
		this.infoTask = infoTask;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(infoTask.activity, EnterpriseHomeActivity.class);
		infoTask.activity.startActivity(intent);
		dialog.dismiss();
	}
}

/*
 * Any button of a dialog on the video screen finishes EnterprisePlayVideoActivity; which button
 * was pressed is ignored.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;

final class PlayVideoDialogClickListener implements DialogInterface.OnClickListener {
	PlayVideoDialogClickListener(EnterprisePlayVideoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

	private final EnterprisePlayVideoActivity activity;
}

/*
 * Cancelling a dialog on the video screen dismisses that dialog and then finishes
 * EnterprisePlayVideoActivity, leaving playback.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;

final class PlayVideoCancelListener implements DialogInterface.OnCancelListener {
	PlayVideoCancelListener(EnterprisePlayVideoActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		activity.finish();
	}

	private final EnterprisePlayVideoActivity activity;
}

package com.valletro.quote;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog drops the replies of the requests on their way.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {

	private final Windows page;

	ProgressCancelListener(Windows page) {
		this.page = page;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (page.requestSender != null) {
			page.requestSender.cancel();
		}
		page.resetLoadingCount();
	}
}

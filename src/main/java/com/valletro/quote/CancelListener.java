/*
 * Forgets the page's message dialog once it is cancelled, so a later click has nothing to dismiss.
 */
package com.valletro.quote;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {

	private final Windows page;

	CancelListener(Windows page) {
		this.page = page;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		page.messageDialog = null;
	}
}

/*
 * Dismisses the dialog and finishes pages when its button is pressed.
 */
package com.valletro.quote;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Quits: closes the attached pages and this one.
 */
final class QuitConfirmListener implements DialogInterface.OnClickListener {

	private final Activity page;

	QuitConfirmListener(Windows context, Activity page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Finishes each attached page and nulls Navigator.current; this page follows even if it
		// never attached itself.
		Navigator.clear();
		page.finish();
	}
}

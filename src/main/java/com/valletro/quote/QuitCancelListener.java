/*
 * Only closes the dialog whose button was pressed; the page and its state are untouched.
 */
package com.valletro.quote;

import android.content.DialogInterface;

final class QuitCancelListener implements DialogInterface.OnClickListener {

	QuitCancelListener(Windows page) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * A click dismisses the page's message dialog, if it still has one.
 */
package com.valletro.quote;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	private final Windows page;

	DismissClickListener(Windows page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// CancelListener nulls this field on cancel.
		if (page.messageDialog != null) {
			page.messageDialog.dismiss();
		}
	}
}

package com.valletro.dzh.view;

import android.app.AlertDialog;
import android.view.View;

/**
 * The OK button of StockSingleView's "invalid stock code" dialog: closes the dialog.
 */
final class DialogButtonListener implements View.OnClickListener {

	private final AlertDialog dialog;

	DialogButtonListener(StockSingleView view, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

package com.valletro.dzh.view;

import android.view.View;

/**
 * The cancel button of StockSearchListView's "add to My Quotes" dialog.
 */
final class AddMineCancelListener implements View.OnClickListener {

	private final StockSearchListView view;

	AddMineCancelListener(StockSearchListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.dialog.dismiss();
	}
}

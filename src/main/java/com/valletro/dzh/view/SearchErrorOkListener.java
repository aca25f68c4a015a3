package com.valletro.dzh.view;

import android.view.View;

/**
 * The OK button of StockSearchListView's "search failed" dialog.
 */
final class SearchErrorOkListener implements View.OnClickListener {

	private final StockSearchListView view;

	SearchErrorOkListener(StockSearchListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.dialog.dismiss();
	}
}

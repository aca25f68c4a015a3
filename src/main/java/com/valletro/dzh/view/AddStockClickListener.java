package com.valletro.dzh.view;

import android.view.View;

/**
 * The add button of StockSingleView: puts the shown stock into My Quotes.
 */
final class AddStockClickListener implements View.OnClickListener {

	private final StockSingleView view;

	AddStockClickListener(StockSingleView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		StockSingleView.addToMyStocks(view);
	}
}

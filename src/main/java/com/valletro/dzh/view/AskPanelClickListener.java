package com.valletro.dzh.view;

import android.view.View;

/**
 * A tap on the ask price of StockSingleView opens a sell order at that price.
 */
final class AskPanelClickListener implements View.OnClickListener {

	private final StockSingleView view;

	AskPanelClickListener(StockSingleView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.startSell(view.stockCode, view.askPriceText.getText().toString(), 0);
	}
}

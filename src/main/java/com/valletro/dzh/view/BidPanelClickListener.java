package com.valletro.dzh.view;

import android.view.View;

/**
 * A tap on the bid price of StockSingleView opens a buy order at that price.
 */
final class BidPanelClickListener implements View.OnClickListener {

	private final StockSingleView view;

	BidPanelClickListener(StockSingleView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.startBuy(view.stockCode, view.bidPriceText.getText().toString(), 0);
	}
}

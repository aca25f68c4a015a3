package com.valletro.dzh.view;

import android.view.View;

/**
 * A tap on bid level n of StockSingleView's order book opens a buy order n price steps below the
 * best bid.
 */
final class LeftQueueClickListener implements View.OnClickListener {

	private final StockSingleView view;

	LeftQueueClickListener(StockSingleView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		for (int level = 0; level < view.streamLeftValues.length; level++) {
			if (view.streamLeftValues[level] == v) {
				view.startBuy(view.stockCode, view.bidPriceText.getText().toString(), level);
				return;
			}
		}
	}
}

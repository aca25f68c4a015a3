package com.valletro.dzh.view;

import android.view.View;

/**
 * A tap on ask level n of StockSingleView's order book opens a sell order n price steps above the
 * best ask.
 */
final class RightQueueClickListener implements View.OnClickListener {

	private final StockSingleView view;

	RightQueueClickListener(StockSingleView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		for (int level = 0; level < view.streamRightValues.length; level++) {
			if (view.streamRightValues[level] == v) {
				view.startSell(view.stockCode, view.askPriceText.getText().toString(), level);
				return;
			}
		}
	}
}

package com.valletro.android.bs;

import android.view.View;

/**
 * A tap on TradingView's stock code field: where the field cannot be typed into (HKEX, SH-B,
 * SZ-B), the stock code dialog asks for the code.
 */
final class StockCodeClickListener implements View.OnClickListener {

	private final TradingView view;

	StockCodeClickListener(final TradingView view) {
		this.view = view;
	}

	@Override
	public void onClick(final View v) {
		if (v.isEnabled() && !v.isFocusable()) {
			view.showStockInputDialog();
		}
	}
}

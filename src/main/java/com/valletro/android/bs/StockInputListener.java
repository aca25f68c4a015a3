package com.valletro.android.bs;

import com.valletro.dzh.ctrl.InputListener;

/**
 * A code typed into TradingView's stock code dialog: it goes into the code field and, for HKEX,
 * its quote is fetched.
 */
final class StockInputListener implements InputListener {

	private final TradingView view;

	StockInputListener(final TradingView view) {
		this.view = view;
	}

	@Override
	public void onInput(final String code) {
		if (code == null || code.trim().length() == 0) {
			return;
		}
		view.stockCodeEdit.setText(code.trim());
		// 102 refreshes the quote, for HKEX only.
		view.handleResult(102, null);
	}
}

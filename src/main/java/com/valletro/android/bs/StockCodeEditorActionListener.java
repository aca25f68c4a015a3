package com.valletro.android.bs;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key in TradingView's stock code field fetches the quote (HKEX only).
 */
final class StockCodeEditorActionListener implements TextView.OnEditorActionListener {

	private final TradingView view;

	StockCodeEditorActionListener(final TradingView view) {
		this.view = view;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		view.handleResult(102, null);
		return false;
	}
}

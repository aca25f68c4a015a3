package com.valletro.quote;

import android.os.Bundle;

import com.valletro.dzh.ctrl.InputListener;
import com.valletro.dzh.view.StockSingleView;

/**
 * Opens the quote of the stock code typed into the code dialog.
 */
final class StockCodeListener implements InputListener {

	private final Windows page;

	StockCodeListener(Windows page) {
		this.page = page;
	}

	@Override
	public void onInput(String code) {
		if (code == null || code.trim().length() == 0) {
			return;
		}
		Bundle extras = new Bundle();
		extras.putString("symbol", code.trim());
		Navigator.open(page, StockSingleView.class, extras, true);
	}
}

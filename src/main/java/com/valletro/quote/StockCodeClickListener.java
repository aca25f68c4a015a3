package com.valletro.quote;

import android.view.View;

/**
 * A tap on the stock code in the title asks for another code.
 */
final class StockCodeClickListener implements View.OnClickListener {

	private final Windows page;

	StockCodeClickListener(Windows page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.showStockCodeInput();
	}
}

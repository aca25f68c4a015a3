package com.valletro.dzh.view;

import android.view.View;

/**
 * A tap on the underlying of a warrant or CBBC on StockSingleView shows the quote of the
 * underlying stock. The quote runnables keep its code in the cell's tag (none for a stock).
 */
final class DetailClickListener implements View.OnClickListener {

	private final StockSingleView view;

	DetailClickListener(StockSingleView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		Object code = v.getTag();
		if (code != null && code.toString().trim().length() > 0) {
			view.requestQuote(code.toString().trim());
		}
	}
}

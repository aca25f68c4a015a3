package com.valletro.dzh.view;

import android.view.View;

/**
 * A tap on the small chart of StockSingleView opens the chart screen for the shown stock.
 */
final class ChartClickListener implements View.OnClickListener {

	private final StockSingleView view;

	ChartClickListener(StockSingleView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.openChart();
	}
}

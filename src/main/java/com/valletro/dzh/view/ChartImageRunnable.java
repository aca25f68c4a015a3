package com.valletro.dzh.view;

import android.graphics.Bitmap;

/**
 * Shows the small chart of StockSingleView (request 301). A reply that is no image clears it.
 */
final class ChartImageRunnable implements Runnable {

	private final StockSingleView view;
	private final Bitmap chart;

	ChartImageRunnable(StockSingleView view, Bitmap chart) {
		this.view = view;
		this.chart = chart;
	}

	@Override
	public void run() {
		view.chartImage.setImageBitmap(chart);
	}
}

package com.valletro.android.view;

/**
 * OnChartRangeListener receives the size of a chart area (a ChartWebView, or a page that holds one)
 * so that a chart image of exactly that size can be requested and shown.
 */
public interface OnChartRangeListener {

	/**
	 * Called when the chart area gets its size.
	 * 
	 * @param width The width of the chart area, in the pixels of the HTML page (density independent).
	 * @param height The height of the chart area, in the same unit.
	 */
	void onChartRangeChanged(int width, int height);
}

package com.valletro.dzh.view;

/**
 * Empties the values of the previous quote while StockSingleView asks for a new one, so that no
 * old price stays on screen. The name and the chart stay until the new ones arrive.
 */
final class ClearQuoteRunnable implements Runnable {

	private final StockSingleView view;

	ClearQuoteRunnable(StockSingleView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.lastPriceText.setText("");
		view.riseDropText.setText("");
		view.highLowText.setText("");
		view.priceArrowImage.setBackgroundDrawable(null);
		view.bidPriceText.setText("");
		view.askPriceText.setText("");
		view.lastUpdateText.setText("");
		view.bottomLeftColumnOne.setText("");
		view.bottomLeftColumnTwo.setText("");
		QuoteRows.clearRows(view, 0);
		view.rightColumnValues[3].setTag(null);
		if (view.streamLeftValues != null) {
			for (int i = 0; i < view.streamLeftValues.length; i++) {
				view.streamLeftValues[i].setText("");
				view.streamRightValues[i].setText("");
			}
			view.streamExtraOne.setText("");
			view.streamExtraTwo.setText("");
		}
	}
}

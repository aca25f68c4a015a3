package com.valletro.dzh.view;

/**
 * Blanks the stock shown by StockSingleView: its name, code and chart. Runs before the first quote
 * and when the server does not know the code that was asked for.
 */
final class InputErrorRunnable implements Runnable {

	private final StockSingleView view;

	InputErrorRunnable(StockSingleView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.stockNameText.setText("");
		view.stockCodeText.setText("");
		view.chartImage.setImageBitmap(null);
	}
}

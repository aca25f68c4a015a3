package com.valletro.android.bs;

/**
 * Refreshes TradingView after an order (UI thread): the quote of the code shown is fetched again
 * (HKEX only).
 */
final class RefreshRunnable implements Runnable {

	private final TradingView view;

	RefreshRunnable(final TradingView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.handleResult(102, null);
	}
}

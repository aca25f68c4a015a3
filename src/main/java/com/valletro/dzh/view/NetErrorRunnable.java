package com.valletro.dzh.view;

/**
 * Tells the user that the real-time polling of StockSingleView keeps failing.
 */
final class NetErrorRunnable implements Runnable {

	private final StockSingleView view;
	private final String message;

	NetErrorRunnable(StockSingleView view, String message) {
		this.view = view;
		this.message = message;
	}

	@Override
	public void run() {
		if (!view.isFinishing()) {
			view.showToast(message);
		}
	}
}

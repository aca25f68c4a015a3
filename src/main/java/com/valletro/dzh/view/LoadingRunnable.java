package com.valletro.dzh.view;

import com.valletro.android.bs.R;

/**
 * Marks the streaming page of StockSingleView as loading while the first price ticket is
 * requested.
 */
final class LoadingRunnable implements Runnable {

	private final StockSingleView view;

	LoadingRunnable(StockSingleView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.streamLeftValues != null) {
			view.streamLeftValues[0].setText(R.string.loading);
		}
	}
}

/*
 * UI-thread step after a successful order reply: opens the trading activity's confirm dialog.
 */
package com.valletro.enterprise;

final class TradingOrderRefreshTask implements Runnable {
	TradingOrderRefreshTask(TradingOrderCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.activity.showConfirmDialog();
	}

	final TradingOrderCallback callback;
};

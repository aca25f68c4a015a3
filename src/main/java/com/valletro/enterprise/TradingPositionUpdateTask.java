/*
 * UI-thread step for holdings replies: casts the posted data to Snapshot and passes it to
 * updateHoldings on the trading activity.
 */
package com.valletro.enterprise;

import com.valletro.net.Snapshot;

final class TradingPositionUpdateTask implements Runnable {
	TradingPositionUpdateTask(TradingPositionCallback callback, Object data) {
		this.callback = callback;
		this.data = data;
	}

	@Override
	public final void run() {
		Snapshot dataSnapshot = (Snapshot) data;
		EnterpriseTradingActivity.updateHoldings(callback.activity, dataSnapshot);
	}

	private final Object data;
	final TradingPositionCallback callback;
};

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
		EnterpriseTradingActivity.updatePositions(callback.activity, dataSnapshot);
	}

	private final Object data;
	final TradingPositionCallback callback;
};

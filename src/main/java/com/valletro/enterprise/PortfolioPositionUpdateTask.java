/*
 * UI-thread step for position replies: passes the Snapshot from PortfolioPositionCallback to the
 * same updatePositions the broadcast receiver uses.
 */
package com.valletro.enterprise;

import com.valletro.net.Snapshot;

final class PortfolioPositionUpdateTask implements Runnable {
	PortfolioPositionUpdateTask(PortfolioPositionCallback callback, Object data) {
		this.callback = callback;
		this.data = data;
	}

	@Override
	public final void run() {
		Snapshot snapshot = (Snapshot) data;
		EnterprisePortfolioActivity.updatePositions(callback.activity, snapshot);
	}

	private final Object data;
	final PortfolioPositionCallback callback;
};

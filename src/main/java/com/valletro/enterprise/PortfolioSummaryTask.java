/*
 * Posted by PortfolioSummaryCallback; run keeps the reply and callback but changes nothing on
 * screen.
 */
package com.valletro.enterprise;

final class PortfolioSummaryTask implements Runnable {
	PortfolioSummaryTask(PortfolioSummaryCallback callback, Object data) {
		this.callback = callback;
		this.data = data;
	}

	@Override
	public final void run() {
		// nothing to update
	}

	private final Object data;
	final PortfolioSummaryCallback callback;
};

package com.valletro.android.bs;

import android.view.View;

import com.valletro.android.bs.data.TradeResponse;
import com.valletro.quote.AppConfig;

/**
 * Shows a quote on TradingView (UI thread): name, nominal with change, bid, ask and update time;
 * the "delayed" marks show unless the quote is real-time.
 */
final class ResultRunnable implements Runnable {

	private final TradingView view;

	private final TradeResponse response;

	ResultRunnable(final TradingView view, final TradeResponse response) {
		this.view = view;
		this.response = response;
	}

	@Override
	public void run() {
		view.updateQuote(response.getName(), response.getNominal(), response.getChange(),
				response.getChangePercent(), response.getBuyPrice(), response.getSellPrice(),
				response.getUpdateTime());
		final int delayMark = AppConfig.isRealTime ? View.GONE : View.VISIBLE;
		view.bidDelayLabel.setVisibility(delayMark);
		view.askDelayLabel.setVisibility(delayMark);
		view.nominalDelayLabel.setVisibility(delayMark);
	}
}

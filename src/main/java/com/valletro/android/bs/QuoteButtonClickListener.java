package com.valletro.android.bs;

import android.app.Activity;
import android.view.View;

import com.valletro.android.controller.ActivityController;

/**
 * The quote button of TradingSystemTradeView: the side menu shows the quote screens, and the page
 * remembers the choice for the next visit.
 */
final class QuoteButtonClickListener implements View.OnClickListener {

	private final TradingSystemTradeView view;

	private final Activity activity;

	QuoteButtonClickListener(final TradingSystemTradeView view, final Activity activity) {
		this.view = view;
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		TradingSystemTradeView.preferTrade = false;
		view.quoteButton.setSelected(true);
		view.tradeButton.setSelected(false);

		final ActivityController controller = view.getViewBuilder();
		view.menuList.setAdapter(controller.createMenuAdapter(activity, TradingSystemTradeView.quoteMenuIcons,
				TradingSystemTradeView.quoteMenuTitles));
		view.menuList.setOnItemClickListener(controller.createMenuClickListener(activity,
				TradingSystemTradeView.quoteMenuViews));
	}
}

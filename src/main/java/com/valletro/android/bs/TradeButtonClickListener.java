package com.valletro.android.bs;

import android.app.Activity;
import android.view.View;

import com.valletro.android.controller.ActivityController;

/**
 * The trade button of TradingSystemTradeView: the side menu shows the trade entries (TradingView,
 * OrderStatus, MyAccount), and the page remembers the choice for the next visit.
 */
final class TradeButtonClickListener implements View.OnClickListener {

	private final TradingSystemTradeView view;

	private final Activity activity;

	TradeButtonClickListener(final TradingSystemTradeView view, final Activity activity) {
		this.view = view;
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		TradingSystemTradeView.preferTrade = true;
		view.tradeButton.setSelected(true);
		view.quoteButton.setSelected(false);

		final ActivityController controller = view.getViewBuilder();
		view.menuList.setAdapter(controller.createMenuAdapter(activity, TradingSystemTradeView.menuIcons,
				TradingSystemTradeView.menuTitles));
		view.menuList.setOnItemClickListener(controller.createMenuClickListener(activity,
				TradingSystemTradeView.menuActivities));
	}
}

package com.valletro.android.bs;

import com.valletro.dzh.view.StockActiveTableView;
import com.valletro.dzh.view.StockIndexTableView;
import com.valletro.dzh.view.StockLatestScreen;

/**
 * View builder of the quote and trade screens: its footer tabs open the home, the latest quotes,
 * the active stocks, the indices and the trading hub.
 */
public class TradeController extends ActivityViewFactory {

	private static final Class<?>[] FOOTER_TARGETS = {
		MainView.class,
		StockLatestScreen.class,
		StockActiveTableView.class,
		StockIndexTableView.class,
		TradingSystemTradeView.class
	};

	@Override
	protected Class<?>[] getFooterTargets() {
		return FOOTER_TARGETS;
	}
}

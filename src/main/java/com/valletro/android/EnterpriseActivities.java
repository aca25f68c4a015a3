package com.valletro.android;

import com.valletro.enterprise.EnterpriseInfoActivity;
import com.valletro.enterprise.EnterpriseOrderStatusActivity;
import com.valletro.enterprise.EnterprisePortfolioActivity;
import com.valletro.enterprise.EnterpriseTradingActivity;

/**
 * The enterprise trading screens opened from the dzh screens: the rows of the trading menus
 * (HomeActivity's My tab, EnterpriseTradeActivity) and the buy/sell buttons of the quote screens.
 */
public final class EnterpriseActivities {

	private EnterpriseActivities() {
	}

	/** Order entry (bundle keys symbol, is_buy, exchange_code, ...). */
	public static final Class<?> tradingActivity = EnterpriseTradingActivity.class;

	/** Today's orders. */
	public static final Class<?> orderStatusActivity = EnterpriseOrderStatusActivity.class;

	/** Positions and cash. */
	public static final Class<?> portfolioActivity = EnterprisePortfolioActivity.class;

	/** A web page from bundle keys "title" and "url" (the enterprise_config menu entries). */
	public static final Class<?> webPageActivity = EnterpriseInfoActivity.class;
}

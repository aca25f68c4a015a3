package com.valletro.quote;

/**
 * Parameters of the delayed top-20 request (?market_id=&categoryID=, StockActiveTableView).
 */
public final class MarketConfig {

	/** market_id=, by category tab: 0 Main Board, 1 GEM, 2 warrants, 3 CBBC. */
	public static final String[] marketIds = { "1", "2", "3", "4" };

	/**
	 * categoryID=, by ranking tab: 0 turnover, 1 volume, 2 % gainers, 3 % losers, 4 gainers,
	 * 5 losers.
	 */
	public static final String[] categoryIds = { "1", "2", "3", "4", "5", "6" };

	private MarketConfig() {
	}
}

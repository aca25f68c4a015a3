package com.valletro.quote;

/**
 * Parameters of the real-time top-20 request (type=23&stockid=&category=, StockActiveTableView).
 */
public final class StockConfig {

	/** stockid=, by category tab: 0 Main Board, 1 GEM, 2 warrants, 3 CBBC. */
	public static final String[] stockIds = { "MAIN", "GEM", "WRNT", "CBBC" };

	/**
	 * category=, by ranking tab: 0 turnover, 1 volume, 2 % gainers, 3 % losers, 4 gainers,
	 * 5 losers.
	 */
	public static final String[] categories = { "TURNOVER", "VOLUME", "PCTGAIN", "PCTLOSS", "GAIN",
			"LOSS" };

	private StockConfig() {
	}
}

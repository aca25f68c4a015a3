package com.valletro.quote;

/**
 * market_id= of the index request (StockIndexTableView), by its tab: 0 Hong Kong, 1 China,
 * 2 World. Market 1 (Hong Kong) is the one that has delayed data.
 */
public final class Markets {

	public static final int[] IDS = { 1, 2, 3 };

	private Markets() {
	}
}

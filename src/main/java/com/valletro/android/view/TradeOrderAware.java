package com.valletro.android.view;

/**
 * TradeOrderAware is told the column order the user chose on a TradeItemView, so that it can give
 * the same order to all the trade record views it shows.
 */
public interface TradeOrderAware {

	/**
	 * @param order The column order of the trade rows (see TradeItemView.setOrder).
	 */
	void setTradeOrder(int[] order);
}

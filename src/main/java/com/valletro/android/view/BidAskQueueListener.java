package com.valletro.android.view;

/**
 * BidAskQueueListener is told the size of a QuoteItemView of the bid/ask page, so that the items
 * beside it can be given the same size.
 */
public interface BidAskQueueListener {

	/**
	 * @param scrollMargin The left margin of the item, in pixels.
	 * @param itemHeight The height of the item, in pixels.
	 */
	void setItemSize(int scrollMargin, int itemHeight);
}

package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TradeItemView shows the latest trades, newest first: time, volume, price and type per row. A tap
 * reverses the columns, and the TradeOrderAware listener gives the new order to all the trade
 * views.
 */
public class TradeItemView extends QueueView {

	private static final int UP_COLOR = 0x6000C000;
	private static final int DOWN_COLOR = 0x60C00000;
	private static final int UNCHANGED_COLOR = 0x60808080;

	private TradeOrderAware listener;

	/**
	 * Constructs the TradeItemView.
	 * 
	 * @param context The Context of the TradeItemView.
	 * @param attrs The AttributeSet of the TradeItemView.
	 */
	public TradeItemView(Context context, AttributeSet attrs) {
		super(context, attrs, 4);
	}

	public final void setOrderListener(TradeOrderAware listener) {
		this.listener = listener;
	}

	/**
	 * Lights up the newest trade by how its price compares with the trade before it.
	 * 
	 * @param mode 2 higher, 1 lower, 0 the same.
	 */
	public final void setHighlightMode(int mode) {
		if (mode == 2) {
			flashRow(0, UP_COLOR);
		} else if (mode == 1) {
			flashRow(0, DOWN_COLOR);
		} else {
			flashRow(0, UNCHANGED_COLOR);
		}
	}

	@Override
	void onOrderChanged(int[] newOrder) {
		if (listener != null) {
			listener.setTradeOrder(newOrder);
		}
	}
}

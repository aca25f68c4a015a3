package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * BidQueueView shows the bid queue: one row per price level with its price and volume. A tap
 * reverses the columns, and the QueueOrderAware listener gives the new order to the bid and ask
 * queues alike.
 */
public class BidQueueView extends QueueView {

	private QueueOrderAware listener;

	/**
	 * Constructs the BidQueueView.
	 * 
	 * @param context The Context of the BidQueueView.
	 * @param attrs The AttributeSet of the BidQueueView.
	 */
	public BidQueueView(Context context, AttributeSet attrs) {
		super(context, attrs, 2);
	}

	public final void setOrderListener(QueueOrderAware listener) {
		this.listener = listener;
	}

	@Override
	void onOrderChanged(int[] newOrder) {
		if (listener != null) {
			listener.setQueueOrder(newOrder);
		}
	}
}

package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AskQueueView shows the ask queue: one row per price level with its price and volume. Its column
 * order follows the bid queue beside it (setOrder), so a tap on it changes nothing.
 */
public class AskQueueView extends QueueView {

	/**
	 * Constructs the AskQueueView.
	 * 
	 * @param context The Context of the AskQueueView.
	 * @param attrs The AttributeSet of the AskQueueView.
	 */
	public AskQueueView(Context context, AttributeSet attrs) {
		super(context, attrs, 2);
	}

	@Override
	void onOrderChanged(int[] newOrder) {
	}
}

package com.valletro.dzh.view;

import java.util.ArrayList;

/**
 * Shows a price ticket push (request 304/305) on the streaming page of StockSingleView: rows 1 to
 * 5 hold the bid levels (left) and ask levels (right) as "price volume", rows 6 and 7 the three
 * entries of the ask queue and of the bid queue.
 */
final class OrderBookRunnable implements Runnable {

	private static final int LEVELS = 5;

	private final StockSingleView view;
	private final ArrayList queues;
	private final ArrayList asks;
	private final ArrayList bids;

	/**
	 * @param queues 0, 3 or 6 queue entries, asks first
	 * @param asks   ask levels as price;volume pairs, best first
	 * @param bids   bid levels as price;volume pairs, best first
	 */
	OrderBookRunnable(StockSingleView view, ArrayList queues, ArrayList asks, ArrayList bids) {
		this.view = view;
		this.queues = queues;
		this.asks = asks;
		this.bids = bids;
	}

	@Override
	public void run() {
		if (view.streamLeftValues == null || view.streamRightValues == null) {
			return;
		}
		for (int i = 0; i < LEVELS; i++) {
			view.streamLeftValues[i].setText(level(bids, i));
			view.streamRightValues[i].setText(level(asks, i));
		}
		view.streamLeftValues[5].setText(entry(0));
		view.streamRightValues[5].setText(entry(1));
		view.streamExtraOne.setText(entry(2));
		view.streamLeftValues[6].setText(entry(3));
		view.streamRightValues[6].setText(entry(4));
		view.streamExtraTwo.setText(entry(5));
	}

	private static String level(ArrayList side, int i) {
		if (side == null || side.size() < 2 * i + 2) {
			return "";
		}
		return side.get(2 * i) + "  " + side.get(2 * i + 1);
	}

	private String entry(int i) {
		return queues != null && i < queues.size() ? String.valueOf(queues.get(i)) : "";
	}
}

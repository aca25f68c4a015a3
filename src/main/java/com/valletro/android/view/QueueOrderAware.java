package com.valletro.android.view;

/**
 * QueueOrderAware is told the column order the user chose on a bid queue, so that it can give the
 * same order to all the bid and ask queues it shows.
 */
public interface QueueOrderAware {

	/**
	 * @param order The column order of the queue rows (see QueueView.setOrder).
	 */
	void setQueueOrder(int[] order);
}

package com.valletro.android.view;

/**
 * BrokerQueueListener is told the column order the user chose on a BrokerQueueView, so that it can
 * give the same order to all the broker queues it shows.
 */
public interface BrokerQueueListener {

	/**
	 * @param order The column order of the broker grid (see BrokerQueueView.setOrder).
	 */
	void updateBrokerQueues(int[] order);
}

package com.valletro.dzh;

import com.valletro.android.StockPushClient;

/**
 * Reconnects TeletextActivity's push feed, 3 s after a disconnect: a client thread runs only once,
 * so a new client is made, like onResume does.
 */
final class ResetRunnable implements Runnable {
	final TeletextActivity activity;

	ResetRunnable(TeletextActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.quoteFeed == null) {
			activity.quoteFeed = new StockPushClient((MWinner) activity.getApplication());
			activity.quoteFeed.setListener(activity);
			activity.quoteFeed.connect(activity.settings.getLanguage());
		}
	}
}

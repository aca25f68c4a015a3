package com.valletro.dzh;

import com.valletro.android.AppUtils;

/**
 * Runs on the UI thread once TeletextActivity's push feed is connected: the connecting progress
 * goes away, the streams of the current stock and tab are subscribed (the feed drops commands
 * sent before it was connected), and the screen starts redrawing the updates.
 */
final class TipHideRunnable implements Runnable {
	final TeletextActivity activity;

	TipHideRunnable(TeletextActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.dismissConnectingProgress();
		if (activity.quoteFeed == null) {
			return;
		}
		activity.quoteFeed.subscribeStock(AppUtils.formatStringWithPattern(activity.symbolCode, "000000"));
		// The tab's own streams and the snapshot request, as on a tab change.
		activity.onTabChanged(activity.currentTab);
		// Forces a full redraw of the current tab with the first update.
		activity.pendingTab = Integer.MIN_VALUE;
		activity.refreshHandler.removeCallbacks(activity.refreshRunnable);
		activity.refreshHandler.post(activity.refreshRunnable);
	}
}

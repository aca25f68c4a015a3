package com.valletro.dzh;

/**
 * Runs on the UI thread after TeletextActivity's push feed disconnected: the updates still queued
 * from the dropped connection are discarded and the connecting progress shows until ResetRunnable's
 * new connection is up (TipHideRunnable dismisses it).
 */
final class ReleaseQuoteRunnable implements Runnable {
	final TeletextActivity activity;

	ReleaseQuoteRunnable(TeletextActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		synchronized (activity.dataLock) {
			activity.quoteRecords.clear();
			activity.quoteListA.clear();
			activity.quoteListB.clear();
			activity.statusRecords.clear();
			activity.bidRecords.clear();
			activity.askRecords.clear();
			activity.secondQuoteRecords.clear();
			activity.secondListA.clear();
			activity.secondListB.clear();
			activity.secondStatusRecords.clear();
		}
		activity.showConnectingProgress();
	}
}

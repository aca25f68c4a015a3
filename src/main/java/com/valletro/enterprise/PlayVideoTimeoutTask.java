/*
 * Waits 30 seconds on the calling thread; if the progress dialog is still showing, it posts
 * PlayVideoDismissTask to the UI thread.
 */
package com.valletro.enterprise;

final class PlayVideoTimeoutTask implements Runnable {
	PlayVideoTimeoutTask(EnterprisePlayVideoActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		try {
			Thread.sleep(30000L);
		} catch (InterruptedException ex) {
			// check the dialog anyway
		}
		if (activity.progressDialog.isShowing()) {
			activity.runOnUiThread(new PlayVideoDismissTask(this));
		}
	}

	final EnterprisePlayVideoActivity activity;
}

/*
 * UI-thread half of the loading timeout: closes the progress dialog and shows dialog 1001, as the
 * player error path does.
 */
package com.valletro.enterprise;

final class PlayVideoDismissTask implements Runnable {
	PlayVideoDismissTask(PlayVideoTimeoutTask timeoutTask) {
		this.timeoutTask = timeoutTask;
	}

	public final void run() {
		try {
			timeoutTask.activity.progressDialog.dismiss();
			timeoutTask.activity.showDialog(1001);
		} catch (Exception ex) {
			// activity may already be gone
		}
	}

	private final PlayVideoTimeoutTask timeoutTask;
}

package com.valletro.android.bs;

import android.widget.VideoView;

/**
 * Runs on its own thread while the video loads: once the player is playing it closes the loading
 * dialog on the UI thread. It stops when the player closes or the dialog is gone.
 */
final class VideoPrepareRunnable implements Runnable {

	private static final long POLL_MILLIS = 500;

	private final BSPlayVideoView view;

	VideoPrepareRunnable(final BSPlayVideoView view) {
		this.view = view;
	}

	@Override
	public void run() {
		final VideoView videoView = (VideoView) view.findViewById(R.id.bs_video_player);
		try {
			while (!view.isFinishing() && !videoView.isPlaying()
					&& (view.progressDialog == null || view.progressDialog.isShowing())) {
				Thread.sleep(POLL_MILLIS);
			}
		} catch (InterruptedException e) {
			return;
		}
		view.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (view.progressDialog != null && view.progressDialog.isShowing()) {
					view.progressDialog.dismiss();
				}
			}
		});
	}
}

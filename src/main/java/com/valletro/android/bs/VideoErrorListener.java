package com.valletro.android.bs;

import android.media.MediaPlayer;

/**
 * A playback error closes the loading dialog and shows the error message (dialog 1001).
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {

	private final BSPlayVideoView view;

	VideoErrorListener(final BSPlayVideoView view) {
		this.view = view;
	}

	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		if (view.progressDialog != null && view.progressDialog.isShowing()) {
			view.progressDialog.dismiss();
		}
		if (!view.isFinishing()) {
			view.showDialog(1001);
		}
		return true;
	}
}

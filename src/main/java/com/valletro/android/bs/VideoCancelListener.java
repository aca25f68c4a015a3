/*
 * Finishes the BSPlayVideoView it was built with whenever the dialog it listens to is cancelled,
 * which closes the player screen.
 */
package com.valletro.android.bs;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog closes the player.
 */
final class VideoCancelListener implements DialogInterface.OnCancelListener {

	private final BSPlayVideoView view;

	VideoCancelListener(final BSPlayVideoView view) {
		this.view = view;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		view.finish();
	}
}

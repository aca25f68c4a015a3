/*
 * On any player error it shows dialog 1001; returning true tells MediaPlayer the error was
 * handled, so no completion callback follows.
 */
package com.valletro.enterprise;

import android.media.MediaPlayer;

final class PlayVideoErrorListener implements MediaPlayer.OnErrorListener {
	PlayVideoErrorListener(EnterprisePlayVideoActivity activity) {
		this.activity = activity;
	}

	public final boolean onError(MediaPlayer mediaPlayer, int arg1, int arg2) {
		activity.showDialog(1001);
		return true;
	}

	private final EnterprisePlayVideoActivity activity;
}

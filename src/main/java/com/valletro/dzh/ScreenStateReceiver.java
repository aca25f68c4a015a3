package com.valletro.dzh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops the push-quote client and the workers while the screen is off and starts them again when
 * it comes on. TRACK_VIEW (page tracking of other builds) is received and ignored.
 */
final class ScreenStateReceiver extends BroadcastReceiver {
	final MWinnerService service;

	ScreenStateReceiver(MWinnerService service) {
		super();
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			MWinnerService.stopWorkers(service);
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && service.settings != null) {
			MWinnerService.startWorkers(service);
		}
	}
}

package com.valletro.dzh;

import com.valletro.android.StockPushClient;

/**
 * Keeps the index push of the push-quote feed matching the bound screens: every 5 s it asks the
 * connected client for index records (A#I#1) while a screen is bound to the service, and stops
 * them (A#I#2) while none is. It runs whether or not the user is logged in (without a client it
 * only waits). setDestroyed(true) marks the service as gone: the thread then touches it no more.
 */
final class PollThread extends Thread {
	final MWinnerService service;
	private volatile boolean running = true;
	private volatile boolean destroyed = false;

	PollThread(MWinnerService service) {
		super("PollThread");
		this.service = service;
	}

	final void stopRunning() {
		running = false;
	}

	final void setDestroyed(boolean destroyed) {
		this.destroyed = destroyed;
	}

	@Override
	public final void run() {
		while (running && !destroyed) {
			StockPushClient client = service.streamClient;
			if (client != null) {
				client.setIndexPush(service.clients.isEmpty() ? 0 : 1);
			}
			try {
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
				// woken to stop
			}
		}
	}
}

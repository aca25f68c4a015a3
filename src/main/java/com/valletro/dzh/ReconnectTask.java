package com.valletro.dzh;

/**
 * Posted 3 s after the push-quote connection drops: starts a new client (and any stopped worker).
 */
final class ReconnectTask implements Runnable {
	final MWinnerService service;

	ReconnectTask(MWinnerService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {
		if (service.settings != null) {
			MWinnerService.startWorkers(service);
		}
	}
}

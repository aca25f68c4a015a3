package com.valletro.dzh;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the messages of the bound screens: 1 registers the sender's reply messenger for the
 * service's messages (3 index update, 4 forced logout), 2 unregisters it.
 */
final class ServiceHandler extends Handler {
	final MWinnerService service;

	ServiceHandler(MWinnerService service) {
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.replyTo != null && !service.clients.contains(msg.replyTo)) {
				service.clients.add(msg.replyTo);
			}
			break;
		case 2:
			service.clients.remove(msg.replyTo);
			break;
		default:
			super.handleMessage(msg);
		}
	}
}

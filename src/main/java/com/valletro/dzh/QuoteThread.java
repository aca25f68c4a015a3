package com.valletro.dzh;

import android.os.Handler;
import android.os.Looper;

import com.valletro.android.AppUtils;
import com.valletro.android.ServiceUrls;
import com.valletro.android.data.ResponseParser;
import com.valletro.android.model.MemberInfo;

/**
 * The session check of a logged-in member: every LoginChkInt seconds (60 when unknown) it asks the
 * login server for the member's current session (SessionIDAndTS URL). A session id other than the
 * one of this login means the member has logged in elsewhere: the user is logged out and the
 * bound screens get message 4 (forced logout, dialog 11). requestRefresh with an interrupt checks
 * at once; stopRunning with an interrupt ends the thread.
 */
final class QuoteThread extends Thread {
	final MWinnerService service;
	private volatile boolean running = true;
	private volatile boolean refreshRequested = false;

	QuoteThread(MWinnerService service) {
		super("QuoteThread");
		this.service = service;
	}

	final void stopRunning() {
		running = false;
	}

	final void requestRefresh() {
		refreshRequested = true;
	}

	@Override
	public final void run() {
		while (running) {
			MWinner application = (MWinner) service.getApplication();
			MemberInfo member = application.getAccountInfo();
			int seconds = member != null && member.getLoginCheckInterval() > 0 ? member.getLoginCheckInterval() : 60;
			try {
				Thread.sleep(seconds * 1000L);
			} catch (InterruptedException e) {
				// woken for a refresh or to stop
			}
			refreshRequested = false;
			if (!running || !application.isLoggedIn() || member == null || member.getAccessToken() == null) {
				continue;
			}
			try {
				ResponseParser reply = new ResponseParser(new String(AppUtils.httpGet(application, ServiceUrls.memberUrl(application))));
				if ("1".equals(reply.getValue("Valid")) && !member.getAccessToken().equals(reply.getValue("SID"))) {
					running = false;
					application.setLoggedIn(false);
					new Handler(Looper.getMainLooper()).post(service::notifyClientsRefresh);
				}
			} catch (Exception e) {
				// no answer: checked again next time
			}
		}
	}
}

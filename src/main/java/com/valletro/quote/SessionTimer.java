package com.valletro.quote;

import android.os.Handler;
import android.os.Looper;

/**
 * The page clock: while the page is active it calls loadData() on the UI thread every tick, and
 * while logged in it asks the member profile (session check) every AppConfig.loginCheckInterval
 * seconds.
 */
final class SessionTimer implements Runnable {

	private static final long TICK_MILLIS = 200;

	private final Windows page;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private long lastSessionCheck = System.currentTimeMillis();

	SessionTimer(Windows page) {
		this.page = page;
	}

	void start() {
		handler.removeCallbacks(this);
		handler.post(this);
	}

	@Override
	public void run() {
		if (!page.active) {
			return;
		}
		page.loadData();
		long now = System.currentTimeMillis();
		if (AppConfig.loggedIn && AppConfig.loginCheckInterval > 0
				&& now - lastSessionCheck >= AppConfig.loginCheckInterval * 1000L) {
			lastSessionCheck = now;
			page.requestMemberPage();
		}
		handler.postDelayed(this, TICK_MILLIS);
	}
}

package com.valletro.quote;

/**
 * The state of the user's session with the quote feed, which picks the real-time or the delayed
 * news service.
 */
public final class ConnectionState {

	private ConnectionState() {
	}

	/** A session with the feed exists (the member login gave a session id). */
	public static boolean isConnected() {
		return AppConfig.sessionId != null && AppConfig.sessionId.length() > 0;
	}

	public static boolean isLoggedIn() {
		return AppConfig.loggedIn;
	}
}

package com.valletro.net;

/**
 * Listener of the trading connection held by TradingService. The HTTP client (Client) keeps no
 * connection open, so it reports no connection events and the interface has no methods.
 */
public interface ConnectionListener {
}

package com.valletro.net;

/**
 * Marker for an account summary reply; the portfolio only checks it for errors.
 */
public interface AccountSummary extends Response {
}

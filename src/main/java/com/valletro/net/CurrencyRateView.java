/*
 * Marker for a currency rate reply, adding nothing to Response.
 */
package com.valletro.net;

public interface CurrencyRateView extends Response {
}

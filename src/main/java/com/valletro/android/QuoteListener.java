/*
 * Callbacks through which StockPushClient reports connection state and hands over its live index
 * map and its per-symbol quote, queue, trade and broker maps.
 */
package com.valletro.android;

import java.util.EventListener;
import java.util.HashMap;

public interface QuoteListener extends EventListener
{
    public void onConnected();
    
    public void onDisconnected();
    
    public void onIndexUpdate(final HashMap items);
    
    public void onStockUpdate(final HashMap quotes, final HashMap bidQueues, final HashMap askQueues, final HashMap tradeRecords, final HashMap bidBrokerQueues, final HashMap askBrokerQueues);
}

package com.valletro.android;

import java.util.EventListener;
import java.util.HashMap;

/**
 * Callbacks from StockPushClient. The update methods receive the client's live maps.
 */
public interface QuoteListener extends EventListener
{
    public void onConnected();
    
    public void onDisconnected();
    
    public void onIndexUpdate(final HashMap items);
    
    public void onStockUpdate(final HashMap subscriptions, final HashMap quotes, final HashMap levels, final HashMap warrantRecords, final HashMap bondQuotes, final HashMap bondLevels);
}

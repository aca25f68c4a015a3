/*
 * Connection listener tied to one TradingService, which it stores at construction in a
 * package-visible field.
 */
package com.valletro.enterprise;

import com.valletro.net.ConnectionListener;

final class TradingServiceListener
   implements ConnectionListener
{
   final TradingService service;

   TradingServiceListener(TradingService paramTradingService)
   {
      this.service = paramTradingService;
   }
}

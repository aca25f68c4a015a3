package com.valletro.enterprise;

import com.valletro.net.connection.ConnectionListener;

final class TradingServiceListener
   implements ConnectionListener
{
   final TradingService service;

   TradingServiceListener(TradingService paramTradingService)
   {
      this.service = paramTradingService;
   }
}

/*
 * Background loop that sends a heartbeat for the service about once a minute while
 * TradingService.running is true. An interrupt only ends the current sleep early.
 */
package com.valletro.enterprise;

final class SessionPollRunnable
   implements Runnable
{
   final TradingService service;

   SessionPollRunnable(TradingService paramTradingService)
   {
      this.service = paramTradingService;
   }

   public final void run()
   {
      while (TradingService.running)
      {
         TradingService.sendHeartbeat(this.service);
         try
         {
            Thread.sleep(60000L);
         }
         catch (InterruptedException localInterruptedException)
         {
         }
      }
   }
}

/*
 * Broadcasts a CHECK_SESSION action and re-arms the service's timeout runnable for 10 seconds
 * later. Removing pending callbacks first leaves at most one timeout queued, so each repeated run
 * pushes the deadline back.
 */
package com.valletro.enterprise;

import android.content.Intent;

final class SessionCheckRunnable
   implements Runnable
{
   final TradingService service;

   SessionCheckRunnable(TradingService paramTradingService)
   {
      this.service = paramTradingService;
   }

   public final void run()
   {
      Intent localIntent = new Intent();
      localIntent.setAction("com.valletro.android.bs.action.CHECK_SESSION");
      this.service.sendBroadcast(localIntent);
      this.service.handler.removeCallbacks(this.service.timeoutRunnable);
      this.service.handler.postDelayed(this.service.timeoutRunnable, 10000L);
   }
}

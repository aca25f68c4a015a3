/*
 * Turns replies to order requests into broadcasts for TradingService. Error Responses become
 * TOPTRADER_ERROR carrying the code and message. Other Responses are printed to standard error,
 * and a Described or OrderActionResponse reply triggers TOPTRADER_ORDER_RESPONSE with no extras.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.net.Described;
import com.valletro.net.OrderActionResponse;
import com.valletro.net.Request;
import com.valletro.net.Response;
import com.valletro.net.ResultAdapter;

final class TopTraderOrderCallback extends ResultAdapter
{
   final TradingService service;

   TopTraderOrderCallback(TradingService paramTradingService)
   {
      this.service = paramTradingService;
   }

   @Override
   public final void onData(Object paramObject)
   {
      // Anything that is not a Response is dropped here.
      if ((paramObject instanceof Response))
      {
         Response localResponse = (Response)paramObject;
         Intent localIntent = new Intent();
         localIntent.setAction("com.valletro.android.bs.action.TOPTRADER_ERROR");
         localIntent.putExtra("error_code", localResponse.getErrorCode());
         localIntent.putExtra("error_message", localResponse.getErrorMessage());
         this.service.sendBroadcast(localIntent);
      }
   }

   @Override
   public final void onSuccess(Request paramRequest, Object paramObject)
   {
      // An error reply (R01) arrives here, not through onData.
      if ((paramObject instanceof Response) && ((Response)paramObject).isError())
      {
         onData(paramObject);
         return;
      }
      if ((paramObject instanceof Response))
         ((Response)paramObject).print(System.err);
      // Both reply types produce the same empty broadcast, so receivers get no payload and cannot
      // tell which kind of reply arrived.
      if ((paramObject instanceof Described))
      {
         Intent localIntent1 = new Intent();
         localIntent1.setAction("com.valletro.android.bs.action.TOPTRADER_ORDER_RESPONSE");
         this.service.sendBroadcast(localIntent1);
      }
      else if ((paramObject instanceof OrderActionResponse))
      {
         Intent localIntent2 = new Intent();
         localIntent2.setAction("com.valletro.android.bs.action.TOPTRADER_ORDER_RESPONSE");
         this.service.sendBroadcast(localIntent2);
      }
   }
}

/*
 * Turns the server's reply to a change-password request into broadcasts for TradingService. Error
 * replies go out as TOPTRADER_ERROR with the error code and message, whether they arrive in onData
 * or are routed there from onSuccess. Any other Response is printed to standard error and then
 * announced by an EBROKER_CHANGE_PASSWORD_RESPONSE broadcast that carries no extras.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.net.Request;
import com.valletro.net.Response;
import com.valletro.net.ResultAdapter;

final class ChangePasswordCallback extends ResultAdapter
{
   final TradingService service;

   ChangePasswordCallback(TradingService paramTradingService)
   {
      this.service = paramTradingService;
   }

   @Override
   public final void onData(Object paramObject)
   {
      // Objects that are not a Response are ignored, so nothing is broadcast for them.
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
      // Receivers learn only that a non-error reply arrived; the Response itself is not attached
      // to the intent.
      if ((paramObject instanceof Response))
      {
         Intent localIntent = new Intent();
         localIntent.setAction("com.valletro.android.bs.action.EBROKER_CHANGE_PASSWORD_RESPONSE");
         this.service.sendBroadcast(localIntent);
      }
   }
}

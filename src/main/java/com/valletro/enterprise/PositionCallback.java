/*
 * Turns the server's replies to a position request into broadcasts for TradingService. A Snapshot
 * that reaches onSuccess, or that arrives in onData with error code 130, is sent as
 * EBROKER_POSITION_RESPONSE with the snapshot under "position". Error Responses become
 * TOPTRADER_ERROR carrying the code and message.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.net.Request;
import com.valletro.net.Response;
import com.valletro.net.ResultAdapter;
import com.valletro.net.Snapshot;

final class PositionCallback extends ResultAdapter
{
   final TradingService service;

   PositionCallback(TradingService paramTradingService)
   {
      this.service = paramTradingService;
   }

   @Override
   public final void onData(Object paramObject)
   {
      if ((paramObject instanceof Snapshot))
      {
         Snapshot localSnapshot = (Snapshot)paramObject;
         // A Snapshot with any other code is not broadcast as positions and goes on to the
         // Response check below.
         if (localSnapshot.getErrorCode().equals("130"))
         {
            Intent localIntent1 = new Intent();
            localIntent1.setAction("com.valletro.android.bs.action.EBROKER_POSITION_RESPONSE");
            localIntent1.putExtra("position", localSnapshot);
            this.service.sendBroadcast(localIntent1);
            // Returning here stops the same object from also being reported as an error.
            return;
         }
      }
      if ((paramObject instanceof Response))
      {
         Response localResponse = (Response)paramObject;
         Intent localIntent2 = new Intent();
         localIntent2.setAction("com.valletro.android.bs.action.TOPTRADER_ERROR");
         localIntent2.putExtra("error_code", localResponse.getErrorCode());
         localIntent2.putExtra("error_message", localResponse.getErrorMessage());
         this.service.sendBroadcast(localIntent2);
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
      // Non-error Responses are only logged to standard error; nothing is broadcast for them
      // unless they are also a Snapshot.
      if ((paramObject instanceof Response))
         ((Response)paramObject).print(System.err);
      if ((paramObject instanceof Snapshot))
      {
         Snapshot localSnapshot = (Snapshot)paramObject;
         Intent localIntent = new Intent();
         localIntent.setAction("com.valletro.android.bs.action.EBROKER_POSITION_RESPONSE");
         localIntent.putExtra("position", localSnapshot);
         this.service.sendBroadcast(localIntent);
      }
   }
}

/*
 * Runs the challenge step of a second-password login for TradingService. On a non-error reply it
 * reads the key and value from the Challenge, encrypts the stored password with them and sends the
 * answer with the session id as request 524. Replies to that request go to the service's
 * loginListener. On an error it drops the login info and disables keep-alive before broadcasting
 * TOPTRADER_ERROR.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.android.PasswordCipher;
import com.valletro.android.model.LoginInfo;
import com.valletro.dzh.MWinner;
import com.valletro.net.Challenge;
import com.valletro.net.Request;
import com.valletro.net.Response;
import com.valletro.net.ResultAdapter;

final class SecondPasswordCallback extends ResultAdapter
{
   final TradingService service;

   SecondPasswordCallback(TradingService paramTradingService)
   {
      this.service = paramTradingService;
   }

   @Override
   public final void onData(Object paramObject)
   {
      if ((paramObject instanceof Response))
      {
         Response localResponse = (Response)paramObject;
         Intent localIntent = new Intent();
         localIntent.setAction("com.valletro.android.bs.action.TOPTRADER_ERROR");
         // Clearing loginInfo and disabling keep-alive before the broadcast means receivers of the
         // error already find no login info on the service.
         this.service.loginInfo = null;
         TradingService.disableKeepAlive();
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
      {
         // The password and session id come from the application's quote config, so the
         // application object must be an MWinner.
         LoginInfo localLoginInfo = ((MWinner)this.service.getApplication()).getQuoteConfig();
         String key = ((Challenge)paramObject).getKey();
         String value = ((Challenge)paramObject).getValue();
         String answer = PasswordCipher.encrypt(localLoginInfo.getPassword(), value, key);
         // Building the request with loginListener hands its reply to the login handling rather
         // than back to this callback.
         Request localRequest = this.service.connection.createRequest(this.service.loginListener);
         localRequest.put(54, localLoginInfo.getSessionId());
         localRequest.put(55, answer);
         this.service.connection.send((short)524, localRequest);
      }
   }
}

/*
 * Receives the app's trading command broadcasts and turns each into a call on TradingService. Most
 * commands come in EBROKER and TOPTRADER forms that map to the same service method. The intent is
 * passed on when the method needs its extras, as for placing, cancelling and updating orders,
 * order details and password change. A null action, or one with no match, is ignored.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TradingCommandReceiver extends BroadcastReceiver
{
   final TradingService service;

   TradingCommandReceiver(TradingService paramTradingService)
   {
      this.service = paramTradingService;
   }

   public final void onReceive(Context paramContext, Intent paramIntent)
   {
      String str = paramIntent.getAction();
      // A broadcast with no action is dropped here, before any of the equals calls below would
      // throw on the null.
      if (str == null)
         return;
      if ((str.equals("com.valletro.android.bs.action.EBROKER_LOGIN")) || (str.equals("com.valletro.android.bs.action.TOPTRADER_LOGIN")))
      {
         // Both logins load the spread table, but only the EBROKER login also asks for order
         // status.
         TradingService.requestSpreadTable(this.service);
         if (str.equals("com.valletro.android.bs.action.EBROKER_LOGIN"))
            TradingService.requestOrderStatus(this.service);
      }
      else if (str.equals("com.valletro.android.bs.action.TOPTRADER_GETSESSION"))
      {
         TradingService.requestSessionCheck(this.service);
      }
      else if (str.equals("com.valletro.android.bs.action.TOPTRADER_SECOND_PASSWORD"))
      {
         TradingService.requestSecondPassword(this.service);
      }
      else if ((str.equals("com.valletro.android.bs.action.EBROKER_LOGOUT")) || (str.equals("com.valletro.android.bs.action.TOPTRADER_LOGOUT")))
      {
         // The flag extra is stored as reconnecting before logout is called; a missing flag counts
         // as false.
         this.service.reconnecting = paramIntent.getBooleanExtra("flag", false);
         TradingService.logout(this.service);
      }
      else if ((str.equals("com.valletro.android.bs.action.EBROKER_PLACE_ORDER")) || (str.equals("com.valletro.android.bs.action.TOPTRADER_PLACE_ORDER")))
      {
         TradingService.placeOrder(this.service, paramIntent);
      }
      else if ((str.equals("com.valletro.android.bs.action.EBROKER_CANCEL_ORDER")) || (str.equals("com.valletro.android.bs.action.TOPTRADER_CANCEL_ORDER")))
      {
         TradingService.cancelOrder(this.service, paramIntent);
      }
      else if ((str.equals("com.valletro.android.bs.action.EBROKER_UPDATE_ORDER")) || (str.equals("com.valletro.android.bs.action.TOPTRADER_UPDATE_ORDER")))
      {
         TradingService.modifyOrder(this.service, paramIntent);
      }
      else if ((str.equals("com.valletro.android.bs.action.EBROKER_ORDER_STATUS_REQUEST")) || (str.equals("com.valletro.android.bs.action.TOPTRADER_ORDER_STATUS_REQUEST")))
      {
         TradingService.requestOrderStatus(this.service);
      }
      else if ((str.equals("com.valletro.android.bs.action.EBROKER_POSITION_REQUEST")) || (str.equals("com.valletro.android.bs.action.TOPTRADER_POSITION_REQUEST")))
      {
         TradingService.requestPositions(this.service);
      }
      else if ((str.equals("com.valletro.android.bs.action.EBROKER_CASH_REQUEST")) || (str.equals("com.valletro.android.bs.action.TOPTRADER_CASH_REQUEST")))
      {
         TradingService.requestAccountBalance(this.service);
      }
      else if ((str.equals("com.valletro.android.bs.action.EBROKER_ORDER_DETAILS_REQUEST")) || (str.equals("com.valletro.android.bs.action.TOPTRADER_ORDER_DETAILS_REQUEST")))
      {
         TradingService.requestOrderDetail(this.service, paramIntent);
      }
      else if (str.equals("com.valletro.android.bs.action.EBROKER_CHANGE_PASSWORD_REQUEST"))
      {
         // This command is handled only in its EBROKER form here.
         TradingService.changePassword(this.service, paramIntent);
      }
      else if ((str.equals("com.valletro.android.bs.action.EBROKER_ACK")) || (str.equals("com.valletro.android.bs.action.TOPTRADER_ACK")))
      {
         // A true flag clears timedOut and cancels the timeout alarm. A false or missing flag sets
         // timedOut and restarts the alarm, cancelling it before creating it again.
         boolean bool = paramIntent.getBooleanExtra("flag", false);
         if (bool)
         {
            this.service.timedOut = false;
            TradingService.cancelTimeoutAlarm(this.service);
         }
         else
         {
            this.service.timedOut = true;
            TradingService.cancelTimeoutAlarm(this.service);
            TradingService.createTimeoutAlarm(this.service);
         }
      }
      else if ((str.equals("com.valletro.android.bs.action.EBROKER_CHANGE_LANGUAGE")) || (str.equals("com.valletro.android.bs.action.TOPTRADER_CHANGE_LANGUAGE")))
         TradingService.applyLanguage(this.service);
   }
}

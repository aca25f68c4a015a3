/*
 * Click listener for the order-sent dialog's background that passes each tap through the receiver
 * to the trading activity's onUserInteraction.
 */
package com.valletro.enterprise;

import android.view.View;

final class TradingResponseTouchListener
   implements View.OnClickListener
{
   final TradingResponseReceiver receiver;

   TradingResponseTouchListener(TradingResponseReceiver paramTradingResponseReceiver)
   {
      this.receiver = paramTradingResponseReceiver;
   }

   public final void onClick(View paramView)
   {
      this.receiver.activity.onUserInteraction();
   }
}

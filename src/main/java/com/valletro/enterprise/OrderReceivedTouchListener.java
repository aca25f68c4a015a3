/*
 * Click listener for the order-received dialog's background that passes each tap to the trading
 * activity's onUserInteraction, reaching the activity through the task that built the dialog.
 */
package com.valletro.enterprise;

import android.view.View;

final class OrderReceivedTouchListener
   implements View.OnClickListener
{
   final ShowOrderReceivedTask task;

   OrderReceivedTouchListener(ShowOrderReceivedTask paramShowOrderReceivedTask)
   {
      this.task = paramShowOrderReceivedTask;
   }

   public final void onClick(View paramView)
   {
      this.task.holder.activity.onUserInteraction();
   }
}

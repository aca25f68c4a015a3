/*
 * Click listener that forwards every click on its view to the trading activity's
 * onUserInteraction, so a tap counts as user activity.
 */
package com.valletro.enterprise;

import android.view.View;

final class ActivityTouchListener
   implements View.OnClickListener
{
   final EnterpriseTradingActivity activity;

   ActivityTouchListener(EnterpriseTradingActivity paramEnterpriseTradingActivity)
   {
      this.activity = paramEnterpriseTradingActivity;
   }

   public final void onClick(View paramView)
   {
      this.activity.onUserInteraction();
   }
}

/*
 * Hides the powered-by view while the soft keyboard is up and shows it again once the keyboard
 * goes away. It infers the keyboard from layout heights and records the state in the activity's
 * keyboardShown flag.
 */
package com.valletro.enterprise;

import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardVisibilityListener
   implements ViewTreeObserver.OnGlobalLayoutListener
{
   final EnterpriseTradingActivity activity;
   private final View anchorView;

   KeyboardVisibilityListener(EnterpriseTradingActivity paramEnterpriseTradingActivity, View paramView)
   {
      this.activity = paramEnterpriseTradingActivity;
      this.anchorView = paramView;
   }

   public final void onGlobalLayout()
   {
      // A gap of more than 100 pixels between the root height and the anchor height counts as the
      // keyboard being shown. For example, a root of 1920 and an anchor of 1100 give 820, so the
      // keyboard is treated as up.
      if (this.anchorView.getRootView().getHeight() - this.anchorView.getHeight() > 100)
      {
         // Acting only when the state changes keeps repeated layout passes from redoing the
         // visibility work.
         if (!this.activity.keyboardShown)
         {
            if (this.activity.poweredByView != null)
               this.activity.poweredByView.setVisibility(View.GONE);
            this.activity.keyboardShown = true;
         }
      }
      else if (this.activity.keyboardShown)
      {
         if (this.activity.poweredByView != null)
            this.activity.poweredByView.setVisibility(View.VISIBLE);
         this.activity.keyboardShown = false;
      }
   }
}

/*
 * Key listener for the layout_input_other field. When Enter is released, it hides the keyboard,
 * moves focus to layout_focus and refreshes the activity's data by market.
 */
package com.valletro.enterprise;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;

final class OtherInputKeyListener
   implements View.OnKeyListener
{
   final EnterpriseTradingActivity activity;

   OtherInputKeyListener(EnterpriseTradingActivity paramEnterpriseTradingActivity)
   {
      this.activity = paramEnterpriseTradingActivity;
   }

   public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
   {
      // Returning true consumes only an Enter key-up on that view. Every other key, the key-down
      // and events on other views get false, so normal handling still applies to them.
      boolean bool = true;
      if ((paramView.getId() == R.id.layout_input_other) && (paramKeyEvent.getAction() == KeyEvent.ACTION_UP) && (paramInt == KeyEvent.KEYCODE_ENTER))
      {
         EditText localEditText = (EditText)paramView;
         AppUtils.hideKeyboard(this.activity, localEditText);
         this.activity.findViewById(R.id.layout_focus).requestFocus();
         this.activity.refreshByMarket();
      }
      else
         bool = false;
      return bool;
   }
}

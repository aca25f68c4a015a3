/*
 * Receives position and order replies for the trading screen, treating the EBROKER and TOPTRADER
 * forms of each action alike. A position reply's Snapshot is handed to the activity to update
 * holdings. An order reply marks the order as submitted and shows a dialog whose title and color
 * follow the buy toggle, and whose confirm and view-order buttons report to the activity.
 */
package com.valletro.enterprise;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.valletro.net.Snapshot;

final class TradingResponseReceiver extends BroadcastReceiver
{
   final EnterpriseTradingActivity activity;

   TradingResponseReceiver(EnterpriseTradingActivity paramEnterpriseTradingActivity)
   {
      this.activity = paramEnterpriseTradingActivity;
   }

   public final void onReceive(Context paramContext, Intent paramIntent)
   {
      String str = paramIntent.getAction();
      // A null action is ignored, as is any action matching neither pair.
      if (str != null)
      {
         if ((str.equals("com.valletro.android.bs.action.EBROKER_POSITION_RESPONSE")) || (str.equals("com.valletro.android.bs.action.TOPTRADER_POSITION_RESPONSE")))
         {
            // The Snapshot comes from the "position" extra; if that extra is absent, the cast
            // yields null and updateHoldings receives null.
            Snapshot localSnapshot = (Snapshot)paramIntent.getSerializableExtra("position");
            EnterpriseTradingActivity.updateHoldings(this.activity, localSnapshot);
         }
         else if ((str.equals("com.valletro.android.bs.action.EBROKER_ORDER_RESPONSE")) || (str.equals("com.valletro.android.bs.action.TOPTRADER_ORDER_RESPONSE")))
         {
            EnterpriseTradingActivity.markOrderSubmitted(this.activity);
            // The new dialog is assigned to alertDialog, the same field ShowOrderReceivedTask
            // uses, so the field refers to the most recently shown alert.
            this.activity.alertDialog = new Dialog(this.activity);
            this.activity.alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.activity.alertDialog.setContentView(R.layout.enterprise_trading_dialog);
            TextView localTextView = (TextView)this.activity.alertDialog.findViewById(R.id.text_view_title);
            if (this.activity.buyToggle.isChecked())
            {
               this.activity.alertDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_bid_bg_color);
               localTextView.setText(R.string.enterprise_trading_buy_order_sent);
            }
            else
            {
               this.activity.alertDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_ask_bg_color);
               localTextView.setText(R.string.enterprise_trading_sell_order_sent);
            }
            Button localButton1 = (Button)this.activity.alertDialog.findViewById(R.id.button_left);
            localButton1.setText(R.string.confirm);
            localButton1.setOnClickListener(this.activity);
            Button localButton2 = (Button)this.activity.alertDialog.findViewById(R.id.button_right);
            localButton2.setText(R.string.enterprise_trading_view_order);
            localButton2.setOnClickListener(this.activity);
            // Dismissal goes through the activity's listener, and taps on the background reach
            // onUserInteraction through TradingResponseTouchListener.
            this.activity.alertDialog.setOnDismissListener(EnterpriseTradingActivity.dismissListenerOf(this.activity));
            this.activity.alertDialog.findViewById(R.id.layout_background).setOnClickListener(new TradingResponseTouchListener(this));
            this.activity.alertDialog.show();
         }
      }
   }
}

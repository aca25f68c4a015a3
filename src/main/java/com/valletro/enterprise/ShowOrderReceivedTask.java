/*
 * For one order reply, marks the trading screen's order as submitted and stores the reply's order
 * number. When the activity's dialogState is 2, it also replaces any open alert with a dialog
 * saying the buy or sell order was received. The buy toggle picks the dialog's title and color,
 * the dialog lists the order reference number, and its confirm and view-order buttons report back
 * to the activity as their click listener.
 */
package com.valletro.enterprise;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.valletro.net.Described;

final class ShowOrderReceivedTask implements Runnable
{
   /**
    * Supplies the order number shown in the dialog.
    */
   private final Described response;
   final TradingMessageCallback holder;

   ShowOrderReceivedTask(TradingMessageCallback paramTradingMessageCallback, Described paramDescribed)
   {
      this.holder = paramTradingMessageCallback;
      this.response = paramDescribed;
   }

   public final void run()
   {
      EnterpriseTradingActivity.markOrderSubmitted(this.holder.activity);
      // The number is stored on the activity even when dialogState is not 2 and no dialog appears.
      this.holder.activity.lastMessage = this.response.getOrderNo();
      if (this.holder.activity.dialogState == 2)
      {
         String str;
         if (this.holder.activity.buyToggle.isChecked())
            str = this.holder.activity.getString(R.string.enterprise_trading_buy_order_received);
         else
            str = this.holder.activity.getString(R.string.enterprise_trading_sell_order_received);
         // Cancelling the previous dialog first keeps a single alert on screen, so the field never
         // loses track of one that is still open.
         if (this.holder.activity.alertDialog != null)
            this.holder.activity.alertDialog.cancel();
         this.holder.activity.alertDialog = new Dialog(this.holder.activity);
         this.holder.activity.alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         this.holder.activity.alertDialog.setContentView(R.layout.enterprise_trading_dialog);
         if (this.holder.activity.buyToggle.isChecked())
            this.holder.activity.alertDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_bid_bg_color);
         else
            this.holder.activity.alertDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_ask_bg_color);
         ((TextView)this.holder.activity.alertDialog.findViewById(R.id.text_view_title)).setText(str);
         LinearLayout localLinearLayout = (LinearLayout)this.holder.activity.alertDialog.findViewById(R.id.layout_list);
         TextView localTextView = (TextView)LayoutInflater.from(this.holder.activity).inflate(R.layout.enterprise_trading_dialog_text_view, null);
         // The line reads the ref-no label, then " : ", then the order number, for example the
         // label followed by " : 12345".
         localTextView.setText(new StringBuilder(String.valueOf(this.holder.activity.getString(R.string.enterprise_trading_order_ref_no))).append(" : ").append(this.holder.activity.lastMessage).toString());
         localLinearLayout.addView(localTextView);
         Button localButton1 = (Button)this.holder.activity.alertDialog.findViewById(R.id.button_left);
         localButton1.setText(R.string.confirm);
         localButton1.setOnClickListener(this.holder.activity);
         Button localButton2 = (Button)this.holder.activity.alertDialog.findViewById(R.id.button_right);
         localButton2.setText(R.string.enterprise_trading_view_order);
         localButton2.setOnClickListener(this.holder.activity);
         // Dismissal goes through the activity's own listener, and taps on the background reach
         // onUserInteraction through OrderReceivedTouchListener.
         this.holder.activity.alertDialog.setOnDismissListener(EnterpriseTradingActivity.dismissListenerOf(this.holder.activity));
         this.holder.activity.alertDialog.findViewById(R.id.layout_background).setOnClickListener(new OrderReceivedTouchListener(this));
         this.holder.activity.alertDialog.show();
      }
   }
}

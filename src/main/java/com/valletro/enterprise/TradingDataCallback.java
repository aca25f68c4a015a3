/*
 * Turns replies to trading data requests into broadcasts or shared state for TradingService.
 * Errors become TOPTRADER_ERROR. A SpreadTableView is stored in
 * EnterpriseBaseActivity.spreadTable, while cash, currency cash, positions and order details are
 * each broadcast with the object as an extra. A TradeRecord is flattened into a list of OrderItem
 * objects sent as order status. The types are checked in a fixed order, so an object matching
 * several is handled by the first match only.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.android.data.OrderItem;
import com.valletro.net.CashInfo;
import com.valletro.net.CashInfoView;
import com.valletro.net.OrderRecord;
import com.valletro.net.Request;
import com.valletro.net.Response;
import com.valletro.net.ResultAdapter;
import com.valletro.net.SpreadTableView;
import com.valletro.net.Snapshot;
import com.valletro.net.TradeRecord;

import java.util.ArrayList;
import java.util.Calendar;

final class TradingDataCallback extends ResultAdapter
{
   final TradingService service;

   TradingDataCallback(TradingService paramTradingService)
   {
      this.service = paramTradingService;
   }

   @Override
   public final void onData(Object paramObject)
   {
      // Only Response objects are reported; anything else reaching onData is dropped.
      if ((paramObject instanceof Response))
      {
         Response localResponse = (Response)paramObject;
         Intent localIntent = new Intent();
         localIntent.setAction("com.valletro.android.bs.action.TOPTRADER_ERROR");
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
         ((Response)paramObject).print(System.err);
      // The spread table is not broadcast; it replaces the static field, so later readers see the
      // latest table.
      if ((paramObject instanceof SpreadTableView))
         EnterpriseBaseActivity.spreadTable = (SpreadTableView)paramObject;
      else if ((paramObject instanceof CashInfo))
      {
         CashInfo localCashInfo = (CashInfo)paramObject;
         Intent localIntent1 = new Intent();
         localIntent1.setAction("com.valletro.android.bs.action.EBROKER_CASH_RESPONSE");
         localIntent1.putExtra("cash_info", localCashInfo);
         this.service.sendBroadcast(localIntent1);
      }
      else if ((paramObject instanceof CashInfoView))
      {
         CashInfoView localCashInfoView = (CashInfoView)paramObject;
         Intent localIntent2 = new Intent();
         localIntent2.setAction("com.valletro.android.bs.action.TOPTRADER_CURRENCY_CASH_RESPONSE");
         localIntent2.putExtra("currency_cash_info", localCashInfoView);
         this.service.sendBroadcast(localIntent2);
      }
      else
      {
         if ((paramObject instanceof TradeRecord))
         {
            TradeRecord localTradeRecord = (TradeRecord)paramObject;
            // The record holds several rows behind a cursor. Each pass selects row j with
            // setCurrentRecord, so the getters below return that row's values. A count of zero
            // still broadcasts an empty list.
            int i = localTradeRecord.getRecordCount();
            ArrayList localArrayList = new ArrayList();
            for (int j = 0; j < i; j++)
            {
               localTradeRecord.setCurrentRecord(j);
               OrderItem localItem = new OrderItem();
               localItem.setAccount(localTradeRecord.getOrderNo());
               localItem.setName(localTradeRecord.getProductCode());
               localItem.setCurrency(localTradeRecord.getProductName());
               localItem.setPrice(localTradeRecord.getPrice());
               localItem.setQuantity(localTradeRecord.getQuantity());
               localItem.setFilledQuantity(localTradeRecord.getFilledQuantity());
               // Side 'B' marks a buy; any other side character is stored as not a buy.
               localItem.setBuy(localTradeRecord.getSide() == 'B');
               localItem.setStatusCode(localTradeRecord.getStatusCode());
               // The date and time text come from the service's two formatters applied to the same
               // instant, and the millis of that instant are kept alongside.
               Calendar localCalendar = localTradeRecord.getTradeTime();
               localItem.setDate(this.service.dateFormat.format(localCalendar.getTime()));
               localItem.setTime(this.service.timeFormat.format(localCalendar.getTime()));
               localItem.setTimeMillis(localCalendar.getTimeInMillis());
               localArrayList.add(localItem);
            }
            Intent localIntent3 = new Intent();
            localIntent3.setAction("com.valletro.android.bs.action.EBROKER_ORDER_STATUS_RESPONSE");
            localIntent3.putExtra("stock_list", localArrayList);
            this.service.sendBroadcast(localIntent3);
            // Returning here skips the Snapshot and OrderRecord checks below.
            return;
         }
         if ((paramObject instanceof Snapshot))
         {
            Snapshot localSnapshot = (Snapshot)paramObject;
            Intent localIntent5 = new Intent();
            localIntent5.setAction("com.valletro.android.bs.action.EBROKER_POSITION_RESPONSE");
            localIntent5.putExtra("position", localSnapshot);
            this.service.sendBroadcast(localIntent5);
         }
         else if ((paramObject instanceof OrderRecord))
         {
            OrderRecord localOrderRecord = (OrderRecord)paramObject;
            Intent localIntent4 = new Intent();
            localIntent4.setAction("com.valletro.android.bs.action.EBROKER_ORDER_DETAILS_RESPONSE");
            localIntent4.putExtra("order_details", localOrderRecord);
            this.service.sendBroadcast(localIntent4);
         }
      }
   }
}

/*
 * Shows the details of a single order, identified by the ORDER_ID extra of the launching intent.
 * setupContent looks up the text fields and table, then sends request 505 carrying login, key,
 * language and the order id. Replies go to OrderDetailCallback, which receives this screen. The
 * refresh action 102 sends the same request again with the stored id.
 */
package com.valletro.android.bs;

import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valletro.quote.AppConfig;
import com.valletro.net.Request;

public class OrderStatusDetail
	extends BSTradeView
{

	/**
	 * Read once in setupContent, then reused by every refresh.
	 */
	private String orderId;

	TextView buySellTypeText;
	TextView stockNameText;
	TextView tradeTypeText;
	TextView priceText;
	TextView exePriceText;
	TextView stockCodeText2;
	TextView buySellTypeInTableText;
	TextView statusText;
	TextView transactionIdText;
	TextView dayText;
	TextView timeText;
	TextView extraMessageText;
	TableLayout transactionTable;

	// ///////// Request ///////////////
	private void showMessageDialog(String orderId)
	{
		// Despite its name, this method only builds and sends the detail request. The fields are
		// keyed, so the order of the put calls does not matter. The order id is placed under key
		// 100.
		final Request request = BSTradeView.getSession().createRequest(
			new OrderDetailCallback(OrderStatusDetail.this, OrderStatusDetail.this));
		request.put(2, BSTradeView.getLanguageCode().toUpperCase());
		request.put(0, AppConfig.loginCredentials[0]);
		request.put(100, orderId);
		request.put(1, new String(BSTradeView.getKeyChars()));
		super.sendRequest((short) 505, request);
	}

	// ////////// Action bar ///////////////

	@Override
	public final void handleResult(int action, Intent data)
	{
		switch (action)
		{
		case 102:
			// Refresh resends the detail request with the id captured in setupContent.
			this.showMessageDialog(this.orderId);
			break;
		default:
			super.handleResult(action, data);
			break;
		}
	}

	@Override
	public final void initPageState()
	{
		super.initPageState();
		// The page title entry uses the same transaction-detail label as the screen title.
		super.addMenuItem(103,
			getResources().getString(R.string.bs_order_status_item_status_transaction_detail_label));
		super.addMenuItem(102, null);
		super.addMenuItem(101, null);
	}

	// ///////////////// Layout ///////////////

	@Override
	public final void setupContent()
	{
		super.setTitleText(R.string.bs_order_status_item_status_transaction_detail_label);
		super.showContentLayout(R.layout.bs_order_status_transaction_detail);

		// The launching intent must carry extras; getExtras() returning null would throw here
		// before any view is bound.
		this.orderId = this.getIntent().getExtras().getString("ORDER_ID");

		this.buySellTypeText = (TextView) this
			.findViewById(R.id.bs_order_status_details_buy_sell_type_text);
		this.stockNameText = (TextView) this
			.findViewById(R.id.bs_order_status_details_stock_name_text);
		this.tradeTypeText = (TextView) this
			.findViewById(R.id.bs_order_status_details_trade_type_text);
		this.priceText = (TextView) this.findViewById(R.id.bs_order_status_details_price);
		this.exePriceText = (TextView) this.findViewById(R.id.bs_order_status_details_exe_price);
		this.stockCodeText2 = (TextView) this
			.findViewById(R.id.bs_order_status_details_stock_code_text);
		this.buySellTypeInTableText = (TextView) this
			.findViewById(R.id.bs_order_status_details_buy_sell_type_in_table_text);
		this.statusText = (TextView) this.findViewById(R.id.bs_order_status_details_status_text);
		this.transactionIdText = (TextView) this
			.findViewById(R.id.bs_order_status_details_transaction_id_text);
		this.dayText = (TextView) this.findViewById(R.id.bs_order_status_details_day_text);
		this.timeText = (TextView) this.findViewById(R.id.bs_order_status_details_time_text);
		this.extraMessageText = (TextView) this
			.findViewById(R.id.bs_order_status_details_extra_message_text);
		this.transactionTable = (TableLayout) this
			.findViewById(R.id.bs_order_status_details_transaction_table);

		// Sent only after every field is looked up, so the reply can fill the views.
		this.showMessageDialog(this.orderId);

		setLastIntent(emptyIntent);
	}
}

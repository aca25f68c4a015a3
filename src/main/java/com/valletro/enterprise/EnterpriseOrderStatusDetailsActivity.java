/*
 * Shows the details of one order and its fills. onCreate checks the login and the intent bundle,
 * builds status text and colour lookups, binds the views, shows the loading dialog and sends
 * request 505 with orderListener as its callback. showOrderDetails writes an OrderRecord into the
 * views and closes that dialog. The listener and receiver objects are each built with this
 * activity, so they can reach showOrderDetails, reportException and reportMessage. statusReceiver
 * is registered in onResume and unregistered in onPause, so broadcasts reach it only while the
 * screen is in front.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.CallbackAdapter;
import com.valletro.android.model.MemberInfo;
import com.valletro.android.model.QuoteData;
import com.valletro.android.bs.R;
import com.valletro.dzh.MWinner;
import com.valletro.net.OrderRecord;
import com.valletro.net.Quote;
import com.valletro.net.Request;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class EnterpriseOrderStatusDetailsActivity extends EnterpriseBaseActivity {

	@Override
	public final void handleResult(String resultCode, List results) {
		// The first entry is kept only when the code is "0" and the list is not empty; any other
		// result leaves orderInfo unchanged.
		if(resultCode.equals("0") && results != null && results.size() > 0) {
			this.orderInfo = (QuoteData)results.get(0);
		}
	}

	private String sourceId;
	private String tradeType;
	/**
	 * Set in onCreate from the bundle's exchange_code, and true only for "HKEX". It decides
	 * whether the type view shows a looked-up trade type name.
	 */
	boolean isHkex;
	private QuoteData orderInfo;

	private String[] tradeTypes;
	private String[] tradeTypeSymbols;

	private List itemList = new Vector();

	private float minValue = 0.0F;
	private float maxValue = 0.0F;

	DecimalFormat quantityFormat = new DecimalFormat("###,###");
	/**
	 * Maps a status symbol to its display name, filled from paired resource arrays in onCreate.
	 */
	HashMap statusTexts = new HashMap();
	/**
	 * Keyed by the same symbols as statusTexts, so any status with a text also has a colour.
	 */
	HashMap statusColors = new HashMap();

	// Intent Bundle 
	private Bundle intentBundle = null;

	Quote transactionRecords = null;

	TextView titleView;
	TextView nameView;
	TextView symbolView;
	TextView priceView;
	TextView outstandingQtyView;
	TextView executedQtyView;
	TextView executedPriceView;
	TextView typeView;
	TextView statusView;
	TextView orderNoView;
	TextView rejectReasonView;
	TextView dateView;

	View rejectReasonLayout;
	TableLayout transactionTable;

	// Falls back to the first trade type name when the symbol is not found
	final String getTradeTypeName(String symbol) {
		String[] names = this.tradeTypes;

		int index;
		// A linear scan stops at the first symbol that matches. Because symbol.equals is called, a
		// null symbol would throw here. With symbols {"L","M"} and input "M", the index stops at
		// 1.
		for(index = 0; index < this.tradeTypeSymbols.length && !symbol.equals(this.tradeTypeSymbols[index]); ++index) {
			;
		}
		// If nothing matches, the index falls back to 0. This relies on tradeTypes having at least
		// as many entries as tradeTypeSymbols.
		if(index >= this.tradeTypeSymbols.length) {
			index = 0;
		}

		return names[index];
	}

	protected CallbackAdapter detailsListener = new OrderDetailsListener(this);
	protected CallbackAdapter orderListener = new OrderDetailsRefreshListener(this);
	BroadcastReceiver statusReceiver = new OrderDetailsReceiver(this);

	void showOrderDetails(OrderRecord order) {
		if(order.getSide() == 'B') {
			String side = getString(R.string.enterprise_trading_buy);
			titleView.setText(getString(R.string.enterprise_order_status_order_details) + " - " + side);
		} else {
			String side = getString(R.string.enterprise_trading_sell);
			titleView.setText(getString(R.string.enterprise_order_status_order_details) + " - " + side);
		}
		nameView.setText(order.getProductName());
		if(order.getProductCode() != null) {
			symbolView.setText(order.getProductCode().trim());
		}
		priceView.setText(String.valueOf(order.getPrice()));
		// Outstanding is the ordered quantity minus the executed quantity. For example, 1000
		// ordered and 400 executed shows "600", with grouping separators from the ###,### pattern.
		outstandingQtyView.setText(quantityFormat.format(order.getQuantity() - order.getExecutedQuantity()));
		if(isHkex) {
			typeView.setText(getTradeTypeName(order.getTradeType()));
		} else {
			typeView.setText(getString(R.string.enterprise_trading_type_price_limit));
		}
		executedQtyView.setText(quantityFormat.format(order.getExecutedQuantity()));
		// An order in the "Q" status has its average price replaced by the N/A text, and any other
		// status shows it with three decimals.
		if(order.getStatusText() != null && order.getStatusText().equals("Q")) {
			executedPriceView.setText(getString(R.string.enterprise_order_status_na));
		} else {
			executedPriceView.setText(AppUtils.formatWithPattern(order.getAveragePrice(), "0.000"));
		}

		String status = order.getStatusText();
		String statusText;
		if(status != null) {
			statusText = (String) statusTexts.get(status);
		} else {
			statusText = null;
		}
		// An unknown or null status shows empty text in the unknown colour. Otherwise the colour
		// lookup cannot return null, because onCreate fills both maps with the same keys.
		if(statusText == null) {
			statusText = "";
			statusView.setTextColor(getResources().getColor(R.color.enterprise_order_status_unknown));
		} else {
			statusView.setTextColor(((Integer) statusColors.get(status)).intValue());
		}
		statusView.setText(statusText);
		orderNoView.setText(order.getOrderNo());

		Calendar orderTime = order.getOrderTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
		// Date and time are joined into one string, for example "2020-01-02 09:30:05". A null
		// order time leaves the view unchanged.
		if(orderTime != null) {
			dateView.setText(dateFormat.format(orderTime.getTime()) + " " + timeFormat.format(orderTime.getTime()));
		}

		// Show the reject reason only for failed or cancelled orders
		if(order.getStatusText() != null && (order.getStatusText().equals("REJ") || order.getStatusText().equals("IAT") || order.getStatusText().equals("401")
				|| order.getStatusText().equals("Approval Rejected") || order.getStatusText().equals("Override Fail") || order.getStatusText().equals("Cancel"))) {
			rejectReasonLayout.setVisibility(View.VISIBLE);
			rejectReasonView.setText(order.getRejectReason());
		}

		Quote transactions = order.getTrades();
		// Old rows are removed first so that a repeated call rebuilds the table rather than adding
		// to it.
		transactionTable.removeAllViews();
		int transactionCount;
		if(transactions != null) {
			transactionCount = transactions.getRecordCount();
		} else {
			transactionCount = 0;
		}
		// The transaction heading is shown only when at least one trade record exists.
		if(transactionCount > 0) {
			findViewById(R.id.text_view_transaction_record).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.text_view_transaction_record).setVisibility(View.GONE);
		}
		for(int i=0; i<transactionCount; i++) {
			// Quote works through a cursor, so getPrice and getQuantity below read the record
			// chosen here.
			transactions.setCurrentRecord(i);
			TableRow row = (TableRow) getLayoutInflater().inflate(R.layout.enterprise_order_status_details_transaction_row, null);
			TextView noView       = (TextView) row.findViewById(R.id.text_view_transaction_no);
			TextView rowPriceView = (TextView) row.findViewById(R.id.text_view_transaction_price);
			TextView rowQtyView   = (TextView) row.findViewById(R.id.text_view_transaction_quantity);
			// Rows are numbered from 1, so the first trade shows "1.".
			noView.setText((i + 1) + ".");
			rowPriceView.setText(AppUtils.formatWithPattern(transactions.getPrice(), "0.000"));
			rowQtyView.setText(quantityFormat.format(transactions.getQuantity()));
			transactionTable.addView(row);
		}
		// Closes the dialog that onCreate opened before sending the request.
		loadingDialog.dismiss();
	}

	void reportException(Exception e) {
		super.showException(e);
	}

	void reportMessage(String message) {
		super.showError(message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner application = (MWinner) this.getApplication();

		// With no login URL, the main menu is opened with flag 101 and nothing below runs.
		if(application.getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		} else {
			// Get order source id
			intentBundle = this.getIntent().getBundleExtra("bundle");

			// Without a source id there is no order to ask for, so the activity closes before any
			// view is set up.
			if(intentBundle == null || intentBundle.getString("source_id") == null) {
				this.finish();
				return;
			}
			sourceId  = intentBundle.getString("source_id");
			tradeType = intentBundle.getString("trade_type");

			isHkex = "HKEX".equals(intentBundle.getString("exchange_code"));
			setContentView(R.layout.enterprise_order_status_details);
			super.setTitleBarText(this.getString(R.string.enterprise_order_status_order_details));

			tradeTypes       = getResources().getStringArray(R.array.enterprise_trading_type);
			tradeTypeSymbols = getResources().getStringArray(R.array.enterprise_trading_type_symbol);
			
			String[] statusName   = getResources().getStringArray(R.array.enterprise_order_status);
			String[] statusSymbol = getResources().getStringArray(R.array.enterprise_order_status_symbol);
			// Names and symbols are paired by index, so statusName needs at least as many entries
			// as statusSymbol. A symbol without a colour of its own gets the unknown colour.
			for(int i=0; i<statusSymbol.length; i++) {
				statusTexts.put(statusSymbol[i], statusName[i]);
				if(statusSymbol[i].equals("NEW"))
					statusColors.put(statusSymbol[i], getResources().getColor(R.color.enterprise_order_status_new));
				else if(statusSymbol[i].equals("WA"))
					statusColors.put(statusSymbol[i], getResources().getColor(R.color.enterprise_order_status_wait_for_approve));
				else if(statusSymbol[i].equals("PRO"))
					statusColors.put(statusSymbol[i], getResources().getColor(R.color.enterprise_order_status_processing));
				else if(statusSymbol[i].equals("Q"))
					statusColors.put(statusSymbol[i], getResources().getColor(R.color.enterprise_order_status_queued));
				else if(statusSymbol[i].equals("REJ"))
					statusColors.put(statusSymbol[i], getResources().getColor(R.color.enterprise_order_status_rejected));
				else if(statusSymbol[i].equals("PEX"))
					statusColors.put(statusSymbol[i], getResources().getColor(R.color.enterprise_order_status_partial_exec));
				else if(statusSymbol[i].equals("FEX"))
					statusColors.put(statusSymbol[i], getResources().getColor(R.color.enterprise_order_status_fully_exec));
				else if(statusSymbol[i].equals("CAN"))
					statusColors.put(statusSymbol[i], getResources().getColor(R.color.enterprise_order_status_cancelled));
				else
					statusColors.put(statusSymbol[i], getResources().getColor(R.color.enterprise_order_status_unknown));
			}

			titleView           = (TextView) findViewById(R.id.text_view_order_details_title);
			nameView            = (TextView) findViewById(R.id.text_view_name);
			symbolView          = (TextView) findViewById(R.id.text_view_symbol);
			priceView           = (TextView) findViewById(R.id.text_view_price);
			outstandingQtyView  = (TextView) findViewById(R.id.text_view_o_s_qty);
			executedQtyView     = (TextView) findViewById(R.id.text_view_executed_qty);
			executedPriceView   = (TextView) findViewById(R.id.text_view_executed_price);
			typeView            = (TextView) findViewById(R.id.text_view_type);
			statusView          = (TextView) findViewById(R.id.text_view_status);
			orderNoView         = (TextView) findViewById(R.id.text_view_order_no);
			rejectReasonView    = (TextView) findViewById(R.id.text_view_reject_reason);
			dateView            = (TextView) findViewById(R.id.text_view_date);

			rejectReasonLayout = (View) findViewById(R.id.layout_reject_reason);
			transactionTable    =  (TableLayout) findViewById(R.id.layout_order_status_details_transaction_table);

			// The dialog stays open until showOrderDetails dismisses it.
			loadingDialog.show();

			// send order status details request
			MemberInfo accountInfo = application.getAccountInfo();
			// Fields are set by numeric keys: language, account name, password, order source id,
			// account type and access token. The reply goes to orderListener.
			Request request = super.getServer().createRequest(orderListener);
			// The language index from settings picks an entry in LANGUAGE_CODES, which is then
			// upper-cased.
			request.put(2, AppConstants.LANGUAGE_CODES[this.settings.getLanguage()].toUpperCase());
			request.put(0, super.getAccountName());
			request.put(1, super.getPassword());
			request.put(100, sourceId);
			request.put(54, super.getAccountType());
			request.put(57, accountInfo.getAccessToken());
			
			super.requestData((short) 505, request);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This matches the registration in onResume, which keeps each register and unregister call
		// in a pair.
		unregisterReceiver(statusReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Order details replies of TradingService reach the screen while it is in front.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valletro.android.bs.action.EBROKER_ORDER_DETAILS_RESPONSE");
		filter.addAction("com.valletro.android.bs.action.TOPTRADER_ORDER_DETAILS_RESPONSE");
		// A new filter is built on every resume for the two response actions.
		registerReceiver(statusReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

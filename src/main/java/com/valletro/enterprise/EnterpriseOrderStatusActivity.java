/*
 * Shows the enterprise trading account's orders as a list that the user can filter, sort and act
 * on. When the screen comes to the front, onResume registers the order broadcast receiver and
 * calls requestOrders, which sends request 504 with listCallback. Each rebuild of the list goes
 * through applyFilterAndSort, which copies matching entries from orders into filteredOrders, sorts
 * them and refreshes the adapter; handleResult starts a rebuild once quote names arrive. A tap on
 * an order opens a menu and records the choice in actionType and selectedOrder, and the dialog and
 * button handlers read both fields later to open the details or edit screens or to send cancel
 * request 503. onCreate must build the toggles and the adapter before setFilter or
 * applyFilterAndSort can run.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.CallbackAdapter;
import com.valletro.android.EnterpriseStore;
import com.valletro.android.OrderStatusConstants;
import com.valletro.android.adapter.OrderStatusAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.data.OrderItem;
import com.valletro.android.model.QuoteData;
import com.valletro.dzh.MWinner;
import com.valletro.net.Request;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class EnterpriseOrderStatusActivity
extends EnterpriseBaseActivity
implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {	
	
	/**
	 * Sort toggles: setFilter checks exactly one of these for sort types 0 (time), 1 (status) and
	 * 2 (buy/sell).
	 */
	private ToggleButton toggleByTime, toggleByStatus, toggleByBuySell;
	/**
	 * Show toggles: setFilter checks exactly one of these for filter types 3 (all), 4 (queued) and
	 * 5 (executed).
	 */
	private ToggleButton toggleAll, toggleQueue, toggleExecuted;
    private ListView listView;
    /**
     * The adapter is built over filteredOrders itself, so changing that list in place and calling
     * notifyDataSetChanged is enough to redraw the rows.
     */
    private OrderStatusAdapter adapter;
    
    /**
     * Dialog state code: onItemClick sets 1, 4, 5 or 6 according to which menu it builds,
     * showCancelConfirm sets 2, and the handlers also check 3 and 7. The dialog click handler
     * remaps menu positions by this value, and the confirm button sends a cancel only while it is
     * 2.
     */
    int actionType;
    /**
     * Set from the tapped row in onItemClick, then read by the menu handler, the confirm dialog
     * and the cancel request, which all act on this same order.
     */
    private OrderItem selectedOrder;    
    /**
     * Built once in onCreate. Its OK button reports to onClick(DialogInterface, int).
     */
    private Dialog passwordDialog;
    private EditText passwordInput;
    
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    
	/**
	 * Used for the quantity row, e.g. 12000 is shown as "12,000" with English grouping symbols.
	 */
	private DecimalFormat quantityFormat = new DecimalFormat("###,###");	
	
	/**
	 * Each comparator is picked in applyFilterAndSort by the saved sort type: status for 1,
	 * buy/sell for 2, time for 0.
	 */
	private OrderStatusTextComparator statusComparator = new OrderStatusTextComparator();
	private OrderPriorityComparator buySellComparator = new OrderPriorityComparator();
	private OrderTimeComparator timeComparator = new OrderTimeComparator();
	
	/**
	 * Both maps are keyed by status symbol and filled in onCreate from the resource arrays; a
	 * symbol outside the eight known ones gets the "unknown" colour.
	 */
	HashMap<String, String> statusNames = new HashMap<String, String>();
	HashMap<String, Integer> statusColors = new HashMap<String, Integer>();
	
	// order data
	private List filteredOrders = new Vector();
	/**
	 * The full order list. applyFilterAndSort never changes it; it only reads it to rebuild
	 * filteredOrders.
	 */
	List orders = new Vector();
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // A password dialog left open would stay attached to the window after the screen leaves
        // the foreground, so it is closed here.
        if (passwordDialog != null && passwordDialog.isShowing()) {
        	passwordDialog.dismiss();
        }
        // Pairs with the registerReceiver call in onResume. Each resume registers the receiver
        // once, so each pause must unregister it once.
        unregisterReceiver(orderUpdateReceiver);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Order list and order replies of TradingService reach the screen while it is in front.
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.valletro.android.bs.action.EBROKER_ORDER_STATUS_RESPONSE");
    	filter.addAction("com.valletro.android.bs.action.TOPTRADER_ORDER_STATUS_RESPONSE");
    	filter.addAction("com.valletro.android.bs.action.EBROKER_ORDER_RESPONSE");
    	filter.addAction("com.valletro.android.bs.action.TOPTRADER_ORDER_RESPONSE");
    	registerReceiver(orderUpdateReceiver, filter);
    	// The order list is fetched again every time the screen returns to the front, so it
    	// reflects changes made on other screens.
    	requestOrders();
    }
    
    /**
     * Receives the reply to the order list request (504) sent by requestOrders.
     */
    protected CallbackAdapter listCallback = new OrderStatusListener(this);
    protected CallbackAdapter orderCallback = new OrderCancelListener(this);
    /**
     * Receives the reply to the cancel request (503) sent from the confirm dialog's right button.
     */
    protected CallbackAdapter cancelCallback = new OrderActionListener(this);
         
    /**
     * Registered in onResume for the four order broadcast actions and unregistered in onPause.
     */
    BroadcastReceiver orderUpdateReceiver = new OrderStatusReceiver(this);
    
    /**
     * Builds the cancel confirmation as a titleless custom dialog: symbol, the name for HKEX
     * orders only, price, quantity and order number, on the bid or ask background colour. Its two
     * buttons are handled by onClick(View).
     */
    final void showCancelConfirm() {
		String buySell;
		if (selectedOrder.isBuy()) {
			buySell = getString(R.string.enterprise_trading_buy);
		} else {
			buySell = getString(R.string.enterprise_trading_sell);
		}		
			
		// The value 2 is what lets the right button in onClick(View) send the cancel request.
		actionType = 2;
		
		// Only one dialog is kept in alertDialog, so the menu that led here is closed before the
		// field is replaced.
		if (alertDialog != null) {
			alertDialog.cancel();
		}
		
		alertDialog = new Dialog(this);

		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.enterprise_trading_dialog);
		
		if (selectedOrder.isBuy()) {
			alertDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_bid_bg_color);
		} else {
			alertDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_ask_bg_color);
		}
		
		((TextView) alertDialog.findViewById(R.id.text_view_title))
			.setText(getString(R.string.enterprise_order_status_confirm_cancel_order_title) + " - " + buySell);
		
		LinearLayout l = (LinearLayout) alertDialog.findViewById(R.id.layout_list);

		TextView t = null;
		LayoutInflater inflater = LayoutInflater.from(this);
		
		t = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
		t.setText(getString(R.string.enterprise_trading_symbol) + " : " + selectedOrder.getSymbol());
		l.addView(t);
		
		// Only orders whose exchange code is exactly "HKEX" get a name row. Names are attached to
		// orders in handleResult.
		if ("HKEX".equals(selectedOrder.getExchangeCode())) {
			t = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
			t.setText(getString(R.string.enterprise_trading_name) + " : " + selectedOrder.getName());
			l.addView(t);
		}

		t = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
		t.setText(getString(R.string.enterprise_trading_price) + " : " + AppUtils.formatWithPattern(selectedOrder.getPrice(), "0.000"));
		l.addView(t);
		
		t = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
		t.setText(getString(R.string.enterprise_trading_quantity) + " : " + quantityFormat.format(selectedOrder.getQuantity()));
		l.addView(t);

		t = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
		// The "order number" row shows getAccount(), the same value that goes out as source_id and
		// under key 100 in the cancel request.
		t.setText(getString(R.string.enterprise_order_status_order_no) + " : " + selectedOrder.getAccount());
		l.addView(t);
		
		alertDialog.findViewById(R.id.button_left).setOnClickListener(this);
		alertDialog.findViewById(R.id.button_right).setOnClickListener(this);
		
		alertDialog.findViewById(R.id.layout_background).setOnClickListener(new UserInteractionClickListener(this));
		alertDialog.show();
    }
    
    /**
     * Sort types (0–2) and show filters (3–5) share one integer range. Each case updates only its
     * own toggle group and saves only its own setting through EnterpriseStore, and any other value
     * is ignored. That is why onCreate calls this method twice, once for each group.
     */
    private void setFilter(int filterType) {
		switch (filterType) {
			case 0:
				toggleByTime.setChecked(true);
				toggleByStatus.setChecked(false);
				toggleByBuySell.setChecked(false);
				tradingSettings.setSortType(filterType);
				EnterpriseStore.saveOrderStatusOrderBy(this, tradingSettings);
				break;
			case 1:
				toggleByTime.setChecked(false);
				toggleByStatus.setChecked(true);
				toggleByBuySell.setChecked(false);
				tradingSettings.setSortType(filterType);
				EnterpriseStore.saveOrderStatusOrderBy(this, tradingSettings);
				break;
			case 2:
				toggleByTime.setChecked(false);
				toggleByStatus.setChecked(false);
				toggleByBuySell.setChecked(true);
				tradingSettings.setSortType(filterType);
				EnterpriseStore.saveOrderStatusOrderBy(this, tradingSettings);
				break;
			case 3:
				toggleAll.setChecked(true);
				toggleQueue.setChecked(false);
				toggleExecuted.setChecked(false);
				tradingSettings.setFilterType(filterType);
				EnterpriseStore.saveOrderStatusShow(this, tradingSettings);
				break;
			case 4:
				toggleAll.setChecked(false);
				toggleQueue.setChecked(true);
				toggleExecuted.setChecked(false);
				tradingSettings.setFilterType(filterType);
				EnterpriseStore.saveOrderStatusShow(this, tradingSettings);
				break;
			case 5:
				toggleAll.setChecked(false);
				toggleQueue.setChecked(false);
				toggleExecuted.setChecked(true);
				tradingSettings.setFilterType(filterType);
				EnterpriseStore.saveOrderStatusShow(this, tradingSettings);
				break;
			default:
				break;
		}
    }
    
    /**
     * Shows the loading dialog, then sends request 504 with listCallback. The request carries the
     * language code, the account name, password and type from the base class, and fixed values
     * such as "ALL" and "MB".
     */
    private void requestOrders() {
		loadingDialog.show();
		
		Request r = EnterpriseBaseActivity.getServer().createRequest(listCallback);
		// The language is the entry of AppConstants.LANGUAGE_CODES at the saved language index, in upper case.
		String language = AppConstants.LANGUAGE_CODES[settings.getLanguage()].toUpperCase();
		
		r.put(2, language);
		r.put(0, super.getAccountName());
		r.put(1, super.getPassword());
		r.put(200, "");
		r.put(54, super.getAccountType());
		r.put(201, true);
		r.put(202, "ALL");
		r.put(25, super.getAccountType());
		r.put(20, "MB");

		// The loading dialog shown above stays up until something dismisses it; this method never
		// closes it.
		super.requestData((short) 504, r);
    }
     
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
         
        // Without a login URL the screen opens the main menu instead and builds no views, so the
        // toggles, list and adapter stay null.
        if (((MWinner)getApplication()).getLoginUrl() == null) {
        	AppUtils.openMainMenuFlag(this, 101, false);
        } else {
        	setContentView(R.layout.enterprise_order_status);
        	setTitleBarText(getString(R.string.home_menu_enterprise_order_status));
         
        	titleBar.showButton(R.id.button_refresh);
        	
        	// Parallel arrays read by index: status[i] is the symbol and statusName[i] its display
        	// name. statusName must be at least as long as status.
        	String[] statusName = getResources().getStringArray(R.array.enterprise_order_status);
        	String[] status = getResources().getStringArray(R.array.enterprise_order_status_symbol);
        	
        	for (int i = 0; i < status.length; i++) {
        		statusNames.put(status[i], statusName[i]);
        		
        		if (status[i].equals("NEW")) {
        			statusColors.put(status[i], getResources().getColor(R.color.enterprise_order_status_new));
        		} else if (status[i].equals("WA")) {
        			statusColors.put(status[i], getResources().getColor(R.color.enterprise_order_status_wait_for_approve));
        		} else if (status[i].equals("PRO")) {
        			statusColors.put(status[i], getResources().getColor(R.color.enterprise_order_status_processing));
        		} else if (status[i].equals("Q")) {
        			statusColors.put(status[i], getResources().getColor(R.color.enterprise_order_status_queued));
        		} else if (status[i].equals("REJ")) {
        			statusColors.put(status[i], getResources().getColor(R.color.enterprise_order_status_rejected));
        		} else if (status[i].equals("PEX")) {
        			statusColors.put(status[i], getResources().getColor(R.color.enterprise_order_status_partial_exec));
        		} else if (status[i].equals("FEX")) {
        			statusColors.put(status[i], getResources().getColor(R.color.enterprise_order_status_fully_exec));
        		} else if (status[i].equals("CAN")) {
        			statusColors.put(status[i], getResources().getColor(R.color.enterprise_order_status_cancelled));
        		} else {
        			statusColors.put(status[i], getResources().getColor(R.color.enterprise_order_status_unknown));
        		}
        	}
        	
            toggleByTime = (ToggleButton) findViewById(R.id.button_by_time);
            toggleByStatus = (ToggleButton) findViewById(R.id.button_by_status);
            toggleByBuySell = (ToggleButton) findViewById(R.id.button_by_buy_sell);
            toggleAll = (ToggleButton) findViewById(R.id.button_all);
            toggleQueue = (ToggleButton) findViewById(R.id.button_queue);
            toggleExecuted = (ToggleButton) findViewById(R.id.button_executed);
            
            toggleByTime.setOnClickListener(this);
            toggleByStatus.setOnClickListener(this);
            toggleByBuySell.setOnClickListener(this);
            toggleAll.setOnClickListener(this);
            toggleQueue.setOnClickListener(this);
            toggleExecuted.setOnClickListener(this);
            
            // The adapter gets the filteredOrders list object itself, which is why
            // applyFilterAndSort must refill that list rather than replace it.
            adapter = new OrderStatusAdapter(this, filteredOrders);
            listView = (ListView) findViewById(R.id.list_view_order_status);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            
            // Restores the saved sort and then the saved show filter and checks their toggles. The
            // list itself is not rebuilt here.
            setFilter(tradingSettings.getSortType());
            setFilter(tradingSettings.getFilterType());
           
            View v = LayoutInflater.from(this).inflate(R.layout.enterprise_edit_text_trading_password_input_dialog, null);     	
        	passwordInput = (EditText) v.findViewById(R.id.edit_text_trading_password);
            
            // With this activity as the listener, OK reaches onClick(DialogInterface, int) with
            // which == DialogInterface.BUTTON_POSITIVE. That value matches no menu position, so
            // the action switch does nothing unless actionType is 7, which forces which to 1
            // (cancel).
            passwordDialog = new AlertDialog.Builder(this)
            	.setTitle(getString(R.string.enterprise_please_input_trading_password))
            	.setView(v)
            	.setPositiveButton(R.string.ok, this)
            	.setNegativeButton(R.string.cancel, null)
            	.create();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
	@Override
	public final void handleResult(String protocol, List data) {
		if (protocol.equals("2")) {
			// Quotes with a null symbol are skipped. If two quotes map to the same key, the later
			// quote's name is kept.
			HashMap name = new HashMap();
		    
			if (data != null && data.size() > 0) {
				for (int i = 0; i < data.size(); i++) {
					// A code starting with "0" loses only its first character, e.g. "0700" is
					// stored under "700". The map key must match OrderItem.getSymbol().
					if (((QuoteData)data.get(i)).getSymbol() != null && !((QuoteData)data.get(i)).getSymbol().startsWith("0")) {
						name.put(((QuoteData)data.get(i)).getSymbol(), ((QuoteData)data.get(i)).getName());
					} else if (((QuoteData)data.get(i)).getSymbol() != null) {
						name.put(((QuoteData)data.get(i)).getSymbol().substring(1), ((QuoteData)data.get(i)).getName());
					}
				}
			}

			// An order whose symbol has no entry in the map gets a null name.
			for (int i = 0; i < orders.size(); i++) {
				((OrderItem)orders.get(i)).setName((String)name.get(((OrderItem)orders.get(i)).getSymbol()));
			}

			// Rebuilds the visible list so the new names reach the adapter.
			applyFilterAndSort();
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// map the chosen menu position to an action: 0 modify, 1 cancel, 2 details
		switch(actionType) {
			// actionType 4's menu holds only "details", so position 0 becomes 2.
			case 4:
				if (which == 0) {
					which = 2;
				}
				break;
			// actionType 5's menu is [cancel, details], so 0 becomes 1 and 1 becomes 2. For
			// example, tapping the second row opens the details screen. actionType 1 needs no
			// remapping, and for 6 position 0 already means modify.
			case 5:
				if (which == 0) {
					which = 1;
				} else if (which == 1) {
					which = 2;
				}
				break;
			case 7:
				which = 1;
				break;
			default:
				break;
		}
		
		switch (which) {
			case 2:
            	// The details screen gets the order number as source_id, plus the trade type and
            	// the exchange code.
            	Bundle ext = new Bundle();
            	ext.putString("source_id", selectedOrder.getAccount());
            	ext.putString("trade_type", selectedOrder.getTradeType());
            	ext.putString("exchange_code", selectedOrder.getExchangeCode());
            	AppUtils.startActivityDirect(this, EnterpriseOrderStatusDetailsActivity.class, true, ext);
				  
				break;
			case 0:				
            	// Unlike the details screen, the edit screen also receives the symbol.
            	Bundle ext1 = new Bundle();
            	ext1.putString("source_id", selectedOrder.getAccount());
            	ext1.putString("trade_type", selectedOrder.getTradeType());
            	ext1.putString("symbol", selectedOrder.getSymbol());
            	ext1.putString("exchange_code", selectedOrder.getExchangeCode());
            	AppUtils.startActivityDirect(this, EnterpriseOrderStatusEditActivity.class, true, ext1);

				break;
			case 1:			
				// Cancelling never sends the request directly; it first opens the confirmation
				// dialog, and only that dialog's right button sends it.
				showCancelConfirm();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only actionType 3 triggers a reload and calls the base class's dismiss listener, which
		// is passed a null dialog.
		if (actionType == 3) {
			requestOrders();
			
			if (super.getDismissListener() != null) {
				super.getDismissListener().onDismiss(null);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		String statusNo;
		
		// The position indexes filteredOrders, the adapter's list, not the full orders list.
		selectedOrder = (OrderItem) filteredOrders.get(position);
		
		// Closes any dialog still open before alertDialog is replaced by the new menu.
		if (alertDialog != null) {
			alertDialog.cancel();
		}

		CharSequence[] items = null;

		statusNo = selectedOrder.getStatusCode();
		
		// The lists are checked in order and the first match wins. A status code found in none of
		// them gets the details-only menu.
		String[] statusForFullOperations = OrderStatusConstants.FULL_OPERATION_STATUSES;
		String[] statusForPartialOperations = OrderStatusConstants.PARTIAL_OPERATION_STATUSES;
		String[] statusForModifyOnly = OrderStatusConstants.MODIFY_ONLY_STATUSES;
		
		((OrderItem) adapter.getItem(position)).getExchangeCode();
		
		if (Arrays.asList(statusForFullOperations).contains(statusNo)) {
			items = new CharSequence[] {
				getString(R.string.enterprise_order_status_menu_modify_order), 
				getString(R.string.enterprise_order_status_menu_cancel_order), 
				getString(R.string.enterprise_order_status_menu_order_details)
			};
			
			actionType = 1;
		} else if (Arrays.asList(statusForPartialOperations).contains(statusNo)) {
			items = new CharSequence[]{getString(R.string.enterprise_order_status_menu_cancel_order), getString(R.string.enterprise_order_status_menu_order_details)};
			actionType = 5;
		} else if (Arrays.asList(statusForModifyOnly).contains(statusNo)) {
			items = new CharSequence[]{getString(R.string.enterprise_order_status_menu_modify_order)};
			actionType = 6;
		} else {
			items = new CharSequence[]{getString(R.string.enterprise_order_status_menu_order_details)};
			actionType = 4;
		}
		
		// The menu items report their position to onClick(DialogInterface, int). The positive
		// button, labelled cancel, only closes the menu.
		alertDialog = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.enterprise_order_status_order_no) + " : " + selectedOrder.getAccount())
			.setItems(items, this)
			.setPositiveButton(R.string.cancel, null)
			.create();
		
		alertDialog.show();
	}
	
    @Override
	public void onClick(View v) {
		// Handles the six toggles, the two confirm dialog buttons and refresh; every other view id
		// goes to the base class.
		switch (v.getId()) {
			case R.id.button_by_time:
				// Each toggle saves its setting through setFilter and then rebuilds the list
				// straight away with the new sort or filter.
				setFilter(0);
				applyFilterAndSort();
				
				break;
			case R.id.button_by_status:
				setFilter(1);
				applyFilterAndSort();
				
				break;
			case R.id.button_by_buy_sell:
				setFilter(2);
				applyFilterAndSort();
				
				break;
			case R.id.button_all:
				setFilter(3);
				applyFilterAndSort();
				
				break;
			case R.id.button_queue:
				setFilter(4);
				applyFilterAndSort();
				
				break;
			case R.id.button_executed:
				setFilter(5);
				applyFilterAndSort();
				
				break;
			// The left button closes the confirmation without sending anything.
			case R.id.button_left:
				if (alertDialog != null) {
					alertDialog.cancel();
				}	
				
				break;
			case R.id.button_right:
				// Sends only while the cancel confirmation is the current dialog.
				if (actionType == 2) {
					if (alertDialog != null) {
						alertDialog.cancel();
						onUserInteraction();
					}

					// Every order field in the request comes from selectedOrder, and the side is
					// sent as "B" or "S". The password goes under both key 1 and key 155, and the
					// device's local IP address goes under key 22.
					Request r = EnterpriseBaseActivity.getServer().createRequest(cancelCallback);
					String language = AppConstants.LANGUAGE_CODES[settings.getLanguage()].toUpperCase();
					r.put(2, language);
					r.put(0, super.getAccountName());
					r.put(1, super.getPassword());
					r.put(100, selectedOrder.getAccount());
					r.put(155, super.getPassword());
					r.put(151, selectedOrder.getSymbol());
					
					if (selectedOrder.isBuy()) {
						r.put(150, "B");
					} else {
						r.put(150, "S");
					}
					
					r.put(101, selectedOrder.getPrice());
					r.put(102, selectedOrder.getQuantity());
					r.put(152, selectedOrder.getTradeType());
					r.put(54, super.getAccountType());
					r.put(22, AppUtils.getLocalIpAddress());
					r.put(25, super.getAccountType());
					r.put(20, "MB");
					
					// The loading dialog is shown before the request goes out.
					loadingDialog.show();
					
					super.requestData((short) 503, r);
				}
				
				break;
		
			case R.id.button_refresh:
				requestOrders();
				break;
				
			default:
				super.onClick(v);
				break;
		}
	}
    
    /**
     * Clears filteredOrders and refills it in place, since the adapter holds this same list
     * object; assigning a new list would leave the adapter showing stale rows. Filter 3 keeps
     * every order, 4 keeps queued codes and 5 keeps executed codes, and any other filter value
     * leaves the list empty. The result is then sorted by the saved sort type; an unknown sort
     * type keeps the input order. For example, with filter 4, orders with statuses Q, FEX and CAN
     * reduce to the Q order alone.
     */
    public final void applyFilterAndSort() {
    	filteredOrders.clear();
    	
    	for (int i = 0; i < orders.size(); i++) {
    		switch (tradingSettings.getFilterType()) {
	    		case 3:
        			filteredOrders.add((OrderItem) orders.get(i));
	    			break;
	    		case 4:
	    			// Queued means "Q" or one of the numeric codes 301, 311, 313, 321, 322 and
	    			// 323. Each order needs a non-null status code here, or the equals call
	    			// throws.
	    			if (((OrderItem)orders.get(i)).getStatusCode().equals("Q") || ((OrderItem)orders.get(i)).getStatusCode().equals("301") || ((OrderItem)orders.get(i)).getStatusCode().equals("311") || ((OrderItem)orders.get(i)).getStatusCode().equals("313") || ((OrderItem)orders.get(i)).getStatusCode().equals("321") || ((OrderItem)orders.get(i)).getStatusCode().equals("322") || ((OrderItem)orders.get(i)).getStatusCode().equals("323") || ((OrderItem)orders.get(i)).getStatusCode().equals("301")) {
	        			filteredOrders.add((OrderItem) orders.get(i));
	    			}
	    			break;
	    		case 5:
	    			// Executed means "FEX", "PEX", or one of the numeric codes from the 6xx, 7xx
	    			// and 8xx groups listed.
	    			if (((OrderItem)orders.get(i)).getStatusCode().equals("FEX") || ((OrderItem)orders.get(i)).getStatusCode().equals("PEX") 
	    					|| ((OrderItem)orders.get(i)).getStatusCode().equals("601")
	    					|| ((OrderItem)orders.get(i)).getStatusCode().equals("611")
	    					|| ((OrderItem)orders.get(i)).getStatusCode().equals("613")
	    					|| ((OrderItem)orders.get(i)).getStatusCode().equals("621")
	    					|| ((OrderItem)orders.get(i)).getStatusCode().equals("622")
	    					|| ((OrderItem)orders.get(i)).getStatusCode().equals("623")
	    					|| ((OrderItem)orders.get(i)).getStatusCode().equals("701")
	    					|| ((OrderItem)orders.get(i)).getStatusCode().equals("711")
	    					|| ((OrderItem)orders.get(i)).getStatusCode().equals("713")
	    					|| ((OrderItem)orders.get(i)).getStatusCode().equals("721")
	    					|| ((OrderItem)orders.get(i)).getStatusCode().equals("722")
	    					|| ((OrderItem)orders.get(i)).getStatusCode().equals("723")
	    					|| ((OrderItem)orders.get(i)).getStatusCode().equals("801")
	    					|| ((OrderItem)orders.get(i)).getStatusCode().equals("802")) {
	        			filteredOrders.add((OrderItem) orders.get(i));
	    			}
					break;
	    		default:
	    			break;
    		}
    	}
    	
    	switch (tradingSettings.getSortType()) {
			case 0:
				Collections.sort(filteredOrders, timeComparator);
				break;
			case 1:
				Collections.sort(filteredOrders, statusComparator);
				break;
			case 2:
				Collections.sort(filteredOrders, buySellComparator);
				break;
			default:
				break;
		}
    	
    	// Must run after every refill so the ListView redraws from the changed list.
    	adapter.notifyDataSetChanged();
    }
}

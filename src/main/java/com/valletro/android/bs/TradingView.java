/*
 * Runs an Android order-entry screen for buying, selling and amending stock orders. setupContent
 * binds the views and reads the launching intent's action (buy, sell or edit) to preset the side,
 * market, code and price; for the HKEX market it asks for a quote through requestStockInfo, and
 * onDataReceived turns the reply into price and quantity spinners, while other markets keep plain
 * text fields. Changing the market spinner swaps the trade-type choices and which fields show,
 * unless selectMarket has primed marketSelections to skip that reset. The OK button checks the
 * inputs and then opens dialog 100, where onPrepareDialog copies the form into OrderConfirmDialog
 * as a new order or an amendment. The fields buyMode, editMode, pendingPrice and editPrice carry
 * state between these steps.
 */
package com.valletro.android.bs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.bs.util.PriceFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradingView extends com.valletro.android.bs.BSTradeView implements View.OnClickListener,
		View.OnLongClickListener, AdapterView.OnItemSelectedListener {
	
	
	/**
	 * Bounds both price lists: at most this many ticks below the current price, and exactly this
	 * many steps from the current price upward. It is also the lot reach passed to
	 * populateQuantities.
	 */
	static final int OFF_RANGE_ITEMS = 50;

	

	private OrderConfirmDialog orderDialog;
	private ImageButton refreshButton;
	private ImageButton okButton;
	private View rootView;




	private ToggleButton buyButton;
	private ToggleButton sellButton;

	
	/**
	 * True while the buy side is chosen. onDataReceived reads it to pick the buy or sell quote
	 * price, and onPrepareDialog passes it to the order dialog.
	 */
	private boolean buyMode;
	private Spinner marketSpinner;

	private View quotyFrame;
	private Spinner tradeTypeSpinner;
	TextView stockNameLabel;
	EditText stockCodeEdit;
	
	EditText priceEdit;
	EditText quantityEdit;
	
	Spinner priceSpinner;
	Spinner quantitySpinner;
	TextView priceLabel;
	
	
	TextView bidDelayLabel;
	TextView askDelayLabel;
	TextView nominalDelayLabel;
	private TextView lastUpdateLabel;
	private TextView bidPriceLabel;
	private TextView askPriceLabel;
	private ImageView nominalStatusImage;
	TextView nominalTextView;
	private TextView nominalRiseDropText;
	private TextView tradeTypeLabel;
	private ImageView buyBgTextImage;
	private View buyBgLayout;
	
	
	/**
	 * Set only by the edit intent. The quote reply then builds the spinners around editPrice and
	 * editQuantity, and confirming sends an amendment instead of a new order.
	 */
	private boolean editMode;
	private boolean fromIntent;
	
	private int editQuantity;
	private float editPrice;
	private String transactionId;
	private String editCode;
	/**
	 * One-shot flag set when a buy or sell intent brings a positive price. The next quote reply
	 * builds the price list around editPrice and clears the flag.
	 */
	private boolean pendingPrice;
	Integer lotSize;
	/**
	 * Code of the last successful quote. onPrepareDialog drops the shown stock name when the typed
	 * code no longer matches it.
	 */
	private String lastStockCode = "";
	
	 
	private com.valletro.net.Endpoint marketList = com.valletro.android.bs.BSTradeView.getExchangeList();
	/**
	 * Maps each exchange display name to its exchange code. The spinners show names, so every
	 * market test goes through this map; a duplicate name keeps the last code.
	 */
	private Map marketCodes = new HashMap();
	/**
	 * Counts market-spinner selection callbacks. onItemSelected only resets the form when the
	 * count is above zero, and selectMarket sets it to -1 so that its own programmatic selection
	 * lands on 0 and is skipped.
	 */
	private int marketSelections = 0;
	
	protected com.valletro.dzh.ctrl.InputDialog stockInputDialog = null;

	com.valletro.dzh.ctrl.InputListener stockSelectListener = new StockInputListener(this);
	
	/**
	 * Reads every record of the exchange list into both the name array shown by the spinner and
	 * the name-to-code map, then attaches the adapter and this view as the item-selected listener.
	 */
	private void populateMarkets() {
	  if (marketSpinner.getOnItemClickListener()==null || (marketSpinner.getOnItemClickListener()!=this)){
		int marketListCount = marketList.getRecordCount();
		String markets[] = new String[marketListCount];
		for (int i=0; i<marketListCount; i++){
		  marketList.setCurrentRecord(i);
          marketCodes.put(marketList.getExchangeName(), marketList.getExchangeCode());
		  markets[i] = marketList.getExchangeName();
		}
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, markets);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		marketSpinner.setAdapter(adapter);
		marketSpinner.setOnItemSelectedListener(this);
	  }
	}

	/**
	 * Puts the form back into free-text entry: first market selected, empty price and quantity
	 * fields shown, spinners hidden.
	 */
	private void resetForm(){
		populateMarkets();
		marketSpinner.setSelection(0);
		marketSpinner.invalidate();
		quotyFrame.setVisibility(View.VISIBLE);
		quantityEdit.setText("");
		priceEdit.setText("");
		quantityEdit.setVisibility(View.VISIBLE);
		priceEdit.setVisibility(View.VISIBLE);
		priceSpinner.setVisibility(View.GONE);
		quantitySpinner.setVisibility(View.GONE);
	}
	
	/**
	 * Resolves the selected display name to its exchange code through marketCodes. It needs a
	 * selected item, so it must not run before the adapter is set.
	 */
	final boolean isHkMarket(){
		return "HKEX".equals(marketCodes.get(marketSpinner.getSelectedItem().toString()));
	}
	
	final boolean isSzBMarket(){
		return "SZ-B".equals(marketCodes.get(marketSpinner.getSelectedItem().toString())); 
	}
	
	final boolean isShBMarket(){
		return "SH-B".equals(marketCodes.get(marketSpinner.getSelectedItem().toString())); 
	}
	
	/**
	 * Besides the toggles and colours, this switches the price label and spinner prompt to the bid
	 * text. That way the price list always reads as the side being traded.
	 */
	private void setBuyMode(){
		buyButton.setChecked(true);
		sellButton.setChecked(false);
		priceLabel.setText(getString(R.string.trading_ui_bid_label));
        buyBgLayout.setBackgroundResource(R.drawable.bs_trading_ui_buy_bg);
        buyBgTextImage.setBackgroundResource(R.drawable.bs_trading_ui_buy);
		priceSpinner.setPrompt(getString(R.string.trading_ui_bid_label));
		buyMode = true;
	}

	private void setSellMode(){
		sellButton.setChecked(true);
		buyButton.setChecked(false);
		priceLabel.setText(getString(R.string.trading_ui_ask_label));
        buyBgLayout.setBackgroundResource(R.drawable.bs_trading_ui_sell_bg);
        buyBgTextImage.setBackgroundResource(R.drawable.bs_trading_ui_sell);
		priceSpinner.setPrompt(getString(R.string.trading_ui_ask_label));
		buyMode = false;
	}
		
	
	// Fills the quantity spinner with lot multiples around the current quantity
	void populateQuantities(int cur, int lot, int reach){
		List prices = new ArrayList();
		int selection = 0;
		if ((cur % lot) != 0){
			prices.add(String.valueOf((cur==0)?lot:cur));
		}else{
			int min = cur - (reach*lot);
			int max = cur + (reach*lot);
			int pos = 0;
			// Raises the lower bound so the list never offers zero or a negative quantity.
			if (min<lot) min = lot;
			for (int i=min; i<=max; i+=lot){
				prices.add(String.valueOf(i));
				if (i == cur) selection = pos;
				pos++;
			}
		}
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, prices);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		quantitySpinner.setAdapter(adapter);
		quantitySpinner.setSelection(selection);
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Sets the name, price, bid, ask and time labels. The sign of change picks the icon and
	 * colour: a change of 0.15 with percent 1.2 shows "+0.15 (+1.2%)", a negative change is shown
	 * as given, and zero shows "-- --" with no icon. A change that is not numeric throws
	 * NumberFormatException before any label is touched.
	 */
	final void updateQuote(String name, String price, String change, String changePercent, String bid, String ask, String updateTime){
		
		String riseDrop = "";
		
		float chng = Float.parseFloat(change);
		if ( chng > 0) {
			riseDrop = "+" + change + " (+" + changePercent + "%)";
			nominalStatusImage.setBackgroundResource(R.drawable.stock_price_up);
			nominalRiseDropText.setTextColor(getResources().getColor(R.color.nominal_up_color));
			nominalTextView.setTextColor(getResources().getColor(R.color.nominal_up_color));
		} else if (chng < 0){
			riseDrop = change + " (" + changePercent + "%)";
			nominalStatusImage.setBackgroundResource(R.drawable.stock_price_down);
			nominalStatusImage.refreshDrawableState();
			nominalRiseDropText.setTextColor(getResources().getColor(R.color.nominal_down_color));
			nominalTextView.setTextColor(getResources().getColor(R.color.nominal_down_color));
			
		}else{
			riseDrop = "-- --";
			nominalStatusImage.setBackgroundDrawable(null);
			nominalRiseDropText.setTextColor(getResources().getColor(R.color.nominal_unch_color));
			nominalTextView.setTextColor(getResources().getColor(R.color.nominal_unch_color));
			
		}
	
		this.stockNameLabel.setText(name);
		this.stockNameLabel.setVisibility(View.VISIBLE);
		this.nominalTextView.setText(price);
		this.nominalRiseDropText.setText(riseDrop);
		this.bidPriceLabel.setText(bid);
		this.askPriceLabel.setText(ask);
		this.lastUpdateLabel.setText(updateTime);
	}
	
	// Fills the price spinner with positive prices in tick steps around the current price
	void populatePrices(BigDecimal cur, BigDecimal tick) {
		
		List prices = new ArrayList();
		int maxCount = (int)((cur.floatValue() - tick.floatValue())/tick.floatValue());
		if (maxCount > OFF_RANGE_ITEMS){
			maxCount = OFF_RANGE_ITEMS;
		}
		for (int i = -maxCount; i < OFF_RANGE_ITEMS; i++) {
			BigDecimal price = cur.add(tick.multiply(new BigDecimal(i)));
			// Guards against non-positive entries, which can only appear when cur itself is below
			// one tick.
			if (price.floatValue() > 0) prices.add(String.valueOf(price));
		}

		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, prices);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		priceSpinner.setAdapter(adapter);
		priceSpinner.setSelection(maxCount);

		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Looks up the bid spread for this price in the shared spread table and passes it through
	 * PriceFormatter. The tick size used for a price list therefore depends on the price level.
	 */
	static BigDecimal toTickPrice(final float price) {
		
		final float tick = com.valletro.android.bs.BSTradeView.getSpreadTable().getBidSpread(price);
		return new BigDecimal(
				PriceFormatter.format(tick));
	}

	/**
	 * Selects the spinner row whose code equals marketCode, priming marketSelections so the
	 * resulting callback does not clear the preset form. It then loads the trade types for that
	 * market. For markets other than HKEX it also hides the quote frame, the refresh button and
	 * the stock name, because only HKEX gets quotes here.
	 */
	private void selectMarket(String marketCode){
		SpinnerAdapter adapter = marketSpinner.getAdapter();
		int count = adapter.getCount();
		for (int i=0; i<count; i++){
			if (((String)marketCodes.get(adapter.getItem(i))).equals(marketCode)){
				marketSelections = -1;
				marketSpinner.setSelection(i);
				marketSpinner.invalidate();
				break;
			}
		}
		
		ArrayAdapter newAdapter;
		
		if (marketCode.equals("HKEX")){
			newAdapter = ArrayAdapter.createFromResource(this, R.array.trading_ui_hk_tradetype_spinner_array, android.R.layout.simple_spinner_item);
			newAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}else{
			newAdapter = ArrayAdapter.createFromResource(this, R.array.trading_ui_other_tradetype_spinner_array, android.R.layout.simple_spinner_item);
			newAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			quotyFrame.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
			stockNameLabel.setVisibility(View.INVISIBLE);
		}
		
		tradeTypeSpinner.setAdapter(newAdapter);
		tradeTypeSpinner.setSelection(0);
	}

	/**
	 * Returns null instead of throwing for text that is not a decimal, such as the "--"
	 * placeholders. Callers test for null to skip rebuilding the price list.
	 */
	private static BigDecimal parseDecimal(String txt) {

		BigDecimal dec = null;
		try {
			dec = new BigDecimal(txt);
		} catch (Exception e) {
			// do nothing
		}

		return dec;
	}

	/**
	 * Builds the code input dialog only once and reuses it on later calls; its listener is
	 * stockSelectListener.
	 */
	void showStockInputDialog() {
		if (stockInputDialog == null) {
			stockInputDialog = new com.valletro.dzh.ctrl.InputDialog(this);
			stockInputDialog.setTitle(R.string.input_gpdm);
			stockInputDialog.setInputListener(stockSelectListener);
		}
		stockInputDialog.show();
	}

	/**
	 * Chooses a real-time or delayed quote request by AppConfig.isRealTime. Both use request ids
	 * that onDataReceived recognises: 302 for real-time and 300 for delayed. The real-time URL
	 * carries a check value built from the user id, a fixed string and the timestamp, hashed, with
	 * the first 8 characters uppercased.
	 */
	private void  requestStockInfo(String code){
		
		if (com.valletro.quote.AppConfig.isRealTime) {
			String MD5Key = com.valletro.quote.AppConfig.userId + "YOUR_HASH_SALT" + com.valletro.quote.AppConfig.getTimestamp();
			com.valletro.dzh.util.Hasher hasher = new com.valletro.dzh.util.Hasher();
			MD5Key = hasher.hash(MD5Key);
			com.valletro.dzh.net.HttpRequest request = new com.valletro.dzh.net.HttpRequest(
					com.valletro.quote.AppConfig.rtQuoteUrl + "?type=21&stockid="
					+ code + "&lang=" + com.valletro.quote.AppConfig.language + "&a=1&u="
					+ com.valletro.quote.AppConfig.userId + "&t=" + com.valletro.quote.AppConfig.getTimestamp()
					+ "&d=" + MD5Key.substring(0, 8).toUpperCase() + "&ls=1", 302,
					pageId);
			sendRequest(request, true);

		} else {
			com.valletro.dzh.net.HttpRequest request = new com.valletro.dzh.net.HttpRequest(
					com.valletro.quote.AppConfig.delayQuoteUrl + "?Symbol="
					+ code + "&DataType=1&Language=" + com.valletro.quote.AppConfig.language + "&ls=1", 300,
					pageId);
			super.sendRequest(request, true);
		}
	}
	
	/**
	 * Rounds a price down to a whole number of ticks for its level. For example, 1.234 with tick
	 * 0.01 gives 123 ticks and so 1.23. Any failure, whether unparseable text, a null decimal or a
	 * zero tick, returns the input unchanged.
	 */
	private static String snapPriceToTick(String currentPrice){
		String price = null;
		try{
			final BigDecimal tick = toTickPrice(Float.parseFloat(currentPrice));
			final BigDecimal tickPrice = parseDecimal(currentPrice);
			price = tickPrice.divideToIntegralValue(tick).multiply(tick).toPlainString();

		}catch (Exception e){
			price = currentPrice;
		}
		return price;
	}
	
	/**
	 * For result code 102 on HKEX, clicking the refresh button re-requests the quote for the code
	 * in the field.
	 */
	@Override
	public final void handleResult(final int requestCode, final android.content.Intent data) {
		if (requestCode == 102) {
			if (isHkMarket()) {
				refreshButton.performClick();
			}
		} else {
			super.handleResult(requestCode, data);
		}
	}
	 
	/**
	 * Only the two quote request ids are handled here; every other response goes to the base
	 * class.
	 */
	@Override
	public final void onDataReceived(com.valletro.dzh.net.HttpResponse arg0) {
		
        if ((arg0.getRequestId() == 302) || (arg0.getRequestId() == 300)){
          com.valletro.android.bs.data.TradeResponse response = com.valletro.android.bs.data.ResponseParser.parse(arg0);
          // Shows a one-button, 80% opaque error dialog for an unknown code and leaves the form
          // unchanged.
          if (response.isInvalid()){
       	  View customView = inflateLayout(R.layout.simple_dialog_onebutton_layout);
       	  
       	  TextView textTV = (TextView)customView.findViewById(R.id.simple_dialog_onebutton_text);
       	  textTV.setText(R.string.input_code_error);
          
       	  Button yesButton = (Button)customView.findViewById(R.id.simple_dialog_onebutton_button_yes);
       	  yesButton.setText(getString(R.string.queding));
       	  Dialog dialog = new AlertDialog.Builder(this).setView(customView).create();
       	  
   		 Window window = dialog.getWindow();
		 WindowManager.LayoutParams lp =  window.getAttributes();
		 lp.alpha = 0.80f;
		 window.setAttributes(lp);
		 window.setGravity(Gravity.CENTER_HORIZONTAL);
		 yesButton.setOnClickListener(new DismissClickListener(this, dialog));
   		 dialog.show();
          }else{
        	  String code = response.getCode();
        	  lastStockCode = code;
    		  stockCodeEdit.setText(code);
    		     	            	      
    	      // Uses the buy-side price when buying and the sell-side price when selling. A zero
    	      // price falls back to the nominal price rounded down to a tick.
    	      String price = buyMode ? response.getBuyPrice() : response.getSellPrice();
       	      if (Float.valueOf(price) == 0){ // no last price, use cur price
    	    	price = snapPriceToTick(response.getNominal());          
          	  }
    	                    
    	      quantityEdit.setText("");
              priceEdit.setText("");
              // Once a quote arrives, price and quantity are picked from spinners, so the text
              // fields are cleared and hidden. onPrepareDialog and the OK check depend on which of
              // the two is visible.
              quantityEdit.setVisibility(View.GONE);
              priceEdit.setVisibility(View.GONE);
        
              lotSize = Integer.valueOf(response.getLotSize());
    	      
    	      // Edit mode centres both lists on the order being amended. A pending intent price
    	      // centres only the price list and starts quantities at the lot list. Otherwise the
    	      // quote price is used. In every case the tick comes from the quote price, not the
    	      // centre price.
    	      if (editMode){
    	    	populatePrices(new BigDecimal(PriceFormatter.format(editPrice)), toTickPrice(Float.valueOf(price))); 
    	        populateQuantities(editQuantity, Integer.valueOf(response.getLotSize()), OFF_RANGE_ITEMS);    		      
    	      }else if (pendingPrice){
    	    	pendingPrice = false;
      		    populatePrices(new BigDecimal(PriceFormatter.format(editPrice)), toTickPrice(Float.valueOf(price)));
      		    populateQuantities(0, Integer.valueOf(response.getLotSize()), OFF_RANGE_ITEMS);
      		  }else{
      	        populatePrices(new BigDecimal(price), toTickPrice(Float.valueOf(price)));    		      
      		    populateQuantities(0, Integer.valueOf(response.getLotSize()), OFF_RANGE_ITEMS);
      		  }
          
              priceSpinner.setVisibility(View.VISIBLE);
              quantitySpinner.setVisibility(View.VISIBLE);
              
        	  // The label updates for the reply are done by ResultRunnable on the UI thread.
        	  this.runOnUiThread(new ResultRunnable(this, response));
        	  
              com.valletro.quote.AppConfig.setCurrentSymbol(code, this);
                                         
          }
        } else { 
	        super.onDataReceived(arg0);
        }
	}
	
	@Override
	public final void initPageState() {
		super.initPageState();
		super.addMenuItem(103, getResources().getString(R.string.bs_trade));
		
		super.addMenuItem(102, null);
		super.addMenuItem(101, null);
	}

	@Override
	public final void setupContent() {
		// The lookups below depend on this layout being shown first; getContentView returns its
		// root.
		super.showContentLayout(R.layout.bs_trading_ui_layout);
		
			
		rootView = super.getContentView();
		

		refreshButton = (ImageButton) rootView
				.findViewById(R.id.bs_trading_ui_refresh_button);
		
		refreshButton.setOnClickListener(this);
		
		stockNameLabel = (TextView) rootView
				.findViewById(R.id.trading_ui_stock_name_label);
				
		stockCodeEdit = (EditText) rootView.findViewById(R.id.trading_ui_stockcode_edittext);
		
		marketSpinner = (Spinner) rootView.findViewById(R.id.trading_ui_market_spinner);
		
        tradeTypeLabel = (TextView)rootView.findViewById(R.id.trading_ui_tradetype_label);
		tradeTypeSpinner = (Spinner) rootView.findViewById(R.id.trading_ui_tradetype_spinner);
		priceSpinner = (Spinner) rootView.findViewById(R.id.trading_ui_price_spinner);
		quantitySpinner = (Spinner) rootView.findViewById(R.id.trading_ui_quantity_spinner);
		
		quantityEdit = (EditText)rootView.findViewById(R.id.trading_ui_quantity_edittext);
		
		priceEdit = (EditText)rootView.findViewById(R.id.trading_ui_price_edittext);
		quotyFrame = rootView.findViewById(R.id.bs_trading_ui_quoty_frame);
		
		priceLabel = (TextView)rootView.findViewById(R.id.trading_ui_price_label);
		
		
		bidDelayLabel = (TextView)rootView.findViewById(R.id.bs_trading_view_bid_delay_label);
		askDelayLabel = (TextView)rootView.findViewById(R.id.bs_trading_view_ask_delay_label);
		nominalDelayLabel = (TextView)rootView.findViewById(R.id.bs_trading_view_nominal_delay_label);
		
		nominalStatusImage = (ImageView)rootView.findViewById(
				R.id.trading_ui_nominal_status_image);
		nominalTextView = (TextView)rootView.findViewById(
				R.id.trading_ui_nominal_textview);
		nominalRiseDropText = (TextView)rootView.findViewById(
				R.id.trading_ui_nominal_rise_drop_text);
		bidPriceLabel = (TextView)rootView.findViewById(R.id.trading_ui_bid_price_label);
		askPriceLabel = (TextView)rootView.findViewById(R.id.trading_ui_ask_price_label);
		lastUpdateLabel = (TextView)rootView.findViewById(
				R.id.trading_ui_last_update_label);
		buyBgLayout = rootView.findViewById(R.id.trading_ui_buy_bg_layout);
		buyBgTextImage = (ImageView)rootView.findViewById(
				R.id.trading_ui_buy_bg_text_image);
        
		 
		buyButton = (ToggleButton) rootView
				.findViewById(R.id.bs_trading_ui_buy_button);
		
		sellButton = (ToggleButton) rootView
				.findViewById(R.id.bs_trading_ui_sell_button);
		
		quantitySpinner.setOnLongClickListener(this);
        
		priceSpinner.setOnLongClickListener(this);
		// The market adapter must exist before the intent handling below, because resetForm and
		// selectMarket read and select from it.
		populateMarkets();		
	
		okButton = (ImageButton) rootView
				.findViewById(R.id.bs_trading_ui_ok_button);
		
		stockCodeEdit.setOnClickListener(new StockCodeClickListener(this));
		stockCodeEdit.setOnEditorActionListener(new StockCodeEditorActionListener(this));
		
		okButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		sellButton.setOnClickListener(this);
		 
		Intent intent = getIntent();
		
		editMode = false;
		pendingPrice = false;
		fromIntent = false;
		// A missing action is treated as empty, so a plain launch falls through to the default buy
		// form.
		String action = intent.getAction();
		if (action == null) action = "";
		if (action.equals("BS_BUY_INTENT_ACTION")){
		  fromIntent = true;
		  resetForm();
		  setBuyMode();
		  // LEVEL shifts the intent price away from the market by that many spreads. For example,
		  // price 10.0 with level 2 and spread 0.02 gives 9.96 on the buy side; the sell branch
		  // adds the ask spread instead. A missing PRICE_FIELD gives -1, which with level 0 stays
		  // non-positive, so no pending price is set.
		  int level = intent.getExtras().getInt("LEVEL", 0);		  
		  String market = intent.getExtras().getString("MARKET_FIELD");
          String code = intent.getExtras().getString("CODE_FIELD");			
          
          stockCodeEdit.setText(code); 

          float price = intent.getExtras().getFloat("PRICE_FIELD", -1);
			
          price -= level * BSTradeView.getSpreadTable().getBidSpread(price);
            
          // Only a positive result becomes the pending price used when the quote reply arrives.
          if (price > 0.0f) {
		  	pendingPrice = true;
		  	editPrice = price;
          }
			
		  selectMarket(market);
		  
		  // Only HKEX asks for a quote; other markets keep the text fields.
		  if (market.equals("HKEX")){
		    requestStockInfo(code);
		  }
		} else if (action.equals("BS_SELL_INTENT_ACTION")){
		  fromIntent = true;
		  resetForm();
		  setSellMode();
		  int level = intent.getExtras().getInt("LEVEL", 0);		  
		  String market = intent.getExtras().getString("MARKET_FIELD");
          String code = intent.getExtras().getString("CODE_FIELD");
          
          stockCodeEdit.setText(code); 
			
          float price = intent.getExtras().getFloat("PRICE_FIELD", -1);
			
          price += level * BSTradeView.getSpreadTable().getAskSpread(price);
        	
          if (price > 0.0f){
		    pendingPrice = true;
		    editPrice = price;
          }
			
		  selectMarket(market);

		  if (market.equals("HKEX")){
			requestStockInfo(code);
		  }
		  
		} else if (action.equals("BS_EDIT_INTENT_ACTION")){
		  fromIntent = true;
		  resetForm();
		  // In edit mode the side, code, trade type and market are locked, so only price and
		  // quantity can change. The side toggle that is not in use loses its background.
		  editMode = true;
		  
		  transactionId = intent.getExtras().getString("TRANSACTION_ID_FIELD");
		  editQuantity = intent.getExtras().getInt("QUANTITY_FIELD");
		  editPrice = intent.getExtras().getFloat("PRICE_FIELD");		  
		  String market = intent.getExtras().getString("MARKET_FIELD");
          editCode = intent.getExtras().getString("CODE_FIELD");
          			
          boolean buySellStatus = intent.getExtras().getBoolean("BUY_SELL_STATUS_FIELD");
          if (buySellStatus){
          	setBuyMode();
          	sellButton.setBackgroundDrawable(null);
          } else {
          	setSellMode();
          	buyButton.setBackgroundDrawable(null);
          }
          buyButton.setEnabled(false);
          sellButton.setEnabled(false);
          stockCodeEdit.setEnabled(false);
          tradeTypeLabel.setVisibility(View.INVISIBLE);
          tradeTypeSpinner.setVisibility(View.INVISIBLE);
          tradeTypeSpinner.setEnabled(false);
          tradeTypeSpinner.setBackgroundDrawable(null);
          marketSpinner.setEnabled(false);
          marketSpinner.setBackgroundDrawable(null);
			
          selectMarket(market);

          // HKEX amendments wait for the quote reply to build the spinners. Other markets fill the
          // text fields directly from the intent values.
          if (market.equals("HKEX")){
		    requestStockInfo(editCode);
          }else{
            stockCodeEdit.setText(editCode);   
            priceSpinner.setVisibility(View.GONE);
            quantitySpinner.setVisibility(View.GONE);
            priceEdit.setVisibility(View.VISIBLE);
            quantityEdit.setVisibility(View.VISIBLE);
            priceEdit.setText(String.valueOf(editPrice));
            quantityEdit.setText(String.valueOf(editQuantity));          
          }
		 
		}else{
			resetForm();
			setBuyMode();
		}
		
		// After an intent action has been applied, the stored intent is replaced by emptyIntent.
		if (fromIntent){
			setLastIntent(emptyIntent);
		}
		
	}

	/**
	 * Posts a RefreshRunnable to the UI thread, so it can be called from any thread.
	 */
	protected final void refreshAfterOrder() {
		runOnUiThread(new RefreshRunnable(this));
	}
	
	@Override
	public void onClick(View arg0) {
		// Refresh needs a non-blank code; otherwise it shows the missing-code dialog 101.
		if (refreshButton == arg0) {
			if (stockCodeEdit.getText().toString().trim().equals("")){
				showDialog(101);
			}else{
				requestStockInfo(stockCodeEdit.getText().toString().trim());
			}
		} else if (sellButton == arg0) { // swap button clicked
			String ask = askPriceLabel.getText().toString();
			try{
				if (Float.valueOf(ask) == 0){ // no last price, use cur price
		    	  if (nominalTextView != null){
		    	    ask = nominalTextView.getText().toString();    	        
		    	    ask = snapPriceToTick(ask);
		    	  }
		        }				
			}catch (Exception e){
				// do nothing
			}
            BigDecimal dec = parseDecimal(ask);
            if (dec != null){
              populatePrices(dec, toTickPrice(Float.valueOf(ask)));
            }
            
			setSellMode();
		} else if (buyButton == arg0) {
			String bid = bidPriceLabel.getText().toString();
			try{
				if (Float.valueOf(bid) == 0){ // no last price, use cur price
		    	  if (nominalTextView != null){
		    	    bid = nominalTextView.getText().toString();    	        
		    	    bid = snapPriceToTick(bid);
		    	  }
		        }				
			}catch (Exception e){
				// do nothing
			}
            BigDecimal dec = parseDecimal(bid);
            if (dec != null){
              populatePrices(dec, toTickPrice(Float.valueOf(bid)));
            }
			setBuyMode();
		} else if (okButton == arg0) {
			if (stockCodeEdit.getText().toString().trim().equals("")){
				super.showDialog(101);
			}else{
			  if (priceEdit.isShown()){
				if (priceEdit.getText().toString().trim().equals("")){
				  super.showDialog(102);
				  return;
				}else if (quantityEdit.getText().toString().trim().equals("")){
				  super.showDialog(103);
				  return;
				}
			  }
			  showDialog(100);
			}
		}
	}
	
	/**
	 * Dialog ids: 100 is the order confirmation, 101 to 103 are the missing code, price and
	 * quantity errors, and 104 and 105 are the quantity and price input dialogs.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 100:
			// The OrderConfirmDialog is made once with the language code and reused;
			// onPrepareDialog fills in the order each time.
			if (orderDialog == null) {
				orderDialog = new OrderConfirmDialog(getLanguageCode().toUpperCase());
			}
			
			dialog = orderDialog.createDialog(this);
			
			break;
		case 101:
		case 102:
		case 103:
			String hintStr = null; 
			
			if (id == 101){
				hintStr = getResources().getString(
						R.string.bs_trading_ui_error_dialog_no_stock_code_inputed);
			} else if (id == 102){
				hintStr = getResources().getString(
						R.string.bs_trading_ui_error_dialog_no_price_inputed);
			} else {
				hintStr = getResources().getString(
						R.string.bs_trading_ui_error_dialog_no_quantity_inputed);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(
					getResources().getString(
							R.string.bs_trading_ui_error_dialog_error_inputed))
					.setMessage(hintStr)
					.setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.bs_ok),
							new OkDialogClickListener(this));
			dialog = builder.create();

			break;
		case 104:
		case 105:
			
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.bs_trading_ui_qinput_dialog_layout);
			EditText inputEdit = (EditText) dialog
					.findViewById(R.id.edtxt_input);
			Button conformationButton = (Button) dialog.findViewById(R.id.btn);
			if (id == 104) {
				dialog.setTitle(R.string.bs_csyjdsl);
				conformationButton
						.setOnClickListener(new QuantityInputConfirmListener(this, inputEdit,
								dialog));
			} else {
				dialog.setTitle(R.string.bs_csyjdgk);
				// Only the price dialog, 105, accepts decimals.
				inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				conformationButton
						.setOnClickListener(new QuantityInputCancelListener(this, inputEdit,
								dialog));
			}
			
			break;
		default: 
		  dialog = super.onCreateDialog(id);
		}

		return dialog;
	}
	
	@Override
	public void onDestroy(){
		// Clears the listeners set in setupContent so the views no longer hold this screen.
		super.onDestroy();
		refreshButton.setOnClickListener(null);
		buyButton.setOnClickListener(null);
		sellButton.setOnClickListener(null);
		quantitySpinner.setOnLongClickListener(null);
		priceSpinner.setOnLongClickListener(null);
	}
	
	/**
	 * Only market-spinner changes are handled. A change hides the delay labels, resets the trade
	 * types and shows the text fields. HKEX also clears the quote to placeholders, forgets
	 * lastStockCode and allows only digits in the code field.
	 */
	@Override
	public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
		if (marketSpinner == arg0){
			marketSelections++;
			if (marketSelections > 0){
				bidDelayLabel.setVisibility(View.GONE);
				askDelayLabel.setVisibility(View.GONE);
				nominalDelayLabel.setVisibility(View.GONE);
				
	          if (isHkMarket()){
				// HKEX				
				stockCodeEdit.setFocusable(false);
	            

				ArrayAdapter newAdapter = ArrayAdapter.createFromResource(this, R.array.trading_ui_hk_tradetype_spinner_array, android.R.layout.simple_spinner_item);
				newAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				
				updateQuote("--",
						"----",
						"0",
						"-- --",
						"--",
						"--",
						"----");

				
				tradeTypeSpinner.setAdapter(newAdapter);
				tradeTypeSpinner.setSelection(0);
				tradeTypeSpinner.invalidate();
				quotyFrame.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.VISIBLE);
				stockNameLabel.setText("");
				stockNameLabel.setVisibility(View.VISIBLE);
				stockCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			    lastStockCode = "";
			    
			    priceSpinner.setVisibility(View.GONE);
		        quantitySpinner.setVisibility(View.GONE);
		        quantityEdit.setVisibility(View.VISIBLE);
		        priceEdit.setVisibility(View.VISIBLE);
			  }else{
				ArrayAdapter newAdapter;
                // The code field cannot take focus for HKEX, SH-B and SZ-B; it stays focusable
                // only for the other markets.
                if (isShBMarket() || isSzBMarket()){
                	stockCodeEdit.setFocusable(false);
                }else{
				    stockCodeEdit.setFocusable(true);
				    stockCodeEdit.setFocusableInTouchMode(true);
                }
				newAdapter = ArrayAdapter.createFromResource(this, R.array.trading_ui_other_tradetype_spinner_array, android.R.layout.simple_spinner_item);
				newAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				tradeTypeSpinner.setAdapter(newAdapter);
				tradeTypeSpinner.setSelection(0);
				tradeTypeSpinner.invalidate();
				quotyFrame.setVisibility(View.GONE);
				refreshButton.setVisibility(View.GONE);
				stockNameLabel.setVisibility(View.INVISIBLE);
				stockCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			    
		        priceSpinner.setVisibility(View.GONE);
		        quantitySpinner.setVisibility(View.GONE);
		        quantityEdit.setVisibility(View.VISIBLE);
		        priceEdit.setVisibility(View.VISIBLE);
			  }
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// The quantity spinner always opens its input dialog. The price spinner does so only when
		// the nominal price parses as a number; otherwise it returns false, so the long click is
		// not consumed.
		if (v == quantitySpinner){
			showDialog(104);
			return true;
		}else if ((v == priceSpinner) && (nominalTextView != null)){
			String price = nominalTextView.getText().toString();		
			try {
				Float.parseFloat(price);
				showDialog(105);
				return true;
			} catch (Exception e) {		
			}
		}
		return false;
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 100:
		
			// The values come from the spinners when they are shown and from the text fields
			// otherwise. They match how the form was last built.
			String stockCode = stockCodeEdit.getText().toString().trim();
			String stockName = stockNameLabel.getText().toString();			
			
			String tradeType = tradeTypeSpinner.getSelectedItem().toString();
			String market = (String)marketCodes.get(marketSpinner.getSelectedItem().toString());
			String marketName = marketSpinner.getSelectedItem().toString();
			
			String priceValue, quantityValue;
			if (priceSpinner.isShown()){
			  priceValue = priceSpinner.getSelectedItem().toString();
			  quantityValue = quantitySpinner.getSelectedItem().toString();
			}else{
			  priceValue = priceEdit.getText().toString().trim();
			  quantityValue = quantityEdit.getText().toString().trim();
			}			
			// A stock name belongs to the last quoted code, so it is blanked if the code was
			// retyped since; edit mode keeps it because its code is locked.
			if (!lastStockCode.equals(stockCode) && (!editMode)) {
				stockName = "";
			}
			// Only HKEX orders carry the stock name; other markets always send an empty name.
			if (isHkMarket()) {
				if (!editMode){
				  orderDialog.setOrder(buyMode, stockCode,
						stockName,
						priceValue,
						quantityValue, marketName, market, tradeType, fromIntent);
				}else{
				  orderDialog.setAmendment(buyMode, stockCode,
						stockName,
						priceValue,
						quantityValue, marketName, market, transactionId);
				}
			} else {
				if (!editMode){
				  orderDialog.setOrder(buyMode, stockCode,
						"",
						priceValue,
						quantityValue, marketName, market, tradeType, fromIntent);
				}else{
				  orderDialog.setAmendment(buyMode, stockCode,
						"",
						priceValue,
						quantityValue, marketName, market, transactionId);
				}
            }
			break;
			
		case 104:
		case 105:
			// Empties the input box each time dialog 104 or 105 is shown, because the dialog
			// object is reused.
			EditText inputEdit = (EditText) dialog.findViewById(R.id.edtxt_input);
			inputEdit.setText("");
			break;
		}
	}
}

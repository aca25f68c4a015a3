/*
 * Runs an order-entry screen. It loads the list of exchanges, fetches a quote for the chosen
 * symbol, offers price and quantity choices built from that quote, and sends an order request once
 * the user confirms it. Quote requests go out through RequestTask tagged with a procedure string,
 * and each reply comes back through getItems, which parses the raw text for that tag into
 * QuoteData, and then handleResult, which fills the views and rebuilds the choice lists. The
 * markets list, the current quote, the price and quantity lists behind the adapters and the
 * selected indices into them are shared by almost every method. All dialog clicks arrive in one
 * onClick(DialogInterface, int) that branches on dialogState, so every dialog must set dialogState
 * before it is shown. HKEX uses one set of views and the other markets use the "_other" views, and
 * selectMarket switches between the two sets.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.EnterpriseStore;
import com.valletro.android.NumberFormats;
import com.valletro.android.CallbackAdapter;
import com.valletro.android.SettingsHelper;
import com.valletro.android.model.Holding;
import com.valletro.android.model.MemberInfo;
import com.valletro.android.model.QuoteData;
import com.valletro.android.model.TradingSettings;
import com.valletro.android.bs.R;
import com.valletro.android.view.OnCodeInputListener;
import com.valletro.android.view.StockCodeDialog;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.RequestTask;
import com.valletro.net.Request;
import com.valletro.net.Snapshot;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Presents the Enterprise Trading screen where the user enters and submits
 * orders for the configured markets.
 */
public class EnterpriseTradingActivity extends EnterpriseBaseActivity
    implements DialogInterface.OnClickListener, AdapterView.OnItemSelectedListener,
    OnCodeInputListener {

    /**
     * Values of dialogState. onClick(DialogInterface, int) and the confirm dialog's right button
     * branch on them to tell which dialog produced a click, so a new dialog needs its own value
     * set before show().
     */
    private static final int STATUS_CONFIRM_ORDER = 1;
    private static final int STATUS_ORDER_SUBMITTED = 2;
    private static final int STATUS_TRADING_QTY = 3;
    private static final int STATUS_TRADING_PRICE = 4;
    private static final int STATUS_TRADING_QTY_INPUT = 5;
    private static final int STATUS_TRADING_PRICE_INPUT = 6;
    private static final int STATUS_TRADING_MARKET = 7;
    
    /**
     * Parallel arrays loaded from resources in onCreate and matched by index. tradingTypes holds
     * the labels shown in the spinner and in tradingTypeView, and tradingTypeSymbols holds the
     * codes stored in tradingSettings and sent with HKEX orders.
     */
    private String[] tradingTypes;
    private String[] tradingTypeSymbols;
    
    /**
     * The two side toggles are kept mutually exclusive by selectSide. buyToggle.isChecked() is the
     * single side test used by pricing, quantity, dialog colouring and order code, so sellToggle's
     * own state is read in only one place.
     */
    ToggleButton buyToggle;
    private ToggleButton sellToggle;
    private Button refreshButton;
    private Button confirmButton;
    
    private TextView lastLabelView;
    /**
     * Holds the symbol for HKEX and the SHA, SH, SZ and SZA markets. handleResult writes the
     * quoted symbol back into it, and the confirm button reads it as the order symbol for those
     * markets.
     */
    private TextView symbolInput;
    private TextView nameView;
    private TextView lastPriceView;
    private TextView riseDropView;
    private TextView bidDelayView;
    private TextView bidPriceView;
    private TextView askDelayView;
    private TextView askPriceView;
    private TextView updateTimeView;
    private TextView updateMethodView;
    private TextView marketView;
    private TextView tradingTypeView;
    private TextView tradingPriceView;
    private TextView tradingQtyView;
    private TextView tradingPriceOtherView;
    private TextView tradingQtyOtherView;
    /**
     * Shows the quote count returned with snapshot and status replies. lookupSymbol reads this
     * text back and sends no mainland snapshot request while it reads "0".
     */
    private TextView quoteMeterView;
    
    /**
     * Created on the first tap of layout_input and reused after that. onDestroy dismisses it.
     */
    private StockCodeDialog inputDialog;
    private EditText priceEdit;
    private EditText qtyEdit;
    private EditText passwordInput;    

    private Spinner typeSpinner;

    /**
     * The last quote accepted from a "26" or "0" reply. The tick ladder, the lot list and the
     * sell-all holdings lookup all read from it, and it stays null until such a reply arrives,
     * which is why showConfirmDialog refuses HKEX orders before then.
     */
    private QuoteData quote;

    /**
     * marketAdapter feeds the market picker. priceAdapter, buyQtyAdapter and sellQtyAdapter wrap
     * priceValues, quantityValues and quantityLabels themselves, so refilling those lists changes
     * what the next picker shows without creating new adapters.
     */
    private ArrayAdapter marketAdapter;
    private ArrayAdapter typeAdapter;
    private ArrayAdapter priceAdapter;
    private ArrayAdapter buyQtyAdapter;
    private ArrayAdapter sellQtyAdapter;
    
    /**
     * quantityValues holds the plain sizes, and quantityLabels holds the same sizes, preceded by
     * an "all" label when the screen was opened for a symbol. The buy adapter shows the values and
     * the sell adapter shows the labels, so the same index can mean different sizes on the two
     * sides.
     */
    private List quantityValues = new Vector();
    private List quantityLabels = new Vector();
    /**
     * Price ladder strings with three decimals, in ascending order. priceIndex points at the entry
     * built from the current bid or ask.
     */
    private List priceValues = new Vector();
    /**
     * One map per exchange with "name" and "code" keys, built in onCreate. When it is empty, every
     * is*Market check returns its default without looking anything up.
     */
    private ArrayList markets = new ArrayList();
    /**
     * Indices of the current choice in the price and quantity pickers. A value of -1 marks a value
     * typed by hand; the picker then opens with nothing checked, and the side toggles skip
     * carrying the choice over.
     */
    private int priceIndex = 0;
    private int buyQtyIndex = 0;
    private int sellQtyIndex = 0;
    private int quantityOffset = 0;

    /**
     * The order as captured from the views when the confirm button is pressed. showConfirmDialog
     * and submitOrder both read these strings, so the resend from onLoaded uses the same values
     * the user confirmed.
     */
    private String orderSymbol;
    private String orderPrice;
    private String orderQty;
    String lastMessage = "";
    /**
     * Quantity from the launching intent, or -1. The lot fill methods shift the default selection
     * to the matching lot once and then reset this to -1, so later refills leave the selection
     * alone.
     */
    private long presetQuantity = -1; 

    /**
     * True when the intent carried a symbol. It adds the "all" sell label, makes requestQuote
     * fetch positions first on HKEX, and makes the select-quantity methods look up the held
     * quantity for index 0.
     */
    private boolean fromSymbolExtra = false;

    /**
     * Tells the shared click handlers which dialog is answering. It is set just before each dialog
     * is shown, and markOrderSubmitted sets it after an order reply.
     */
    int dialogState;
    /**
     * Set when an order error has been posted for display.
     */
    boolean errorShown = false;
    /**
     * True while the soft keyboard covers the screen and the powered-by view is hidden
     * (KeyboardVisibilityListener).
     */
    boolean keyboardShown = false;
    /**
     * Set in onCreate for users who are not logged in but have access level 1. It hides the delay
     * labels and makes onCreate send the "58" status request.
     */
    private boolean snapshotEnabled = false;
    /**
     * Positions filled by updateHoldings. They are read only when "all" is chosen on the sell
     * side, to find the held quantity of the quoted symbol.
     */
    List holdings = new Vector();

    // Field delimiters of the snapshot quote feed
    char fileSeparator = '\u001c';
    /**
     * getItems splits on these from the outermost to the innermost level: file, then group, then
     * record, then unit. It takes the first token at each level.
     */
    char groupSeparator = '\u001d';
    char recordSeparator = '\u001e';
    char unitSeparator = '\u001f';

    /**
     * From the intent's is_sell_all extra. On the first quote, handleResult selects index 0 on the
     * sell side when this is set, which is the "all" label if the screen was opened for a symbol,
     * and index 1 when it is not.
     */
    boolean sellAllFlag = false;
    /**
     * Set after the first accepted quote applies a default quantity. From then on, the fill
     * methods keep the user's indices instead of resetting them to 0.
     */
    boolean defaultQuantityChosen = false;

    /**
     * Callbacks bound to this activity. positionCallback receives the positions request from
     * requestQuote, and orderListener receives the order request from submitOrder.
     */
    protected CallbackAdapter positionCallback = new TradingPositionCallback(this);
    protected CallbackAdapter sessionCallback = new TradingOrderCallback(this);
    protected CallbackAdapter orderListener = new TradingMessageCallback(this);
    /**
     * Registered in onResume and unregistered in onPause. receiverRegistered keeps onPause from
     * unregistering a receiver that is not registered.
     */
    BroadcastReceiver receiver = new TradingResponseReceiver(this);
    boolean receiverRegistered = false;

    /**
     * Built in onCreate with this activity as its OK listener. onPause dismisses it if it is
     * showing.
     */
    private Dialog passwordDialog;

    /**
     * Compares the saved market's display name with the SZA string resource. An unknown market
     * code maps to index 0 through indexOfMarket, so the first market's name is compared instead.
     * Returns false when no markets were loaded.
     */
    private boolean isSzaMarket()
    {
        boolean adaptor = false;

        if(markets.size() == 0)
        {
        	return adaptor;
        }

        adaptor = ((String)((Map)(markets.get(
        		indexOfMarket(tradingSettings.getMarketCode())))).get("name")).equals(
          		    getString(R.string.enterprise_trading_market_sza));  

        return adaptor;
    }

    /**
     * Same name test as isSzaMarket, against the SZ string resource. Returns false with no
     * markets.
     */
    private boolean isSzMarket()
    {
        boolean adaptor = false;

        if(markets.size() == 0)
        {
        	return adaptor;
        }

        adaptor = ((String)((Map)(markets.get(
        		indexOfMarket(tradingSettings.getMarketCode())))).get("name")).equals(
        			    getString(R.string.enterprise_trading_market_sz));  

        return adaptor;
    }

    /**
     * Returns price increment for specific symbol.
     */
    private float tickSize(String symbol, float price, boolean downward) {
        float increment = 0.0f;

        // Lowercases the symbol and strips the .hk and .sh suffixes, so "0005.HK" and "5" both
        // parse to 5 and match the list entries below. A symbol that is not numeric after
        // stripping throws NumberFormatException to the caller, whose catch ends the ladder build.
        symbol = symbol.toLowerCase().replace(".hk", "").replace(".sh", "");

        // Symbols listed by getSpreadTable3Stocks use a fixed step of 0.05, whatever the price or
        // direction.
        List specialCodes = settings.getSpreadTable3Stocks();
        Iterator iter = specialCodes.iterator();
        while (iter.hasNext()) {
            String code = (String) iter.next();
            code = code.toLowerCase().replace(".hk", "").replace(".sh", "");

            if(Integer.parseInt(code) == Integer.parseInt(symbol)) {
                increment = 0.05f;

                return increment;
            }
        }

        // For other symbols the shared spread table supplies the step. downward asks for the bid
        // spread at this price and is used when stepping the ladder down; otherwise the ask spread
        // is used.
        if(downward) {
            increment = EnterpriseBaseActivity.getSpreadTable().getBidSpread(price);
        }
        else {
            increment = EnterpriseBaseActivity.getSpreadTable().getAskSpread(price);
        }

        return increment;
    }

    /**
     * Fills lot quantity choices based on received quote data and user settings.
     */
    private void fillLotQuantities() {
        // The lot size is parsed before the lists are cleared. A lot size that does not parse
        // throws there, and the catch leaves the previous lists untouched.
        QuoteData qData = quote;

        if(qData != null) {
        	try {
            int boardLot = Integer.parseInt(quote.getLotSize());

            quantityValues.clear();
            quantityLabels.clear();

            // Indices are reset only before the first default is chosen. After that they keep
            // pointing at the user's last pick in the rebuilt lists.
            if(!defaultQuantityChosen) {
                buyQtyIndex = 0;
                sellQtyIndex = 0;
            }

            // The "all" label goes first in quantityLabels only, so on the sell side label i+1
            // holds the same size as value i.
            if(fromSymbolExtra) {
                quantityLabels.add(getString(R.string.enterprise_all));
            }

            // Offers 50 multiples of the board lot. With a lot of 500 the entries run 500, 1000
            // and so on up to 25000, each passed through quantityFormat.
            for(int i = 0; i < 50; i++) {
                quantityValues.add(NumberFormats.quantityFormat.format((i + 1) * boardLot));
                quantityLabels.add(NumberFormats.quantityFormat.format((i + 1) * boardLot));

                // When the preset equals lot i+1, both indices are shifted by i from where they
                // stand. For example, a preset of 1500 with a lot of 500 matches at i = 2 and adds
                // 2.
                if(presetQuantity == (i + 1) * boardLot) {
                    presetQuantity = -1;
                    buyQtyIndex += i;
                    sellQtyIndex += i;
                }
            }
        	} catch (Exception e) {}
        }
    }

    /**
     * Variant of fillLotQuantities for the SHA and SZA snapshot path. It uses fixed steps of 100
     * shares instead of the quote's lot size, inserts the "all" label at position 0, and bumps
     * sellQtyIndex by one so the sell side still points at a real size. A preset match adds i to
     * both indices, as in the lot version, and any runtime error is swallowed, leaving the lists
     * as far as they got.
     */
    private void fillQuantityOptions(QuoteData qData) {
        if(qData != null) {
        	try {
            quantityValues.clear();
            quantityLabels.clear();

            if(!defaultQuantityChosen) {
                buyQtyIndex = 0;
                sellQtyIndex = 0;
            }

            if(fromSymbolExtra) {
                quantityLabels.add(0, getString(R.string.enterprise_all));
                sellQtyIndex++;
            }

            for(int i = 0; i < 50; i++) {
                quantityValues.add(NumberFormats.quantityFormat.format((i + 1) * 100));
                quantityLabels.add(NumberFormats.quantityFormat.format((i + 1) * 100));

                if(presetQuantity == (i + 1) * 100) {
                    presetQuantity = -1;
                    buyQtyIndex += i;
                    sellQtyIndex += i;
                }
            }
        	} catch (Exception e) {}
        }
    }

    /**
     * Fills price ladder choices based on received quote data and user settings.
     */
    private void fillPriceLadder() {
        // Builds the HKEX price ladder from the current quote. It walks down by tick from the
        // start price, adds the start price, then walks up, and finally points priceIndex at the
        // start.
        QuoteData qData = quote;

        if(qData != null) {
        	try {
            float curPrice;

            // The start price is the bid on the buy side and the ask on the sell side. It falls
            // back to the last price when that side parses to 0.
            if(buyToggle.isChecked()) {
                curPrice = AppUtils.parseAbbreviatedNumber(quote.getBidPrice());
            }
            else {
                curPrice = AppUtils.parseAbbreviatedNumber(quote.getAskPrice());
            }

            if(curPrice == 0) {
                curPrice = AppUtils.parseAbbreviatedNumber(quote.getLastPrice());
            }

            priceValues.clear();

            int qtyCount = 50;
            int i;

            // Walks down one tick at a time, inserting at the front so the list stays ascending.
            // It stops at a tick that is not positive or a price that is not positive.
            for(i = qtyCount; i > 0; i--) {
                float increment = tickSize(quote.getSymbol(), curPrice, true);

                if(increment > 0) {
                    curPrice -= increment;

                    if(curPrice > 0) {
                        priceValues.add(0, AppUtils.formatWithPattern(curPrice, "0.000"));
                    }
                    else {
                        break;
                    }
                }
                else {
                    break;
                }
            }

            // i is the number of steps left when the walk stopped, so preCount is how many prices
            // sit below the start. With a start of 10.00 and ticks of 0.02, all 50 steps stay
            // positive, i ends at 0 and preCount is 50.
            int preCount = 50 - i;

            // The start price is read again because the downward walk changed curPrice.
            if(buyToggle.isChecked()) {
                curPrice = AppUtils.parseAbbreviatedNumber(quote.getBidPrice());
            }
            else {
                curPrice = AppUtils.parseAbbreviatedNumber(quote.getAskPrice());
            }

            if(curPrice == 0) {
                curPrice = AppUtils.parseAbbreviatedNumber(quote.getLastPrice());
            }

            priceValues.add(AppUtils.formatWithPattern(
                    curPrice, "0.000"));

            // Adds up to 100 - preCount prices above the start, so the ladder holds at most 101
            // entries. Each step re-parses the price rounded to three decimals, so float drift
            // does not build up, and the tick is looked up for the rounded price.
            for(int j = preCount; j < 100; j++) {
                float rounded = Float.parseFloat(AppUtils.formatWithPattern(curPrice, "0.000"));

                curPrice = rounded + tickSize(quote.getSymbol(), rounded, false);

                if(curPrice > 0) {
                    priceValues.add(AppUtils.formatWithPattern(
                        curPrice, "0.000"));
                }
                else {
                    break;
                }
            }

            // Points the selection at the start price, which sits right after the preCount lower
            // entries.
            priceIndex = preCount;
        	} catch (Exception e) {}
        }
    }

    /**
     * Variant of fillPriceLadder for the SHA and SZA snapshot path. It takes prices from the given
     * quote and uses a fixed step of 0.01 in both directions, giving the same layout: preCount
     * prices below, the start price, then up to 100 - preCount above. With a start of 5.00, all 50
     * downward steps stay positive, so the start sits at index 50 with 50 entries above it.
     */
    private void fillPriceOptions(QuoteData qData) {
        if(qData != null) {
        	try {
            float curPrice;

            if (buyToggle.isChecked()) {
                curPrice = AppUtils.parseAbbreviatedNumber(qData.getBidPrice());
            }
            else {
                curPrice = AppUtils.parseAbbreviatedNumber(qData.getAskPrice());
            }

            if (curPrice == 0) {
                curPrice = AppUtils.parseAbbreviatedNumber(qData.getLastPrice());
            }

            priceValues.clear();

            int qtyCount = 50;
            int i;

            for(i = qtyCount; i > 0; i--) {
                float increment = 0.01f;

                if(increment > 0) {
                    curPrice -= increment;

                    if(curPrice > 0) {
                        priceValues.add(0, AppUtils.formatWithPattern(curPrice, "0.000"));
                    }
                    else {
                        break;
                    }
                }
                else {
                    break;
                }
            }

            int preCount = 50 - i;

            if (buyToggle.isChecked()) {
                curPrice = AppUtils.parseAbbreviatedNumber(qData.getBidPrice());
            }
            else {
                curPrice = AppUtils.parseAbbreviatedNumber(qData.getAskPrice());
            }

            if(curPrice == 0) {
                curPrice = AppUtils.parseAbbreviatedNumber(qData.getLastPrice());
            }

            priceValues.add(AppUtils.formatWithPattern(curPrice, "0.000"));

            for(int j = preCount; j < 100; j++) {
                curPrice = Float.parseFloat(AppUtils.formatWithPattern(curPrice, "0.000"));
                float increment = 0.01f;

                curPrice += increment;

                if(curPrice > 0) {
                    priceValues.add(AppUtils.formatWithPattern(curPrice, "0.000"));
                }
                else {
                    break;
                }
            }

            priceIndex = preCount;
        	} catch (Exception e) {}
        }
    }

    /**
     * Stores the received position list and reloads the current quote.
     */
    static void updateHoldings(EnterpriseTradingActivity activity, Snapshot table) {
        // Replaces every holding with the table's records, moving the table's cursor to each
        // record in turn.
        int count = table.getRecordCount();

        activity.holdings.clear();

        ArrayList codes = new ArrayList();

        for(int i = 0; i < count; i++) {
            table.setCurrentRecord(i);

            Holding holding = new Holding();
            holding.setName(table.getName());
            holding.setSymbol(table.getSymbol());
            holding.setAveragePrice(table.getAveragePrice());

            // A negative quantity is stored as 0, so the sell-all lookup never shows a negative
            // size.
            if(table.getQuantity() >= 0) {
                holding.setQuantity(table.getQuantity());
            }
            else {
                holding.setQuantity(0);
            }

            activity.holdings.add(holding);

            // A symbol that is not an integer is left out of codes, but its holding is still kept.
            try {
                codes.add(Integer.valueOf(Integer.parseInt(table.getSymbol())));
            }
            catch(Exception e) {
                // Do nothing
            }
        }

        // Once the positions are stored, the quote for the latest code is loaded, so the later
        // handleResult pass runs with holdings in place.
        activity.loadQuote();
    }

    /**
     * Static bridge that lets code holding this activity reach the base class's showException
     * through a private helper.
     */
    static void forwardException(EnterpriseTradingActivity activity, Exception e) {
        activity.superHandleException(e);
    }

    /**
     * Static bridge that passes a message to the base class's showErrorIfNotNull.
     */
    static void forwardProgressMessage(EnterpriseTradingActivity activity, String message) {
        activity.superShowProgressMessage(message);
    }

    /**
     * Static bridge that passes a title and message to the base class's showMessage.
     */
    static void forwardAlert(EnterpriseTradingActivity activity, String title, String message) {
        activity.superShowAlert(title, message);
    }

    /**
     * Marks that an order reply arrived. The next right-button press on the dialog then opens the
     * order status screen instead of sending the order again.
     */
    static void markOrderSubmitted(EnterpriseTradingActivity activity) {
        activity.dialogState = STATUS_ORDER_SUBMITTED;
    }

    /**
     * Shows an order error. It hides progress, sets the base class's title and message fields, and
     * reposts messageRunnable, removing any pending post first so only one runs. errorShown
     * records that this happened.
     */
    static void showOrderError(EnterpriseTradingActivity activity, String message) {
        activity.errorShown = true;
        activity.dismissProgress();
        activity.title = activity.getString(R.string.error);
        activity.message = message;
        activity.handler.removeCallbacks(activity.messageRunnable);
        activity.handler.post(activity.messageRunnable);
    }

    /**
     * Shows a server notice (error codes starting "Msg") as a confirm dialog. Either button calls
     * onLoaded, which sends the order again with field 162 = "N".
     */
    static void showInfoMessage(EnterpriseTradingActivity activity, String message) {
        activity.dismissProgress();
        activity.finishing = true;
        activity.title = activity.getString(R.string.enterprise_trading_confirm_order_title);
        activity.message = message;
        // Removing the pending post first keeps a single messageRunnable queued when notices
        // arrive back to back.
        activity.handler.removeCallbacks(activity.messageRunnable);
        activity.handler.post(activity.messageRunnable);
    }

    /**
     * Exposes the base class's dismiss listener to static callers.
     */
    static DialogInterface.OnDismissListener dismissListenerOf(EnterpriseTradingActivity activity) {
        return activity.superGetDismissListener();
    }

    /**
     * Switches the screen to the market at index. It clears the value lists so stale choices from
     * the previous market cannot be picked, shows either the HKEX view set or the "_other" set,
     * and decides whether the snapshot panel is visible from the member's access level or quote
     * levels. It needs refreshButton, nameView, marketView and symbolInput to be assigned, which
     * onCreate does before calling it.
     */
    private void selectMarket(int index) {
    	quantityValues.clear();
    	quantityLabels.clear();
    	priceValues.clear();

        // member may be null, and each check below tests for that before reading its levels.
        MemberInfo member = ((MWinner)getApplication()).getAccountInfo();

        marketView.setText((CharSequence)((Map)(markets.get(index))).get("name"));

        if(((String)((Map)(markets.get(index))).get("code")).equals(
                "HKEX")) {
            findViewById(R.id.layout_trading_type).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_trading_type_other).setVisibility(View.GONE);
            findViewById(R.id.layout_trading_price).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_trading_price_other).setVisibility(View.GONE);
            findViewById(R.id.layout_trading_qty).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_trading_qty_other).setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            findViewById(R.id.text_view_name_other).setVisibility(View.GONE);
            findViewById(R.id.layout_market_hk_info).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_market_other_info).setVisibility(View.GONE);

            // performClick runs the refresh branch of onClick(View), which calls
            // requestQuote(false) for the new HKEX selection.
            refreshButton.performClick();

            if(member != null && member.getAccessLevel() == 1) {
                findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
            }
            else {
                findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.GONE);
            }
            
        }
        else {
                ((TextView)findViewById(R.id.text_view_name_other)).setText("");
                ((EditText)findViewById(R.id.layout_input_other)).setText("");

                ((TextView)findViewById(R.id.text_view_last_price_other)).setText("");
                ((TextView)findViewById(R.id.text_view_rise_drop_other)).setText("");
                ((TextView)findViewById(R.id.text_view_bid_price_other)).setText("");
                ((TextView)findViewById(R.id.text_view_ask_price_other)).setText("");
                ((TextView)findViewById(R.id.text_view_update_method_other)).setText("");
                ((TextView)findViewById(R.id.text_view_update_time_other)).setText("");
                ((TextView)findViewById(R.id.text_view_trading_price_other)).setText("");
                ((TextView)findViewById(R.id.text_view_trading_qty_other)).setText("");
            findViewById(R.id.layout_trading_type).setVisibility(View.GONE);
            findViewById(R.id.layout_trading_type_other).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_trading_price).setVisibility(View.GONE);
            findViewById(R.id.layout_trading_price_other).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_trading_qty).setVisibility(View.GONE);
            findViewById(R.id.layout_trading_qty_other).setVisibility(View.VISIBLE);
            nameView.setVisibility(View.INVISIBLE);
            findViewById(R.id.text_view_name_other).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_market_hk_info).setVisibility(View.GONE);
            findViewById(R.id.layout_market_other_info).setVisibility(View.VISIBLE);
            findViewById(R.id.quote_other_cover).setVisibility(View.VISIBLE);

            // SHA shows the snapshot panel only when the member's SH quote level is positive.
            if(isShaMarket()) {
                if(member != null && member.getShQuoteLevel() > 0) {
                    findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
                }
                else {
                    findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.GONE);
                }
            }
            else {
                findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.GONE);
            }

            // This second check can override the first. For SZA it decides by the SZ quote level;
            // for a market that is neither SZA nor SHA it hides the panel again, and for SHA it
            // keeps the first check's result.
            if(isSzaMarket()) {
                if(member != null && member.getSzQuoteLevel() > 0) {
                    findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
                }
                else {
                    findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.GONE);
                }
            }
            else if(!isShaMarket()) {
                findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.GONE);
            }
        }

        // The market code, not its display name, picks the input style. HKEX, SHA, SH and SZA use
        // the tap-to-enter code field; other markets use the free-text field.
        if(((String)((Map)(markets.get(index))).get("code")).equals(
                        "HKEX") || ((String)((Map)(markets.get(index))).get("code")).equals(
                        "SHA") || ((String)((Map)(markets.get(index))).get("code")).equals(
                        "SH") || ((String)((Map)(markets.get(index))).get("code")).equals(
                        "SZA")
                ) {
            // Clears the symbol so a code from the previous market is not reused.
            symbolInput.setText("");

            findViewById(R.id.layout_input).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_input_other).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.layout_input).setVisibility(View.GONE);
            findViewById(R.id.layout_input_other).setVisibility(View.VISIBLE);
        }
    }

	public final void refreshByMarket()
	{
		if(!isUsMarket() && !isShaMarket())
		{
			isSzaMarket();
		}
	}

    /**
     * Tests the saved market's code against HKEX. Unlike the name-based checks, it returns true
     * when no markets were loaded, so an empty exchange list behaves as HKEX.
     */
    private boolean isHkMarket() {
        boolean result = true;

        if(markets.size() == 0) {
            return result;
        }
        
        result = ((String)((Map)(markets.get(
        		indexOfMarket(tradingSettings.getMarketCode())))).get("code")).equals(
        			"HKEX");  

        return result;
    }

    /**
     * Name-based check against the US string resource. Returns false with no markets.
     */
    private boolean isUsMarket() {
        boolean result = false;

        if(markets.size() == 0) {
            return result;
        }
        
        result = ((String)((Map)(markets.get(
        		indexOfMarket(tradingSettings.getMarketCode())))).get("name")).equals(
        			getString(R.string.enterprise_trading_market_us));  

        return result;
    }

    /**
     * Name-based check against the SHA string resource. Returns false with no markets.
     */
    private boolean isShaMarket() {
        boolean result = false;

        if(markets.size() == 0) {
            return result;
        }
        
        result = ((String)((Map)(markets.get(
        		indexOfMarket(tradingSettings.getMarketCode())))).get("name")).equals(
        			getString(R.string.enterprise_trading_market_sha));  

        return result;
    }

    /**
     * Name-based check against the SH string resource. Returns false with no markets.
     */
    private boolean isShMarket() {
        boolean result = false;

        if(markets.size() == 0) {
            return result;
        }
        
        result = ((String)((Map)(markets.get(
        		indexOfMarket(tradingSettings.getMarketCode())))).get("name")).equals(
        			getString(R.string.enterprise_trading_market_sh));  

        return result;
    }

    /**
     * Returns the position of type in tradingTypeSymbols, or 0 when it is absent, so an unknown
     * saved type shows the first option.
     */
    private int indexOfTradingType(String type) {
        int index = 0;
        
        for(int i = 0; i < tradingTypeSymbols.length; i++) {
            if(type.equals(tradingTypeSymbols[i])) {
                index = i;
                break;
            }
        }
        
        return index;
    }

    /**
     * Returns the position of the market with this code, or 0 when none matches. Every lookup by
     * the saved code therefore lands on some market as long as the list is not empty.
     */
    private int indexOfMarket(String marketCode) {
        int index = 0;

        for(int i = 0; i < markets.size(); i++) {
            if(marketCode.equals(((Map)(markets.get(i))).get("code"))) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Cancels any request in flight and asks for the latest code's quote: "26" when logged in and
     * "0" otherwise. Both replies are handled by the same branch of handleResult. When no latest
     * code is stored, it falls back to "1", storing and broadcasting that code first.
     */
    final void loadQuote() {
        String code = "1";

        // The most recent code is the latest code: the launching symbol, or the last quote shown.
        if(settings.getLatestCode() > 0) {
            code = String.valueOf(settings.getLatestCode());
        }
        else {
            settings.setLatestCode(Integer.parseInt(code));

            AppUtils.broadcastLatestCode(this, code);
            SettingsHelper.saveSettings(this, settings);
        }

        // Only one request is tracked in currentRequest, so the previous one is cancelled before
        // the reference is replaced.
        if(currentRequest != null) {
            currentRequest.cancelRequest();
        }

        MWinner application = (MWinner)getApplication();

        currentRequest = new RequestTask(this);

        if(application.isLoggedIn()) {
            currentRequest.execute(new String[] {
                "26",
                ServiceUrls.stockDetailUrl(application, code,
                        settings.getLanguage())
            });
        }
        else {
            currentRequest.execute(new String[] {
                "0",
                ServiceUrls.getSnapshotQuoteUrl(application, code,
                        settings.getLanguage())
            });
        }
    }

    /**
     * Routes a refresh by market. HKEX loads the quote directly, or first sends the positions
     * request (509) when the screen was opened for a symbol; US picks the "50" or "56" feed by
     * access level; SHA and SZA go through lookupSymbol. otherUsed forces the HKEX request even
     * with an empty symbol, and for SHA and SZA it reads the symbol from the free-text field
     * instead of symbolInput.
     */
    private void requestQuote(boolean otherUsed) {
        if(isHkMarket()) {
            if(!symbolInput.getText().equals("") || otherUsed) {
                loadingDialog.show();

                if(fromSymbolExtra) {
                    // The positions request carries the language code, account name, password and
                    // account type, and leaves field 151 blank.
                    Request details = EnterpriseBaseActivity.getServer().createRequest(positionCallback);

                    details.put(2,
                            AppConstants.LANGUAGE_CODES[settings.getLanguage()].toUpperCase());
                    details.put(0, super.getAccountName());
                    details.put(1, super.getPassword());
                    details.put(54, super.getAccountType());

                    details.put(151, "");
                    details.put(25, super.getAccountType());
                    details.put(20, "MB");

                    super.requestData((short) 509, details);
                }
                else {
                    loadQuote();
                }
            }
        }
        else if(isUsMarket()) {
            String code = ((EditText)findViewById(R.id.layout_input_other)).
                    getText().toString();

            MemberInfo member = ((MWinner)getApplication()).getAccountInfo();

            loadingDialog.show();

            currentRequest = new RequestTask(this);

            // member is used here without a null check, so this branch needs account info to be
            // loaded. Access level 0 gets the "50" feed and any other level gets the "56" feed.
            if(member.getAccessLevel() == 0) {
                currentRequest.execute(new String[] {
                    "50",
                    ServiceUrls.getUSQuoteUrl(settings.getLanguage(), code)
                });
            }
            else {
                currentRequest.execute(new String[] {
                    "56",
                    ServiceUrls.getSingleQuoteUrl(
                            member, settings.getLanguage(), code)
                });
            }
        }
        else if(isShaMarket() || isSzaMarket()) {
            String symbol;
            if(otherUsed) {
                symbol = ((EditText)findViewById(R.id.layout_input_other)).
                        getText().toString();
                lookupSymbol(symbol);
            }
            else {
                symbol = symbolInput.getText().toString();
                lookupSymbol(symbol);
            }
        }
    }

    /**
     * Sends a "57" snapshot request when the member has a positive SH or SZ quote level and the
     * quote meter does not read "0". Either level enables the request, and the URL builder is
     * chosen by isSzaMarket rather than by which level is set. Without that access, the method
     * only writes the symbol back into symbolInput.
     */
    private void lookupSymbol(String symbol) {
        MWinner application = (MWinner)getApplication();
        boolean shaEnabled = (((MWinner)getApplication()).getAccountInfo().getShQuoteLevel()>0
                &&!quoteMeterView.getText().equals("0")?true:false);
        boolean szaEnabled = (((MWinner)getApplication()).getAccountInfo().getSzQuoteLevel()>0
                &&!quoteMeterView.getText().equals("0")?true:false);

        if(shaEnabled || szaEnabled)
        {
            // Keeps the text before the first dot, so "600000.SH" is sent as "600000".
            if(symbol.contains(".")) {
            	Tokenizer splitter;
                splitter = Splitter.split(symbol, ".");

                symbol = splitter.nextToken();
            }

            loadingDialog.show();

            currentRequest = new RequestTask(this);

            currentRequest.execute(new String[] {
                    "57",
                    isSzaMarket()?
                    ServiceUrls.getSnapshotQuoteSZUrl(
                            application.getAccountInfo(),
                            settings.getLanguage(), symbol):
                    ServiceUrls.getSnapshotQuoteSHUrl(
                            application.getAccountInfo(),
                            settings.getLanguage(), symbol)
            });
        }
        else
        {
        	symbolInput.setText(symbol);
        }
    }

    /**
     * Applies choice which from the quantity picker to tradingQtyView and stores it as the current
     * side's index. On the sell side with fromSymbolExtra, index 0 is the "all" label, so the held
     * quantity of the quoted symbol is looked up instead, showing 0 when nothing matches. A list
     * of one entry is the "0" placeholder from onCreate, and the view is then left alone; a
     * negative which changes nothing.
     */
    private void selectQuantity(int which) {
        if(which >= 0) {
            if(buyToggle.isChecked()) {
                buyQtyIndex = which;

                if(buyQtyAdapter.getCount() > 1) {
                    tradingQtyView.setText((CharSequence)buyQtyAdapter.getItem(which));
                }
            }
            else {
                sellQtyIndex = which;

                if(fromSymbolExtra && sellQtyIndex == 0) {
                    long qty = 0;

                    // Symbols are compared as integers, so "00005" and "5" match. Entries that do
                    // not parse are skipped.
                    for(int i = 0; i < holdings.size(); i++) {
                        Holding holding = (Holding)holdings.get(i);

                        try {
                            if(Integer.parseInt(quote.getSymbol()) ==
                                    Integer.parseInt(holding.getSymbol())) {
                                qty = holding.getQuantity();
                                break;
                            }
                        }
                        catch(Exception e) {
                            // Do nothing
                        }
                    }

                    tradingQtyView.setText(NumberFormats.quantityFormat.format(qty));
                }
                else {
                    if(sellQtyAdapter.getCount() > 1) {
                        tradingQtyView.setText((CharSequence)sellQtyAdapter.getItem(which));
                    }
                }
            }
        }
    }

    /**
     * Same as selectQuantity, but writes tradingQtyOtherView, which is shown for the non-HKEX
     * markets.
     */
    private void selectQuantityOther(int which) {
        if(which >= 0) {
            if(buyToggle.isChecked()) {
                buyQtyIndex = which;

                if(buyQtyAdapter.getCount() > 1) {
                    tradingQtyOtherView.setText((CharSequence)buyQtyAdapter.getItem(which));
                }
            }
            else {
                sellQtyIndex = which;

                if(fromSymbolExtra && sellQtyIndex == 0) {
                    long qty = 0;

                    for(int i = 0; i < holdings.size(); i++) {
                        Holding holding = (Holding)holdings.get(i);

                        try {
                            if(Integer.parseInt(quote.getSymbol()) ==
                                    Integer.parseInt(holding.getSymbol())) {
                                qty = holding.getQuantity();
                                break;
                            }
                        }
                        catch(Exception e) {
                            // Do nothing
                        }
                    }

                    tradingQtyOtherView.setText(NumberFormats.quantityFormat.format(qty));
                }
                else {
                    if(sellQtyAdapter.getCount() > 1) {
                        tradingQtyOtherView.setText((CharSequence)sellQtyAdapter.getItem(which));
                    }
                }
            }
        }
    }

    /**
     * Sets the side: 0 means buy and 1 means sell. It checks one toggle and unchecks the other,
     * copies the bid display (buy) or the ask display (sell) into the order price, and falls back
     * to the last-price display when that side parses to 0. It then rebuilds the ladder, whose
     * start price depends on the side; other values of which change nothing.
     */
    private void selectSide(int which) {
        switch(which) {
            case 0:
                buyToggle.setChecked(true);
                sellToggle.setChecked(false);

                if(quote != null && quote.getBidPrice()!= null) {
                    if(AppUtils.parseAbbreviatedNumber(quote.getBidPrice()) == 0) {
                       float price= AppUtils.parseAbbreviatedNumber(quote.getLastPrice());
                        tradingPriceView.setText(lastPriceView.getText());
                    }
                    else {
                        tradingPriceView.setText(bidPriceView.getText());
                    }
                }
                else {
                    tradingPriceView.setText("");
                }
                
                fillPriceLadder();
                break;
            case 1:
                buyToggle.setChecked(false);
                sellToggle.setChecked(true);

                if(quote != null && quote.getAskPrice() != null) {
                    if(AppUtils.parseAbbreviatedNumber(quote.getAskPrice()) == 0) {
                        float price=AppUtils.parseAbbreviatedNumber(quote.getLastPrice());
                        tradingPriceView.setText(lastPriceView.getText());
                    }
                    else {
                        tradingPriceView.setText(askPriceView.getText());
                    }
                }
                else {
                    tradingPriceView.setText("");
                }

                fillPriceLadder();
                break;
        }
    }

    /**
     * Displays a proper color for received data.
     */
    private void updatePriceColor(QuoteData qData) {
        // If the change parses to NaN, both comparisons below fail and the unchanged colour is
        // used.
        float change = AppUtils.parseFloatOrNaN(qData.getChange());
        TextView lastPrice = (TextView)findViewById(R.id.text_view_last_price_other);
        TextView riseDrop = (TextView)findViewById(R.id.text_view_rise_drop_other);
        
        // The up and down colour arrays are indexed by theme and by the user's up/down colour
        // choice. The unchanged colour depends on theme only.
        if(change > 0) {
            lastPrice.setTextColor(getResources().getColor(
                    AppConstants.UP_COLORS[settings.getTheme()][settings.getUpDownColor()]));
            riseDrop.setTextColor(getResources().getColor(
                    AppConstants.UP_COLORS[settings.getTheme()][settings.getUpDownColor()]));
        }
        else if(change < 0) {
            lastPrice.setTextColor(getResources().getColor(
                    AppConstants.DOWN_COLORS[settings.getTheme()][settings.getUpDownColor()]));
            riseDrop.setTextColor(getResources().getColor(
                    AppConstants.DOWN_COLORS[settings.getTheme()][settings.getUpDownColor()]));
        }
        else {
            lastPrice.setTextColor(getResources().getColor(
                AppConstants.UNCHANGED_COLORS[settings.getTheme()]));
            riseDrop.setTextColor(getResources().getColor(
                AppConstants.UNCHANGED_COLORS[settings.getTheme()]));
        }
    }

    /**
     * Builds and sends the order request (501) from the orderSymbol, orderPrice and orderQty
     * captured on confirm, with replies going to orderListener. confirmed becomes Y or N in field
     * 162. Field 150 carries B or S from the side toggle, field 3 the market code, and field 152
     * the order type: the chosen trading type on HKEX, L on SHA or SZA, and PL elsewhere.
     */
    private void submitOrder(boolean confirmed) {
        MemberInfo member = ((MWinner)getApplication()).getAccountInfo();

        Request request = EnterpriseBaseActivity.getServer().createRequest(orderListener);

        request.put(2,
            AppConstants.LANGUAGE_CODES[settings.getLanguage()].toUpperCase());
        request.put(0, super.getAccountName());
        request.put(1, super.getPassword());

        if(isHkMarket()) {
            request.put(3, "HKEX");
        }
        else {

            request.put(3, tradingSettings.getMarketCode());
        }

        if(buyToggle.isChecked()) {
            request.put(150, "B");
        }
        else {
            request.put(150, "S");
        }

        if(isHkMarket()){
            request.put(152, tradingSettings.getTradingType());
        }
        else {    
    		if("SHA".equals(tradingSettings.getMarketCode()) || isSzaMarket())
        	{
        		 request.put(152, "L");
        	}
        	else
        	{
        		request.put(152, "PL");
        	}
        }

        request.put(151, orderSymbol);

        // When the trading type has disabled the price row (types A, M and AO in onItemSelected),
        // the request carries price 0 instead of the entered price.
        if(findViewById(R.id.layout_trading_price).isClickable()) {
            request.put(101, orderPrice);
        }
        else {
            request.put(101, "0");
        }

        request.put(102, orderQty);

        request.put(154, "");
        request.put(153, "");

        if(confirmed) {
            request.put(162, "Y");
        }
        else {
            request.put(162, "N");
        }

        request.put(155, super.getPassword());
        request.put(54, super.getAccountType());

        request.put(21, "");
        request.put(22, AppUtils.getLocalIpAddress());
        request.put(25, super.getAccountType());
        request.put(20, "MB");
        // member is used for the access token without a null check, so sending an order needs
        // account info to be loaded.
        request.put(57, member.getAccessToken());

        super.requestData((short) 501, request);
    }

    /**
     * Displays confirmation dialog that suggests user to check given order data.
     * When user confirms all data they can submit order.
     */
    final void showConfirmDialog() {
        // For HKEX a quote must have loaded first. Other markets show the dialog regardless.
        if(quote != null || !isHkMarket()) {
            String side = "";

            if(buyToggle.isChecked()) {
                side = getString(R.string.enterprise_trading_buy);
            }
            else {
                side = getString(R.string.enterprise_trading_sell);
            }

            String value1 = "";
            String value2 = "";
            String value3 = "";

            // BigDecimal keeps price times quantity exact, so 1.25 x 2000 gives 2500.00 before
            // formatting. Both strings are parsed before any value is assigned, so if either fails
            // all three values stay empty and the dialog shows blank fields.
            try {
                BigDecimal price = new BigDecimal(orderPrice);
                BigDecimal qty = new BigDecimal(orderQty);

                value1 = NumberFormats.priceFormat.format(price);
                value2 = NumberFormats.quantityFormat.format(qty);
                value3 = AppConstants.AMOUNT_FORMAT.format(price.multiply(qty));
            }
            catch(Exception e) {
                // Do nothing
            }

            // The right button checks this state to know it should send the order.
            dialogState = STATUS_CONFIRM_ORDER;

            // alertDialog holds a single dialog, so the previous one is cancelled first.
            if(alertDialog != null) {
                alertDialog.cancel();
            }

            // Custom layout without a title bar. The background colour marks the side: the bid
            // colour for buy and the ask colour for sell.
            alertDialog = new Dialog(this);

            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.enterprise_trading_dialog);

            if(buyToggle.isChecked()) {
                alertDialog.findViewById(R.id.layout_background).
                        setBackgroundResource(R.color.enterprise_bid_bg_color);
            }
            else {
                alertDialog.findViewById(R.id.layout_background).
                        setBackgroundResource(R.color.enterprise_ask_bg_color);
            }

            ((TextView)alertDialog.findViewById(R.id.text_view_title)).setText(
                    getString(R.string.enterprise_trading_confirm_order_title) +
                    " - " + side);

            LinearLayout listLayout = (LinearLayout)alertDialog.findViewById(R.id.layout_list);
            LayoutInflater inflater = LayoutInflater.from(this);

            TextView textView = (TextView)inflater.inflate(
                    R.layout.enterprise_trading_dialog_text_view, null);

            // HKEX shows a fixed market label. Other markets show the saved market's display name,
            // found through indexOfMarket.
            if(isHkMarket()) {
                textView.setText(getString(R.string.enterprise_trading_market) + " " +
                        ": " + getString(R.string.enterprise_trading_market_hk));
            }
            else {
                textView.setText(getString(R.string.enterprise_trading_market) + " " +
                        ": " + ((String)(((Map)(markets.get(
                                        indexOfMarket(tradingSettings.
                                                getMarketCode()))))).get("name")));
            }

            listLayout.addView(textView);

            textView = (TextView)inflater.inflate(
                    R.layout.enterprise_trading_dialog_text_view, null);
            textView.setText(getString(R.string.enterprise_trading_symbol) + " : " +
                    orderSymbol);

            listLayout.addView(textView);

            // Only HKEX lists the stock name. Other markets show a fixed price-limit type label
            // instead of the spinner's choice, in line with the fixed L or PL type that
            // submitOrder sends for them.
            if(isHkMarket()) {
                textView = (TextView)inflater.inflate(
                        R.layout.enterprise_trading_dialog_text_view, null);
                textView.setText(getString(R.string.enterprise_trading_name) + " : " +
                        nameView.getText());

                listLayout.addView(textView);
            }

            textView = (TextView)inflater.inflate(
                    R.layout.enterprise_trading_dialog_text_view, null);
            if(isHkMarket()) {
                textView.setText(getString(R.string.enterprise_trading_type) + " : " +
                        tradingTypeView.getText());
            }
            else {
                textView.setText(getString(R.string.enterprise_trading_type) + " : " +
                        getString(R.string.enterprise_trading_type_price_limit));
            }

            listLayout.addView(textView);

            // The price and amount rows are left out when the price row is disabled, which matches
            // the 0 price that submitOrder sends in that case.
            if(findViewById(R.id.layout_trading_price).isClickable()) {
                textView = (TextView)inflater.inflate(
                        R.layout.enterprise_trading_dialog_text_view, null);
                textView.setText(getString(R.string.enterprise_trading_price) + " : " + value1);

                listLayout.addView(textView);
            }

            textView = (TextView)inflater.inflate(
                    R.layout.enterprise_trading_dialog_text_view, null);
            textView.setText(getString(R.string.enterprise_trading_quantity) + " : " + value2);

            listLayout.addView(textView);

            if(findViewById(R.id.layout_trading_price).isClickable()) {
                textView = (TextView)inflater.inflate(
                        R.layout.enterprise_trading_dialog_text_view, null);
                textView.setText(getString(R.string.enterprise_trading_amount) + " : " + value3);

                listLayout.addView(textView);
            }

            listLayout.addView((TextView)inflater.inflate(
                    R.layout.enterprise_trading_dialog_message_text_view, null));

            // Both buttons go to onClick(View). The left one cancels; the right one either sends
            // the order or opens the order status screen, depending on dialogState.
            alertDialog.findViewById(R.id.button_left).setOnClickListener(this);
            alertDialog.findViewById(R.id.button_right).setOnClickListener(this);

            // A no-op click listener on the background, so taps on the dialog body do nothing.
            alertDialog.findViewById(R.id.layout_background).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            // Do nothing
                        }
                    });

            alertDialog.setOnDismissListener(super.getDismissListener());
            alertDialog.show();
        }
    }

    /**
     * Receives a code from StockCodeDialog. For SHA and SZA it looks the code up as a snapshot;
     * for SH and SZ it only fills symbolInput; for any other market it cancels the current request
     * and loads the quote, using "26" when logged in and "0" otherwise. It returns true in every
     * case.
     */
    @Override
    public final boolean onCodeInput(int symbol) {
        if(isShaMarket() || isSzaMarket()) {
            symbolInput.setText(String.valueOf(symbol));
            lookupSymbol(symbolInput.getText().toString());
        }
        else if(isShMarket()) {
            symbolInput.setText(String.valueOf(symbol));
        }
        else if(isSzMarket()) {
            symbolInput.setText(String.valueOf(symbol));
        }
        else {
            loadingDialog.show();

            Integer code = symbol;

            if(currentRequest != null) {
                currentRequest.cancelRequest();
            }

            MWinner application = (MWinner)getApplication();
            currentRequest = new RequestTask(this);

            if(application.isLoggedIn()) {
                currentRequest.execute(new String[] {
                    "26",
                    ServiceUrls.stockDetailUrl(application, "" + code,
                            settings.getLanguage())
                });
            }
            else {
                currentRequest.execute(new String[] {
                        "0",
                        ServiceUrls.getSnapshotQuoteUrl(application, "" + code,
                                settings.getLanguage())
                });
            }
        }

        return true;
    }

    /**
     * Builds the screen only when the application has a login URL, and otherwise calls
     * AppUtils.openMainMenuFlag with 101. Steps run in a needed order: markets load before
     * selectMarket and the adapters, and the intent extras set the saved market before
     * selectMarket reads it. Each value list gets a "0" placeholder, so the adapters start with
     * one entry, which the pickers treat as empty. Last, it either sends the "58" status request
     * or requests a quote.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MWinner application = (MWinner)getApplication();

        if(application.getLoginUrl() != null) {
            setContentView(R.layout.enterprise_trading);
            super.setTitleBarText(getString(R.string.home_menu_enterprise_trading));

            // The layout listener removes itself on its first call, using the pre-API-16 method
            // name on older releases, and does nothing else.
            final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
						public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT < 16) {
                                contentView.getViewTreeObserver().
                                        removeGlobalOnLayoutListener(this);
                            } else {
                                contentView.getViewTreeObserver().
                                        removeOnGlobalLayoutListener(this);
                            }
                        }
                    });

            // Each exchange row becomes a map with "name" and "code", and the cursor is reset to row
            // 0 afterwards.
            int count = getExchanges().getRecordCount();

            if(count > 0) {
                markets = new ArrayList();

                for(int i = 0; i < count; i++) {
                    Map market = new HashMap();

                    getExchanges().setCurrentRecord(i);

                    String name = getExchanges().getExchangeName();
                    String code = getExchanges().getExchangeCode();

                    market.put("name", name);
                    market.put("code", code);

                    markets.add(market);
                }

                getExchanges().setCurrentRecord(0);
            }

            quoteMeterView = (TextView)findViewById(R.id.text_view_quote_meter);

            updateMethodView = (TextView)findViewById(R.id.text_view_update_method);

            // Logged-in users see the by-request label. Other users get that label, plus snapshot
            // mode, only at access level 1, and the 15-minute delay label otherwise.
            if(application.isLoggedIn()) {
                updateMethodView.setText(R.string.real_time_by_request);
            }
            else {
                MemberInfo member = application.getAccountInfo();

                if(member != null && member.getAccessLevel() == 1) {
                    this.snapshotEnabled = true;

                    findViewById(R.id.layout_enterprise_snapshot)
                            .setVisibility(View.VISIBLE);
                    updateMethodView.setText(R.string.real_time_by_request);
                }
                else {
                    updateMethodView.setText(R.string.delay_15_mins);
                }
            }
            boolean isBuy = true;
            int symbol = -1;
            Intent intent = getIntent();
            // Launch extras come in a "bundle" extra: is_buy, is_sell_all, quantity, and either a
            // symbol or an exchange code with a message to prefill.
            if(intent != null && intent.getBundleExtra("bundle") != null) {
                Bundle bundle = intent.getBundleExtra("bundle");

                isBuy = bundle.getBoolean("is_buy", true);
                sellAllFlag = bundle.getBoolean("is_sell_all", false);
                presetQuantity = bundle.getLong("quantity", -1);
                symbol = bundle.getInt("symbol", -1);

                // Without a symbol, the exchange code (HKEX by default) becomes the saved market,
                // and pressing Enter in the free-text field requests a quote.
                if(symbol == -1) {
                    String marketCode = bundle.getString("exchange_code");

                    if(marketCode == null) {
                        marketCode = "HKEX";
                    }

                    tradingSettings.setMarketCode(marketCode);

                    if(!isBuy) {
                        ((TextView)findViewById(R.id.text_view_trading_qty_other)).
                                setText("" + presetQuantity);
                    }

                    ((EditText)findViewById(R.id.layout_input_other)).
                            setText(bundle.getString("message"));
                    ((EditText)findViewById(R.id.layout_input_other)).setOnKeyListener(
                            new View.OnKeyListener() {
                                public boolean onKey(View view, int keyCode, KeyEvent event) {
                                    // Reacts on key release only, so one Enter press sends one
                                    // request. Returning false lets the field handle the key as
                                    // well.
                                    if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                                            event.getAction() == KeyEvent.ACTION_UP) {
                                        requestQuote(true);
                                    }

                                    return false;
                                }
                            });

                    EnterpriseStore.saveTradingMarket(this, tradingSettings);
                }
                else {
                    // With a symbol, that symbol becomes the latest code so loadQuote fetches it,
                    // and the market is forced to HKEX.
                    settings.setLatestCode(symbol);

                    AppUtils.broadcastLatestCode(this, "" + symbol);
                    SettingsHelper.saveSettings(this, settings);

                    fromSymbolExtra = true;
                    tradingSettings.setMarketCode("HKEX");

                    EnterpriseStore.saveTradingMarket(this, tradingSettings);
                }
            }

            View passwordInputView = LayoutInflater.from(
                    this).inflate(
                    R.layout.enterprise_edit_text_trading_password_input_dialog, null);
            passwordInput = (EditText)passwordInputView.findViewById(
                    R.id.edit_text_trading_password);
            // Its OK button routes to onClick(DialogInterface, int), which acts according to
            // whatever dialogState is current.
            passwordDialog = new AlertDialog.Builder(this).setTitle(
                    getString(R.string.enterprise_please_input_trading_password)).setView(
                            passwordInputView).setPositiveButton(
                            R.string.ok, this).setNegativeButton(
                            R.string.cancel, null).create();

            tradingTypes = getResources().getStringArray(R.array.enterprise_trading_type);
            tradingTypeSymbols = getResources().getStringArray(R.array.enterprise_trading_type_symbol);

            buyToggle = (ToggleButton)findViewById(R.id.button_buy);
            sellToggle = (ToggleButton)findViewById(R.id.button_sell);
            buyToggle.setOnClickListener(this);
            sellToggle.setOnClickListener(this);

            // The background colour follows the side, blue for buy and red for sell, the same
            // colours the toggle handlers set.
            if(isBuy) {
                buyToggle.setChecked(true);
                findViewById(R.id.layout_enterprise_trading).
                        setBackgroundResource(R.color.blue_color);
            }
            else {
                sellToggle.setChecked(true);
                findViewById(R.id.layout_enterprise_trading).
                        setBackgroundResource(R.color.red_color);
            }

            if(sellAllFlag) {
                sellQtyIndex = 1;
            }

            refreshButton = (Button)findViewById(R.id.button_trading_refresh);
            refreshButton.setOnClickListener(this);
            confirmButton = (Button)findViewById(R.id.button_confirm);
            confirmButton.setOnClickListener(this);

            findViewById(R.id.layout_input).setOnClickListener(this);


            lastLabelView = (TextView)findViewById(R.id.text_view_last_label);

            symbolInput = (TextView)findViewById(R.id.text_view_input);
            nameView = (TextView)findViewById(R.id.text_view_name);
            lastPriceView = (TextView)findViewById(R.id.text_view_last_price);
            riseDropView = (TextView)findViewById(R.id.text_view_rise_drop);
            bidDelayView = (TextView)findViewById(R.id.text_view_bid_delay);

            // The delay markers are hidden whenever quotes are real time, that is, when logged in
            // or in snapshot mode.
            if(application.isLoggedIn() || snapshotEnabled) {
                bidDelayView.setVisibility(View.INVISIBLE);
            }

            bidPriceView = (TextView)findViewById(R.id.text_view_bid_price);
            askDelayView = (TextView)findViewById(R.id.text_view_ask_delay);

            if(application.isLoggedIn() || snapshotEnabled) {
                askDelayView.setVisibility(View.INVISIBLE);
            }

            askPriceView = (TextView)findViewById(R.id.text_view_ask_price);
            updateTimeView = (TextView)findViewById(R.id.text_view_update_time);

            marketView = (TextView)findViewById(R.id.text_view_trading_market);

            // The market-dependent listeners and the other-market price and quantity views are set
            // up only when exchanges were loaded.
            if(markets.size() > 0) {
                findViewById(R.id.layout_input_other).setOnClickListener(this);
                findViewById(R.id.layout_trading_market).setOnClickListener(this);
                selectMarket(indexOfMarket(tradingSettings.getMarketCode()));

                // The prefilled message is set again after selectMarket because selectMarket
                // blanks layout_input_other for non-HKEX markets.
                Bundle quickTradeExtra = this.getIntent().getBundleExtra("bundle");
                
                if(quickTradeExtra != null) {
                    ((EditText)findViewById(R.id.layout_input_other)).
                    setText(quickTradeExtra.getString("message"));
                }

                findViewById(R.id.layout_trading_price_other).
                        setOnClickListener(this);
                tradingPriceOtherView = (TextView)findViewById(R.id.text_view_trading_price_other);
                findViewById(R.id.layout_trading_qty_other).setOnClickListener(this);
                tradingQtyOtherView = (TextView)findViewById(R.id.text_view_trading_qty_other);
            }

            findViewById(R.id.layout_trading_type).setOnClickListener(this);
            tradingTypeView = (TextView)findViewById(R.id.text_view_trading_type);

            findViewById(R.id.layout_trading_price).setOnClickListener(this);
            tradingPriceView = (TextView)findViewById(R.id.text_view_trading_price);

            findViewById(R.id.layout_trading_qty).setOnClickListener(this);
            tradingQtyView = (TextView)findViewById(R.id.text_view_trading_qty);

            List marketOptions = new Vector();
            for(int i = 0; i < markets.size(); i++) {
                marketOptions.add((String)((Map)(markets.get(i))).get("name"));
            }

            // The market picker lists display names in the same order as markets, so a picked
            // position indexes markets directly.
            this.marketAdapter = new ArrayAdapter(
                    this, android.R.layout.simple_spinner_dropdown_item, marketOptions);

            typeSpinner = (Spinner)findViewById(R.id.spinner_type);

            List typeOptions = new Vector();
            for(int i = 0; i < tradingTypes.length; i++) {
                typeOptions.add(tradingTypes[i]);
            }

            typeAdapter = new ArrayAdapter(
                    this, android.R.layout.simple_spinner_item, typeOptions);
            typeAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            typeSpinner.setAdapter(typeAdapter);
            typeSpinner.setOnItemSelectedListener(this);

            // Selecting the saved type lets onItemSelected update the type label and the enabled
            // state of the price row.
            typeSpinner.setSelection(indexOfTradingType(
                    tradingSettings.getTradingType()));

            // One "0" entry per list. The pickers and selection helpers treat a count of 1 as
            // having no real choices yet.
            priceValues.add("0");
            priceAdapter = new ArrayAdapter(
                    this, android.R.layout.simple_spinner_dropdown_item, priceValues);

            quantityValues.add("0");
            buyQtyAdapter = new ArrayAdapter(
                    this, android.R.layout.simple_spinner_dropdown_item, quantityValues);

            quantityLabels.add("0");
            sellQtyAdapter = new ArrayAdapter(
                    this, android.R.layout.simple_spinner_dropdown_item, quantityLabels);

            // In snapshot mode a quote is requested only when the screen was launched with a
            // symbol. A "58" request for code "0" then fetches the status used for the delay
            // labels and the quote meter.
            if(this.snapshotEnabled) {
                if(symbol != -1) {
                        requestQuote(true);
                }
                currentRequest = new RequestTask(this);

                currentRequest.execute(new String[] {
                    "58",
                        ServiceUrls.getSnapshotQuoteUrl(((MWinner)getApplication()),
                            "0", settings.getLanguage())
                });
            }
            else {
            	requestQuote(true);
            }
        }
        else {
            AppUtils.openMainMenuFlag(this, 101, false);
        }
    }

    /**
     * Dismisses the code dialog so it does not outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }

    /**
     * Handles the trading type spinner. It stores the chosen code in tradingSettings and in the
     * "MWinnerE" preferences under trading_type, then updates the label. Types A, M and AO disable
     * the price row, which drops the price from the confirm dialog and makes submitOrder send 0;
     * other spinners are ignored.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        if(parent == typeSpinner) {
            tradingSettings.setTradingType(tradingTypeSymbols[position]);

            TradingSettings settings = tradingSettings;
            SharedPreferences.Editor editor = getSharedPreferences("MWinnerE", 0).edit();
            editor.putString("trading_type", settings.getTradingType());
            editor.commit();

            // The label is looked up from the stored code rather than from position, so it shows
            // what indexOfTradingType will find later.
            tradingTypeView.setText(tradingTypes[indexOfTradingType(
                    tradingSettings.getTradingType())]);

            if(tradingTypeSymbols[position].equals("A") ||
                    tradingTypeSymbols[position].equals("M") ||
                    tradingTypeSymbols[position].equals("AO")) {
                findViewById(R.id.layout_trading_price).setClickable(false);

                tradingPriceView.setTextColor(getResources().getColor(
                        R.color.light_gray_color));
                findViewById(R.id.view_trading_price_input_box).setBackgroundResource(
                        R.drawable.enterprise_input_box_disabled);
            }
            else {
                findViewById(R.id.layout_trading_price).setClickable(true);

                tradingPriceView.setTextColor(getResources().getColor(
                        R.color.black_color));
                findViewById(R.id.view_trading_price_input_box).setBackgroundResource(
                        R.drawable.enterprise_input_box);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView arg0) {
    }

    /**
     * Handles every dialog click according to dialogState. Typed prices and quantities are checked
     * and written to the HKEX or other-market view, and a market pick saves and applies the new
     * market. The price and quantity pickers map which to a list index; -1 is the positive button,
     * labelled Edit, which opens a typing dialog, and -2 is the negative Cancel button, which does
     * nothing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(dialogState == STATUS_TRADING_PRICE_INPUT) {
            String input = priceEdit.getText().toString().trim();

            // Accepts non-empty input other than "." and values equal to 0. The "." case gets its
            // own message, and the OR short-circuits on it so Double.parseDouble never sees a bare
            // dot; "0" or "0.0" gets the please-input-price message.
            if(!input.equals("") && (input.equals(".") || Double.parseDouble(input) != 0.0)) {
                if(input.equals(".")) {
                    super.showError(getString(
                            R.string.enterprise_please_input_valid_price));
                }
                else {
                    if(isHkMarket()) {
                        // priceIndex -1 marks a typed price, so the next ladder picker opens with
                        // nothing checked.
                        priceIndex = -1;
                        tradingPriceView.setText(input);
                    }
                    else {
                        tradingPriceOtherView.setText(input);
                    }
                }
            }
            else {
                super.showError(getString(
                        R.string.enterprise_please_input_price));
            }
        }
        else if(dialogState == STATUS_TRADING_QTY_INPUT) {
            String input = qtyEdit.getText().toString().trim();

            // Empty input and "0" are rejected. A typed size resets both side indices to -1, so
            // switching sides does not try to map a list choice.
            if(!input.equals("") && !input.equals("0")) {
                buyQtyIndex = -1;
                sellQtyIndex = -1;

                if(isHkMarket()) {
                    tradingQtyView.setText(NumberFormats.quantityFormat.
                            format(new BigDecimal(input)));
                }
                else {
                    tradingQtyOtherView.setText(NumberFormats.quantityFormat.
                            format(new BigDecimal(input)));
                }
            }
            else {
                super.showError(getString(
                        R.string.enterprise_please_input_quantity));
            }

        }
        else if(dialogState == STATUS_TRADING_MARKET) {
            dialog.dismiss();

            // Picking the current market changes nothing. Otherwise the new code is saved and
            // selectMarket rebuilds the screen.
            if(which == indexOfMarket(
                    tradingSettings.getMarketCode())) {
                // No changes
            }
            else {
                tradingSettings.setMarketCode(
                        (String)((Map)(markets.get(which))).get("code"));

                EnterpriseStore.saveTradingMarket(this, tradingSettings);
                selectMarket(which);
            }

            // Hides the powered-by company name for SHA and SZA and shows it for every other
            // market, when that view exists.
            if(isShaMarket() || isSzaMarket())
            {
            	if(poweredByView!= null )
            	{
            		poweredByView.findViewById(R.id.text_view_powered_by_company_name).setVisibility(View.INVISIBLE);
            	}
            }
            else
            {
            	if(poweredByView!= null )
            	{
            		poweredByView.findViewById(R.id.text_view_powered_by_company_name).setVisibility(View.VISIBLE);
            	}
            }

        }
        else if(dialogState == STATUS_TRADING_PRICE) {
            dialog.dismiss();

            if(isShaMarket() || isSzaMarket()) {
                // The typing dialog swaps its buttons. The positive slot is labelled Cancel and
                // has no listener, while the negative slot is labelled OK and comes back here with
                // STATUS_TRADING_PRICE_INPUT.
                if(which == -1) {
                    dialogState = STATUS_TRADING_PRICE_INPUT;

                    priceEdit = (EditText)LayoutInflater.from(this).inflate(
                            R.layout.enterprise_edit_text_trading_price, null);

                    new AlertDialog.Builder(this).setTitle(
                            getString(R.string.enterprise_trading_price)).setView(
                                    priceEdit).setPositiveButton(
                            R.string.cancel, null).setNegativeButton(
                            R.string.ok, this).create().show();
                }
                else if(which == -2) {
                    // Do nothing
                }
                else if(which >= 0) {
                    // A ladder pick stores its index. When only the placeholder is present, the
                    // view is not changed.
                    priceIndex = which;

                    if(priceAdapter.getCount() > 1) {
                        tradingPriceOtherView.setText((CharSequence)priceAdapter.getItem(which));
                    }
                }
            }
            else {
                if(which == -1) {
                    dialogState = STATUS_TRADING_PRICE_INPUT;

                    priceEdit = (EditText)LayoutInflater.from(this).inflate(
                            R.layout.enterprise_edit_text_trading_price, null);

                    new AlertDialog.Builder(this).setTitle(
                            getString(R.string.enterprise_trading_price)).setView(
                                    priceEdit).setPositiveButton(
                            R.string.cancel, null).setNegativeButton(
                            R.string.ok, this).create().show();
                }
                else if(which == -2) {
                    // Do nothing
                }
                else if(which >= 0) {
                    priceIndex = which;

                    if(priceAdapter.getCount() > 1) {
                        tradingPriceView.setText((CharSequence)priceAdapter.getItem(which));
                    }
                }
            }
        }
        else if(dialogState == STATUS_TRADING_QTY) {
            dialog.dismiss();

            // For SHA and SZA a list pick goes to the other-market quantity view through
            // selectQuantityOther; other markets use selectQuantity.
            if(isShaMarket() || isSzaMarket()) {
                if(which == -1) {
                    // Same swapped buttons as the price typing dialog: OK sits in the negative
                    // slot and returns here with STATUS_TRADING_QTY_INPUT.
                    dialogState = STATUS_TRADING_QTY_INPUT;

                    qtyEdit = (EditText)LayoutInflater.from(this).inflate(
                            R.layout.enterprise_edit_text_trading_qty, null);

                    new AlertDialog.Builder(this).setTitle(
                            getString(R.string.enterprise_trading_quantity)).setView(
                                    qtyEdit).setPositiveButton(
                            R.string.cancel, null).setNegativeButton(
                                    R.string.ok, this).create().show();
                }
                else if(which == -2) {
                    // Do nothing
                }
                else {
                    selectQuantityOther(which);
                }
            }
            else {
                if(which == -1) {
                    dialogState = STATUS_TRADING_QTY_INPUT;

                    qtyEdit = (EditText)LayoutInflater.from(this).inflate(
                            R.layout.enterprise_edit_text_trading_qty, null);

                    new AlertDialog.Builder(this).setTitle(
                            getString(R.string.enterprise_trading_quantity)).setView(
                                    qtyEdit).setPositiveButton(
                            R.string.cancel, null).setNegativeButton(
                                    R.string.ok, this).create().show();

                }
                else if(which == -2) {
                    // Do nothing
                }
                else {
                    selectQuantity(which);
                }
            }
        }
        else {
            // Do nothing
        }
    }

    /**
     * Handles taps on the screen and on the confirm dialog's buttons. Each picker is stored in
     * alertDialog after the previous dialog is cancelled and gets the base class's dismiss
     * listener, and dialogState is set first so the shared dialog handler can tell the pickers
     * apart. Unknown views go to the base class.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.layout_trading_market:
                dialogState = STATUS_TRADING_MARKET;

                if(alertDialog != null) {
                    alertDialog.cancel();
                }

                alertDialog = new AlertDialog.Builder(this).setTitle(
                        getString(R.string.enterprise_trading_market)).
                        setSingleChoiceItems(marketAdapter,
                                indexOfMarket(
                                tradingSettings.getMarketCode()), this).create();
                alertDialog.setOnDismissListener(super.getDismissListener());

                alertDialog.show();
                break;
            case R.id.layout_input:
                // The code dialog is reused. Only its China-market flag is refreshed before each
                // show, and it is true for SHA, SH, SZ and SZA.
                if(inputDialog == null) {
                    inputDialog = new StockCodeDialog(this);
                    inputDialog.setTitle(R.string.input_stock_symbol);
                    inputDialog.setListener(this);
                }

                inputDialog.setChinaMarket(isShaMarket() || isShMarket() || isSzMarket() || isSzaMarket());
                inputDialog.show();

                break;
            case R.id.layout_trading_price:
                dialogState = STATUS_TRADING_PRICE;

                if(alertDialog != null) {
                    alertDialog.cancel();
                }

                alertDialog = new AlertDialog.Builder(this).setTitle(
                        getString(R.string.enterprise_trading_price)).setSingleChoiceItems(
                                priceAdapter, priceIndex, this).setPositiveButton(
                                        R.string.edit, this).setNegativeButton(
                                                R.string.cancel, this).create();
                alertDialog.setOnDismissListener(super.getDismissListener());

                alertDialog.show();
                break;
            case R.id.layout_trading_price_other:
                // For SHA and SZA with a real ladder, the picker opens. Otherwise, including
                // before any snapshot arrives, the user types a price.
                if((isShaMarket() || isSzaMarket()) && priceAdapter.getCount() > 1) {
                    dialogState = STATUS_TRADING_PRICE;

                    if(alertDialog != null) {
                        alertDialog.cancel();
                    }

                    alertDialog = new AlertDialog.Builder(this).setTitle(
                            getString(R.string.enterprise_trading_price)).setSingleChoiceItems(
                                    priceAdapter, priceIndex, this).setPositiveButton(
                                            R.string.edit, this).setNegativeButton(
                                                    R.string.cancel, this).create();
                    alertDialog.setOnDismissListener(super.getDismissListener());

                    alertDialog.show();
                }
                else {
                    dialogState = STATUS_TRADING_PRICE_INPUT;

                    priceEdit = (EditText)LayoutInflater.from(this).inflate(
                            R.layout.enterprise_edit_text_trading_price, null);

                    new AlertDialog.Builder(this).setTitle(
                            getString(R.string.enterprise_trading_price)).setView(priceEdit).
                            setPositiveButton(R.string.cancel, null).setNegativeButton(
                                    R.string.ok, this).create().show();
                }
                findViewById(R.id.layout_focus).requestFocus();

                break;
            case R.id.layout_trading_qty:
                // When the current side's list holds only the placeholder entry, the tap does
                // nothing.
                if(buyToggle.isChecked()) {
                    if(buyQtyAdapter.getCount() <= 1) {
                        break;
                    }
                }
                else {
                    if(sellQtyAdapter.getCount() <= 1) {
                        break;
                    }
                }

                dialogState = STATUS_TRADING_QTY;

                if(alertDialog != null) {
                    alertDialog.cancel();
                }

                if(buyToggle.isChecked()) {
                    alertDialog = new AlertDialog.Builder(this).setTitle(
                            getString(R.string.enterprise_trading_qty)).setSingleChoiceItems(
                                    buyQtyAdapter, buyQtyIndex, this).setPositiveButton(
                                            R.string.edit, this).setNegativeButton(
                                                    R.string.cancel, this).create();
                }
                else {
                    alertDialog = new AlertDialog.Builder(this).setTitle(
                            getString(R.string.enterprise_trading_qty)).setSingleChoiceItems(
                                    sellQtyAdapter, sellQtyIndex, this).setPositiveButton(
                                            R.string.edit, this).setNegativeButton(
                                                    R.string.cancel, this).create();
                }
                alertDialog.setOnDismissListener(super.getDismissListener());

                alertDialog.show();
                break;
            case R.id.layout_trading_qty_other:
            	// Typing is used unless the market is SHA or SZA and the current side has a real
            	// list, the same rule the price row follows.
            	if(!((isShaMarket() || isSzaMarket()) && ((buyToggle.isChecked() && buyQtyAdapter.getCount() > 1) || (sellToggle.isChecked() && sellQtyAdapter.getCount() > 1))))
                {
                    dialogState = STATUS_TRADING_QTY_INPUT;

                    qtyEdit = (EditText)LayoutInflater.from(this).inflate(
                            R.layout.enterprise_edit_text_trading_qty, null);

                    new AlertDialog.Builder(this).setTitle(
                            getString(R.string.enterprise_trading_quantity)).setView(
                                    qtyEdit).setPositiveButton(
                            R.string.cancel, null).setNegativeButton(
                                    R.string.ok, this).create().show();
                    findViewById(R.id.layout_focus).requestFocus();
                }
                else
                {
                    dialogState = STATUS_TRADING_QTY;

                    if(alertDialog != null) {
                        alertDialog.cancel();
                    }

                    if(buyToggle.isChecked())
                    {
                        alertDialog = new AlertDialog.Builder(this).setTitle(
                                getString(R.string.enterprise_trading_qty)).setSingleChoiceItems(
                                        buyQtyAdapter, buyQtyIndex, this).setPositiveButton(
                                                R.string.edit, this).setNegativeButton(
                                                        R.string.cancel, this).create();
                    }
                    else
                    {
                        alertDialog = new AlertDialog.Builder(this).setTitle(
                                getString(R.string.enterprise_trading_qty)).setSingleChoiceItems(
                                        sellQtyAdapter, sellQtyIndex, this).setPositiveButton(
                                                R.string.edit, this).setNegativeButton(
                                                        R.string.cancel, this).create();
                    }
                    alertDialog.setOnDismissListener(super.getDismissListener());
                    alertDialog.show();
                }

                break;
            case R.id.layout_trading_type:
                typeSpinner.performClick();
                break;
            case R.id.button_confirm:
                // Copies the order fields from the views now. Commas are stripped from the
                // quantity, so "1,000" becomes "1000" for the request and for BigDecimal in the
                // confirm dialog.
                if(isHkMarket()) {
                    orderPrice = tradingPriceView.getText().toString();
                    orderQty = tradingQtyView.getText().
                            toString().replaceAll(",", "");
                    orderSymbol = symbolInput.getText().toString();
                }
                else {
                    // SHA, SH, SZ and SZA take the symbol from symbolInput. Other non-HKEX markets
                    // take it from the free-text field.
                    if(isShaMarket() || isShMarket() || isSzMarket() || isSzaMarket()) {
                        orderPrice = tradingPriceOtherView.getText().toString();
                        orderQty = tradingQtyOtherView.getText().
                                toString().replaceAll(",", "");
                        orderSymbol = symbolInput.getText().toString();
                    }
                    else {
                        orderPrice = tradingPriceOtherView.getText().toString();
                        orderQty = tradingQtyOtherView.getText().
                                toString().replaceAll(",", "");
                        orderSymbol = ((EditText)findViewById(
                                R.id.layout_input_other)).getText().toString();
                    }
                }

                showConfirmDialog();
                break;
            case R.id.button_trading_refresh:
                requestQuote(false);
                break;
            // The left button closes the dialog without sending anything.
            case R.id.button_left:
                if(alertDialog != null) {
                    alertDialog.cancel();
                    onUserInteraction();
                }
                break;
            case R.id.button_right:
                // In the confirm state the right button closes the dialog, shows progress and
                // sends the order with confirmation. After markOrderSubmitted it opens the order
                // status screen, clearing the dismiss listener first so cancelling the dialog does
                // not run it.
                if(dialogState == STATUS_CONFIRM_ORDER) {
                    if(alertDialog != null) {
                        alertDialog.cancel();
                        onUserInteraction();
                    }

                    showProgress(R.string.loading);

                    submitOrder(true);
                }
                else if(dialogState == STATUS_ORDER_SUBMITTED) {
                    if(alertDialog != null) {
                        alertDialog.setOnDismissListener(null);
                        alertDialog.cancel();
                    }

                    AppUtils.startActivityDirect(this,
                            EnterpriseOrderStatusActivity.class, true, null);
                }

                break;
            case R.id.button_buy:   
                // Switching from sell to buy carries the chosen size across by searching
                // quantityValues for the sell label at sellQtyIndex. With "all" at label 0 and a
                // lot of 500, label 2 ("1000") is found at value 1; if nothing matches, as for
                // "all", buyQtyIndex becomes -1. selectSide runs before selectQuantity so the buy
                // index gets written.
                if(sellToggle.isChecked()) {
                    boolean found = false;
                    
                    if(sellQtyIndex >= 0) {
                        for(int i = 0; i < quantityValues.size(); i++) {
                            if(((String)quantityValues.get(i)).equals(
                                    quantityLabels.get(sellQtyIndex))) {
                                selectSide(0);

                                selectQuantity(i);

                                found = true;
                                break;
                            }
                        }
                    }
                    
                    if(!found) {
                        buyQtyIndex = -1;
                    }
                }

                // The side is set again in every case, which also covers a tap while already on
                // buy, and a fresh quote is requested.
                selectSide(0);
                findViewById(R.id.layout_enterprise_trading).
                        setBackgroundResource(R.color.blue_color);
                requestQuote(false);
                break;
            case R.id.button_sell:
                // The reverse mapping for sell searches the sell labels for the buy value. With
                // "all" leading the labels, value 0 ("500") is found at label 1.
                if(buyToggle.isChecked()) {
                    boolean matched = false;
                    if(buyQtyIndex >= 0) {
                        for(int i = 0; i < quantityLabels.size(); i++) {
                            if(((String)quantityLabels.get(i)).equals(
                                    quantityValues.get(buyQtyIndex))) {
                                selectSide(1);

                                selectQuantity(i);

                                matched = true;
                                break;
                            }
                        }
                    }
                    if(!matched) {
                        sellQtyIndex = -1;
                    }
                }

                selectSide(1);
                findViewById(R.id.layout_enterprise_trading).
                        setBackgroundResource(R.color.red_color);
                requestQuote(false);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Parses raw reply text by procedure tag into a list holding at most one QuoteData, passing
     * other tags to the base class. "56" and the decoded body of "57" use the separator nesting,
     * "50" is split on "#" then ";", and "57" first carries a raw symbol, a quote count and an
     * entry made of a result code and Base64 text split on "|". Fields are read by position, so a
     * change in a feed's field order shifts every later value.
     */
    @Override
    public final List getItems(String procedure, String response) {
            List items;

            if(procedure.equals("56")) {
                items = new Vector();

                // Takes the first token at each nesting level, so only the first record of the
                // reply is read.
                Tokenizer levelOne = Splitter.split(
                         response, String.valueOf(fileSeparator));
                Tokenizer levelTwo = Splitter.split(
                         levelOne.nextToken(), String.valueOf(groupSeparator));
                Tokenizer levelThree = Splitter.split(
                        levelTwo.nextToken(), String.valueOf(recordSeparator));
                Tokenizer unit = Splitter.split(
                        levelThree.nextToken(), String.valueOf(unitSeparator));

                if(unit.hasMoreTokens()) {
                    QuoteData quote = new QuoteData();
 
                    quote.setTag("R");

                    quote.setSymbol(unit.nextToken());
                    quote.setLastPrice(unit.nextToken());
                    quote.setOpen(unit.nextToken());
                    quote.setHigh(unit.nextToken());
                    quote.setLow(unit.nextToken());
                    quote.setVolume(unit.nextToken());
                    quote.setTurnover(unit.nextToken());
                    quote.setYearHigh(unit.nextToken());
                    quote.setYearLow(unit.nextToken());
                    quote.setMonthHigh(unit.nextToken());
                    quote.setMonthLow(unit.nextToken());
                    quote.setMarketCap(unit.nextToken());
                    quote.setNetAssetValue(unit.nextToken());
                    quote.setSector(unit.nextToken());
                    quote.setName(unit.nextToken());
                    quote.setLastUpdate(unit.nextToken());
                    quote.setPrevClose(unit.nextToken());
                    // The one dividend token fills both the per-share field and the dividend used
                    // for the yield below.
                    String dividend = unit.nextToken();
                    quote.setDividendPerShare(dividend);
                    quote.setDividend(dividend);
                    quote.setEps(unit.nextToken());
                    quote.setLotSize(unit.nextToken());
                    quote.setCurrency(unit.nextToken());
                    quote.setBidPrice(unit.nextToken());
                    quote.setAskPrice(unit.nextToken());

                    // Change is the last price minus the previous close. With 105 and 100 it is 5,
                    // the sign is "+", and the percent is 5 / 100 x 100 = 5. A parse failure
                    // leaves 0.
                    float change = 0.0f;

                    try {
                        change = Float.parseFloat(quote.getLastPrice()) -
                            Float.parseFloat(quote.getPrevClose());
                    } catch (Exception e) {
                        // Do nothing
                    }

                    // The sign is "+" only for gains; a loss carries its own minus in the
                    // formatted change.
                    if(change > 0) {
                        quote.setSign("+");
                    }
                    else {
                        quote.setSign("");
                    }

                    // Float division by a zero previous close gives infinity or NaN rather than an
                    // exception, so this catch only covers parse failures.
                    float changePct = 0.0f;
                    try {
                        changePct = change /
                            Float.parseFloat(quote.getPrevClose()) * 100;

                    } catch (Exception e) {
                        // Do nothing
                    }

                    quote.setChange(AppUtils.formatFixed(change, -1));
                    quote.setChangePercent(AppUtils.formatFixed(changePct, -1));

                    quote.setChangeValue(change);

                    // The PE is last price over EPS, e.g. 20 / 2 = 10. The yield below is 100 x
                    // dividend / last, e.g. 100 x 0.5 / 20 = 2.5.
                    float peRatio = 0.0f;
                    try {
                        peRatio = Float.parseFloat(quote.getLastPrice()) /
                         Float.parseFloat(quote.getEps());
                    } catch (Exception e) {
                        // Do nothing
                    }

                    quote.setPe(AppUtils.formatFixed(peRatio, -1));

                    float dividendYield = 0.0f;
                    try {
                        dividendYield =
                            100 * (Float.parseFloat(quote.getDividend()) / Float.parseFloat(quote.getLastPrice()));
                    } catch (Exception e) {
                        // Do nothing
                    }

                    quote.setYield(AppUtils.formatFixed(dividendYield, -1));

                    // Tagged US so that the "56"/"50" branch of handleResult fills the views.
                    quote.setMarketCode("US");

                    items.add(quote);
                }
            }
            else if(procedure.equals("50")) {
                items = new Vector();

                // A reply of "1" gives an empty list, which handleResult reports as an incorrect
                // code.
                if(!response.equals("1")) {
                    Tokenizer tokenizer;

                    QuoteData qData = new QuoteData();
                    qData.setMarketCode("US");

                    tokenizer = Splitter.split(response, "#");
                    qData.setTag(tokenizer.nextToken());

                    tokenizer = Splitter.split(tokenizer.nextToken(), ";");
                    qData.setName(tokenizer.nextToken());
                    qData.setSymbol(tokenizer.nextToken());
                    String price = tokenizer.nextToken();
                    qData.setLastPrice(price);
                    qData.setOpen(tokenizer.nextToken());
                    qData.setPrevClose(tokenizer.nextToken());
                    qData.setChange(tokenizer.nextToken());
                    qData.setChangePercent(tokenizer.nextToken());
                    qData.setLotSize(tokenizer.nextToken());
                    qData.setEps(tokenizer.nextToken());
                    qData.setDayRange(tokenizer.nextToken());
                    qData.setBidPrice(tokenizer.nextToken());
                    qData.setAskPrice(tokenizer.nextToken());
                    qData.setDividendPerShare(tokenizer.nextToken());
                    qData.setLastUpdate(tokenizer.nextToken());
                    qData.setNetAssetValue(tokenizer.nextToken());
                    qData.setMarketCap(tokenizer.nextToken());
                    qData.setCurrency(tokenizer.nextToken());
                    // The skipped tokens are fields this screen does not keep; the number of skips
                    // must match the feed's layout.
                    tokenizer.nextToken();
                    tokenizer.nextToken();
                    qData.setTurnover(tokenizer.nextToken());
                    qData.setPe(tokenizer.nextToken());
                    qData.setYield(tokenizer.nextToken());
                    qData.setVolume(tokenizer.nextToken());
                    qData.setLow(tokenizer.nextToken());
                    tokenizer.nextToken();
                    tokenizer.nextToken();
                    tokenizer.nextToken();
                    tokenizer.nextToken();
                    tokenizer.nextToken();
                    qData.setYearLow(tokenizer.nextToken());
                    qData.setYearHigh(tokenizer.nextToken());
                    qData.setMonthLow(tokenizer.nextToken());
                    qData.setMonthHigh(tokenizer.nextToken());

                    try {
                        if(Float.parseFloat(qData.getChange()) > 0) {
                            qData.setSign("+");
                        }
                    } catch (Exception e) {
                        // Do nothing
                    }

                    items.add(qData);
                }
            }
            else if(procedure.equals("57")) {
                items = new Vector();

                // An empty or null reply gives an empty list, and handleResult then shows the
                // incorrect-code toast.
                if(response != null && !response.equals("")) {
                    QuoteData qData = new QuoteData();
                    Tokenizer tokenizer;

                    tokenizer = Splitter.split(response, "#");
                    qData.setRawSymbol(tokenizer.nextToken());

                    String meterValue = tokenizer.nextToken();

                    // A count that is not numeric is stored as 0. Once that reaches the meter,
                    // lookupSymbol stops sending snapshot requests.
                    try {
                        qData.setQuoteCount(Integer.parseInt(meterValue));
                    } catch (Exception e) {
                        qData.setQuoteCount(0);
                    }

                    String entry = tokenizer.nextToken();


                    // A blank entry still returns the QuoteData, with only the raw symbol and the
                    // count set.
                    if(entry.trim().equals("")) {
                        items.add(qData);
                    }
                    else {
                        tokenizer = Splitter.split(entry, "|");
                        qData.setResultCode(tokenizer.nextToken());
                        String snapshotRaw = tokenizer.nextToken();
                        // The snapshot part is Base64 text decoded as UTF-8, and the decoded text
                        // uses the same separator nesting as "56".
                        byte[] data = Base64.decode(snapshotRaw, Base64.DEFAULT);
                        String snapshot = "";
                        try {
                            snapshot = new String(data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        Tokenizer levelOne = Splitter.split(
                                 snapshot, String.valueOf(fileSeparator));
                        Tokenizer levelTwo = Splitter.split(
                                 levelOne.nextToken(), String.valueOf(groupSeparator));
                        Tokenizer levelThree = Splitter.split(
                                levelTwo.nextToken(), String.valueOf(recordSeparator));
                        Tokenizer unit = Splitter.split(levelThree.nextToken(), String.valueOf(unitSeparator));

                        // The QuoteData is added only when the record has tokens. Otherwise the
                        // list stays empty and handleResult reports an incorrect code.
                        if(unit.hasMoreTokens()) {
                            qData.setSymbol(unit.nextToken());

                            // If reading a field throws, the catch keeps the fields read so far
                            // and the partly filled quote is still added.
                            try {
                                qData.setLastPrice(unit.nextToken());
                                qData.setOpen(unit.nextToken());
                                qData.setHigh(unit.nextToken());
                                qData.setDayRange(unit.nextToken());
                                qData.setTradeStatus(unit.nextToken());
                                qData.setTradingStatus(unit.nextToken());
                                qData.setUpperLimit(unit.nextToken());
                                qData.setLowerLimit(unit.nextToken());
                                qData.setAveragePrice(unit.nextToken());
                                qData.setTurnover(unit.nextToken());
                                qData.setSuspendFlag(unit.nextToken());

                                qData.setBoardStatus(unit.nextToken());
                                qData.setPriceType(unit.nextToken());
                                qData.setIndustry(unit.nextToken());

                                unit.nextToken();
                                unit.nextToken();

                                qData.setTotalValue(unit.nextToken());
                                qData.setMarketCap(unit.nextToken());

                                qData.setNetAssetValue(unit.nextToken());

                                unit.nextToken();

                                qData.setDividend(unit.nextToken());
                                qData.setName(unit.nextToken());
                                qData.setLastUpdate(unit.nextToken());
                                qData.setPrevClose(unit.nextToken());
                                qData.setDividendPerShare(unit.nextToken());
                                qData.setEps(unit.nextToken());
                                qData.setLotSize(unit.nextToken());
                                qData.setLotSize(unit.nextToken());
                                qData.setCurrency(unit.nextToken());
                                qData.setWeekHigh(unit.nextToken());
                                qData.setWeekLow(unit.nextToken());
                                qData.setRankText(unit.nextToken());
                                qData.setIndexWeight(unit.nextToken());

                                unit.nextToken();
                                unit.nextToken();
                                unit.nextToken();
                                unit.nextToken();
                                unit.nextToken();
                                unit.nextToken();
                                unit.nextToken();

                                qData.setSpread(unit.nextToken());

                                // Five depth levels arrive as price/volume pairs, bids first and
                                // then asks. Level 0 also becomes the best bid and ask, which set
                                // the order price and start the ladder.
                                String[] bidPrices = new String[5];
                                String[] bidVols = new String[5];
                                String[] askPrices = new String[5];
                                String[] askVols = new String[5];

                                bidPrices[0] = unit.nextToken();
                                bidVols[0] = unit.nextToken();
                                bidPrices[1] = unit.nextToken();
                                bidVols[1] = unit.nextToken();
                                bidPrices[2] = unit.nextToken();
                                bidVols[2] = unit.nextToken();
                                bidPrices[3] = unit.nextToken();
                                bidVols[3] = unit.nextToken();
                                bidPrices[4] = unit.nextToken();
                                bidVols[4] = unit.nextToken();

                                askPrices[0] = unit.nextToken();
                                askVols[0] = unit.nextToken();
                                askPrices[1] = unit.nextToken();
                                askVols[1] = unit.nextToken();
                                askPrices[2] = unit.nextToken();
                                askVols[2] = unit.nextToken();
                                askPrices[3] = unit.nextToken();
                                askVols[3] = unit.nextToken();
                                askPrices[4] = unit.nextToken();
                                askVols[4] = unit.nextToken();

                                qData.setBidPrice(bidPrices[0]);
                                qData.setAskPrice(askPrices[0]);
                                qData.setBidPrices(bidPrices);
                                qData.setBidVolumes(bidVols);
                                qData.setAskPrices(askPrices);
                                qData.setAskVolumes(askVols);

                                float change = 0.0f;
                                try {
                                    change = Float.parseFloat(qData.getLastPrice()) -
                                            Float.parseFloat(qData.getPrevClose());

                                } catch (Exception e) {
                                    // Do nothing
                                }

                                if(change > 0) {
                                    qData.setSign("+");
                                }
                                else
                                {
                                    qData.setSign("");
                                }

                                float changePct = 0.0f;
                                try {
                                    changePct = change /
                                        Float.parseFloat(qData.getPrevClose()) * 100;

                                } catch (Exception e) {
                                    // Do nothing
                                }

                                qData.setChange(AppUtils.formatFixed(change, -1));
                                qData.setChangePercent(AppUtils.formatFixed(changePct, -1));

                                qData.setChangeValue(change);

                            }
                            catch(Exception e) {
                                // Do nothing
                            }

                            items.add(qData);
                        }
                    }
                }
            }
            else {
                items = super.getItems(procedure, response);
            }

            return items;
    }

    /**
     * Applies parsed replies to the screen by tag. "56" and "50" fill the other-market views for
     * US quotes; "57" fills them for SHA and SZA snapshots and builds the fixed-step lists; "26"
     * and "0" set quote, fill the HKEX views, save the latest code and build the tick ladder and
     * lot list. "58" updates only the delay labels and the quote meter.
     */
    @Override
    public final void handleResult(String procedure, List items) {
    	if(procedure.equals("56") || procedure.equals("50")) {
            if(items.size() == 0) {
                Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();
            }
            else {
                QuoteData qData = (QuoteData)items.get(0);

                // Only quotes tagged US update the views; any other quote is ignored in this
                // branch.
                if(qData.getMarketCode().equals("US")) {
                    ((TextView)findViewById(R.id.text_view_name_other)).setText(
                            AppUtils.unescapeHtml(qData.getName()));

                    // A quote without a tag is treated as real time; otherwise only the tag "R"
                    // is.
                    boolean realTime = qData.getTag() != null ?
                            qData.getTag().equals("R") : true;

                    EditText input = (EditText)findViewById(R.id.layout_input_other);

                    // Only the part before the first dot goes back into the input field.
                    if(qData.getSymbol().contains(".")) {
                        Tokenizer splitter = Splitter.split(qData.getSymbol(), ".");

                        input.setText(splitter.nextToken());
                    }
                    else {
                        input.setText(qData.getSymbol());
                    }

                    ((TextView)findViewById(R.id.text_view_last_price_other)).setText(
                        AppUtils.formatFixed(AppUtils.parseFloatOrNaN(qData.getLastPrice()), -1));
                        
                    ((TextView)findViewById(R.id.text_view_rise_drop_other)).setText(
                            qData.getSign() + qData.getChange() + "(" +
                            qData.getChangePercent() + "%)");
                    updatePriceColor(qData);

                    TextView bidPrice = (TextView)findViewById(R.id.text_view_bid_price_other);

                    float tempValue = AppUtils.parseFloatOrNaN(qData.getBidPrice());

                    // A missing or zero bid shows the last price instead, and the ask below
                    // follows the same rule.
                    if(Float.isNaN(tempValue) || tempValue == 0) {
                        bidPrice.setText(AppUtils.formatFixed(
                        		AppUtils.parseFloatOrNaN(qData.getLastPrice()), -1));
                    }
                    else {
                        bidPrice.setText(AppUtils.formatFixed(tempValue, -1));
                    }

                    TextView askPrice = (TextView)findViewById(R.id.text_view_ask_price_other);

                    tempValue = AppUtils.parseFloatOrNaN(qData.getAskPrice());

                    if(Float.isNaN(tempValue) || tempValue == 0) {
                        askPrice.setText(AppUtils.formatFixed(
                        		AppUtils.parseFloatOrNaN(qData.getLastPrice()), -1));
                    }
                    else {
                        askPrice.setText(AppUtils.formatFixed(tempValue, -1));
                    }

                    ((TextView)findViewById(R.id.text_view_update_method_other)).
                        setText(realTime ? R.string.real_time_by_request :
                                R.string.delay_15_mins);
                    findViewById(R.id.text_view_bid_delay_other).
                            setVisibility(realTime ?
                            View.INVISIBLE : View.VISIBLE);
                    findViewById(R.id.text_view_ask_delay_other).
                            setVisibility(realTime ?
                            View.INVISIBLE : View.VISIBLE);

                    ((TextView)findViewById(R.id.text_view_update_time_other)).
                        setText(getString(
                        R.string.enterprise_trading_updated) + ": " +
                            qData.getLastUpdate());

                    TextView tradingPrice = (TextView)findViewById(R.id.text_view_trading_price_other);

                    // The order price starts at the bid for buy or the ask for sell. It is
                    // replaced by the last price when that side is 0 or does not parse.
                    if(buyToggle.isChecked()) {
                        tradingPrice.setText(qData.getBidPrice());

                        try {
                            if(AppUtils.parseAbbreviatedNumber(
                                    qData.getBidPrice()) == 0) {
                                tradingPrice.setText(qData.getLastPrice());
                            }
                        } catch (Exception e) {
                            tradingPrice.setText(qData.getLastPrice());
                        }
                    }
                    else {
                    	tradingPrice.setText(qData.getAskPrice());

                        try {
                            if(AppUtils.parseAbbreviatedNumber(
                                    qData.getAskPrice()) == 0) {
                                tradingPrice.setText(qData.getLastPrice());
                            }
                        } catch (Exception e) {
                            tradingPrice.setText(qData.getLastPrice());
                        }
                        }
                }
            }
        }
        else if(procedure.equals("57")) {
            if(items.size() == 0) {
                Toast.makeText(this,
                        R.string.incorrect_code, Toast.LENGTH_LONG).show();
            }
            else {
                QuoteData qData = (QuoteData)items.get(0);

                String statusCode = qData.getResultCode();

                // Result 202 forces a logout. Any result other than 100 and 202 ends here with the
                // incorrect-code toast.
                if(statusCode.equals("202")) {
                    super.forceLogout();
                }
                else if(!statusCode.equals("100")) {
                    Toast.makeText(this, R.string.incorrect_code,
                            Toast.LENGTH_LONG).show();
                    return;
                }

                if(quoteMeterView != null) {
                    quoteMeterView.setText(qData.getQuoteCount() + "");
                }

                // A blank symbol gets the incorrect-code toast instead of a view update.
                if(qData.getSymbol() != null && !qData.getSymbol().trim().equals("")) {
                    ((TextView)findViewById(R.id.text_view_name_other)).setText(
                    AppUtils.unescapeHtml(qData.getName()));
                    if(qData.getSymbol().contains(".")) {
                        Tokenizer splitter;

                        splitter = Splitter.split(qData.getSymbol(), ".");

                        symbolInput.setText(splitter.nextToken());
                    }
                    else {
                        symbolInput.setText(qData.getSymbol());
                    }

                    ((TextView)findViewById(R.id.text_view_last_price_other)).setText(
                            AppUtils.formatFixed(
                            AppUtils.parseFloatOrNaN(qData.getLastPrice()), -1));
                    ((TextView)findViewById(R.id.text_view_rise_drop_other)).setText(
                            qData.getSign() + qData.getChange() + "(" +
                            qData.getChangePercent() + "%)");
                    updatePriceColor(qData);

                    TextView bidPrice = (TextView)findViewById(R.id.text_view_bid_price_other);

                    float tempValue = AppUtils.parseFloatOrNaN(qData.getBidPrice());

                    if(Float.isNaN(tempValue) || tempValue == 0) {
                        bidPrice.setText(AppUtils.formatFixed(
                                AppUtils.parseFloatOrNaN(qData.getLastPrice()), -1));
                    }
                    else {
                        bidPrice.setText(AppUtils.formatFixed(tempValue, -1));
                    }

                    TextView askPrice = (TextView)findViewById(R.id.text_view_ask_price_other);

                    tempValue = AppUtils.parseFloatOrNaN(qData.getAskPrice());

                    if(Float.isNaN(tempValue) || tempValue == 0) {
                        askPrice.setText(AppUtils.formatFixed(
                                AppUtils.parseFloatOrNaN(qData.getLastPrice()), -1));
                    }
                    else {
                        askPrice.setText(AppUtils.formatFixed(tempValue, -1));
                    }

                    ((TextView)findViewById(R.id.text_view_update_method_other)).
                        setText(R.string.real_time_by_request);
                    findViewById(R.id.text_view_bid_delay_other).
                            setVisibility(View.INVISIBLE);
                    findViewById(R.id.text_view_ask_delay_other).
                            setVisibility(View.INVISIBLE);

                    ((TextView)findViewById(R.id.text_view_update_time_other)).
                        setText(getString(R.string.enterprise_trading_updated) + ": " +
                        qData.getLastUpdate());

                    TextView tradingPrice = (TextView)findViewById(R.id.text_view_trading_price_other);
                    if(buyToggle.isChecked()) {
                        tradingPrice.setText(qData.getBidPrice());

                        try {
                            if(AppUtils.parseAbbreviatedNumber(
                                    qData.getBidPrice()) == 0) {
                                tradingPrice.setText(qData.getLastPrice());
                            }
                        } catch (Exception e) {
                            tradingPrice.setText(qData.getLastPrice());
                        }
                    }
                    else {
                        tradingPrice.setText(qData.getAskPrice());

                        try {
                            if(AppUtils.parseAbbreviatedNumber(
                                    qData.getAskPrice()) == 0) {
                                tradingPrice.setText(qData.getLastPrice());
                            }
                        } catch (Exception e) {
                            tradingPrice.setText(qData.getLastPrice());
                        }
                    }

                    // The lists are rebuilt from this quote with 0.01 steps and 100-share sizes,
                    // then the first quantity entry is applied to the other-market view.
                    fillPriceOptions(qData);
                    fillQuantityOptions(qData);
                    selectQuantityOther(0);

                    // A suspension flag of "Y", in any letter case, shows a suspension notice over
                    // the filled data.
                    if(qData.getSuspendFlag().equalsIgnoreCase("Y")) {
                        alertDialog = AppUtils.createSimpleDialog(this,
                                getString(R.string.suspension),
                                getString(R.string.confirm), (DialogInterface.OnClickListener) null);
                        alertDialog.show();
                    }
                }
                else {
                    Toast.makeText(this, R.string.incorrect_code,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
        else if(procedure.equals("26") || procedure.equals("0")) {

            if(items != null && items.size() > 0) {
                QuoteData qData = (QuoteData)items.get(0);

                // Symbol "-1" gets the incorrect-code toast and "-202" forces a logout. Any other
                // symbol is taken as a valid quote.
                if(qData.getSymbol().equals("-1")) {
                    Toast.makeText((MWinner)super.getApplication(),
                            R.string.incorrect_code, Toast.LENGTH_LONG).show();
                }
                else if(qData.getSymbol().equals("-202")) {
                    super.forceLogout();
                }
                else {
                    quote = qData;
                    // Saves and broadcasts the symbol as the latest code, so the next loadQuote
                    // fetches the same symbol.
                    settings.setLatestCode(Integer.parseInt(quote.getSymbol()));

                    AppUtils.broadcastLatestCode(this, quote.getSymbol());
                    SettingsHelper.saveSettings(this, settings);

                    MemberInfo member = ((MWinner)super.getApplication()).getAccountInfo();

                    // Only access level 1 reads the tag. A tag ending in R shows the by-request
                    // label and hides the delay markers.
                    if(member != null && member.getAccessLevel() == 1) {
                        if(qData.getTag() != null) {
                            if(qData.getTag().endsWith("R")) {
                                updateMethodView.setText(R.string.real_time_by_request);
                                findViewById(R.id.text_view_bid_delay).setVisibility(View.INVISIBLE);
                                findViewById(R.id.text_view_ask_delay).setVisibility(View.INVISIBLE);
                            }
                            else {
                                updateMethodView.setText(R.string.delay_15_mins);
                                findViewById(R.id.text_view_bid_delay).setVisibility(View.VISIBLE);
                                findViewById(R.id.text_view_ask_delay).setVisibility(View.VISIBLE);
                            }
                        }

                        if(quoteMeterView != null) {
                            quoteMeterView.setText(quote.getQuoteCount() + "");
                        }
                    }

                    nameView.setText(quote.getName());

                    symbolInput.setText(AppUtils.formatStringWithPattern(
                            quote.getSymbol(), "00000"));

                    lastPriceView.setText(quote.getLastPrice());

                    String tempValue = quote.getChangePercent();
                    // An empty percent shows as N/A. The sign appears before both numbers, e.g.
                    // "+1.20(+2.5%)".
                    tempValue = tempValue.equals("") ? "N/A" : (tempValue + "%");

                    riseDropView.setText(quote.getSign() + quote.getChange() +
                            "(" + quote.getSign() + tempValue + ")");

                    // A zero bid or ask shows the last price instead, matching the start price
                    // that fillPriceLadder falls back to.
                    if(AppUtils.parseAbbreviatedNumber(
                            quote.getBidPrice()) == 0) {
                        bidPriceView.setText(quote.getLastPrice());
                    }
                    else {
                        bidPriceView.setText(quote.getBidPrice());
                    }

                    if(AppUtils.parseAbbreviatedNumber(
                            quote.getAskPrice()) == 0) {
                        askPriceView.setText(quote.getLastPrice());
                    }
                    else {
                        askPriceView.setText(quote.getAskPrice());
                    }

                    updateTimeView.setText(getString(
                          R.string.enterprise_trading_updated) + ": " +
                          quote.getLastUpdate());

                    // The colour comes from the numeric change value, not from the change text.
                    if(quote.getChangeValue() > 0) {
                        lastPriceView.setTextColor(getResources().getColor(
                            AppConstants.UP_COLORS[settings.getTheme()][settings.getUpDownColor()]));
                        riseDropView.setTextColor(getResources().getColor(
                            AppConstants.UP_COLORS[settings.getTheme()][settings.getUpDownColor()]));
                    }
                    else if(quote.getChangeValue() < 0) {
                        lastPriceView.setTextColor(getResources().getColor(
                            AppConstants.DOWN_COLORS[settings.getTheme()][settings.getUpDownColor()]));
                        riseDropView.setTextColor(getResources().getColor(
                            AppConstants.DOWN_COLORS[settings.getTheme()][settings.getUpDownColor()]));
                    }
                    else {
                        lastPriceView.setTextColor(getResources().getColor(
                            AppConstants.UNCHANGED_COLORS[settings.getTheme()]));
                        riseDropView.setTextColor(getResources().getColor(
                            AppConstants.UNCHANGED_COLORS[settings.getTheme()]));
                    }

                    if(buyToggle.isChecked()) {
                        tradingPriceView.setText(quote.getBidPrice());

                        try {
                            if(AppUtils.parseAbbreviatedNumber(
                                    quote.getBidPrice()) == 0) {
                                tradingPriceView.setText(quote.getLastPrice());
                            }
                        } catch (Exception e) {
                            tradingPriceView.setText(quote.getLastPrice());
                        }
                    }
                    else {
                        tradingPriceView.setText(quote.getAskPrice());

                        try {
                            if(AppUtils.parseAbbreviatedNumber(
                                    quote.getAskPrice()) == 0) {
                                tradingPriceView.setText(quote.getLastPrice());
                            }
                        } catch (Exception e) {
                            tradingPriceView.setText(quote.getLastPrice());
                        }
                    }

                    // The ladder and lot list are rebuilt for every accepted quote. The first
                    // quote also picks the default quantity: index 1 on the sell side unless
                    // sell-all was asked for, and index 0 otherwise, where label 0 is "all" when
                    // the screen was opened for a symbol.
                    fillPriceLadder();
                    fillLotQuantities();

                    if(!defaultQuantityChosen) {
                        if(sellToggle.isChecked()&& !sellAllFlag) {
                            selectQuantity(1);
                        }
                        else {
                            selectQuantity(0);
                        }

                        defaultQuantityChosen = true;
                    }
                }
            }
            else {
                Toast.makeText((MWinner)super.getApplication(),
                        R.string.incorrect_code, Toast.LENGTH_LONG).show();
            }
        }
        else if(procedure.equals("58")) {
                // Used for the status request sent from onCreate in snapshot mode; it does not
                // touch quote or the lists.
                if(items != null && items.size() > 0) {
                QuoteData qData = (QuoteData)items.get(0);

                MemberInfo member = ((MWinner)super.getApplication()).getAccountInfo();

                if(member != null && member.getAccessLevel() == 1) {
                    if(qData.getTag() != null) {
                        if(qData.getTag().endsWith("R")) {
                            updateMethodView.setText(R.string.real_time_by_request);
                            findViewById(R.id.text_view_bid_delay).setVisibility(View.INVISIBLE);
                            findViewById(R.id.text_view_ask_delay).setVisibility(View.INVISIBLE);
                        }
                        else {
                            updateMethodView.setText(R.string.delay_15_mins);
                            findViewById(R.id.text_view_bid_delay).setVisibility(View.VISIBLE);
                            findViewById(R.id.text_view_ask_delay).setVisibility(View.VISIBLE);
                        }
                    }

                    if(quoteMeterView != null) {
                        quoteMeterView.setText(qData.getQuoteCount() + "");
                    }
                }
            }
        }
    }

    /**
     * Closes the password dialog and stops receiving broadcasts while the screen is in the
     * background. The flag prevents a second unregister.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }

        if(receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * Registers the receiver for the four response actions every time the screen returns, and
     * onPause undoes this.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Position and order replies of TradingService reach the screen while it is in front.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valletro.android.bs.action.EBROKER_POSITION_RESPONSE");
        filter.addAction("com.valletro.android.bs.action.TOPTRADER_POSITION_RESPONSE");
        filter.addAction("com.valletro.android.bs.action.EBROKER_ORDER_RESPONSE");
        filter.addAction("com.valletro.android.bs.action.TOPTRADER_ORDER_RESPONSE");
        registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    /**
     * After the base class's work, sends the current order again with confirmed false.
     * orderSymbol, orderPrice and orderQty still hold the values from the last confirm.
     */
    @Override
    public final void onLoaded() {
        super.onLoaded();

        submitOrder(false);
    }

    /**
     * Private helpers that reach super for the static forwarders, which cannot call super
     * themselves.
     */
    private void superHandleException(Exception e) {
        super.showException(e);
    }

    private void superShowProgressMessage(String message) {
        super.showErrorIfNotNull(message);
    }

    private void superShowAlert(String title, String message) {
        super.showMessage(title, message);
    }

    private DialogInterface.OnDismissListener superGetDismissListener() {
        return super.getDismissListener();
    }
}

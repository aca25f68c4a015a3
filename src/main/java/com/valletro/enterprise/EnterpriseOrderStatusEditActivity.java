/*
 * Lets a signed-in user change the price or quantity of an existing order. onCreate reads the
 * order's source id, exchange and trade type from the launching intent, builds the status lookup
 * tables and a password dialog, then asks the server for the order with request 505 through
 * initCallback. showOrderDetails fills the read-only views, records the lot size and base price,
 * and builds the quantity and price lists behind the HKEX pick dialogs; other exchanges get
 * free-entry dialogs instead. Every dialog reports to the same onClick(DialogInterface, int),
 * which tells them apart by the shared dialogMode field set just before each one opens. The
 * confirm button shows a summary dialog whose right button sends request 502 through
 * submitCallback.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.CallbackAdapter;
import com.valletro.android.NumberFormats;
import com.valletro.android.bs.R;
import com.valletro.android.model.MemberInfo;
import com.valletro.android.model.QuoteData;
import com.valletro.dzh.MWinner;
import com.valletro.net.OrderRecord;
import com.valletro.net.Request;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Screen for modifying the price or quantity of an existing order.
 */
public class EnterpriseOrderStatusEditActivity extends
        EnterpriseBaseActivity implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {

    /**
     * The orderDetailsTitleView.
     */
    TextView orderDetailsTitleView;
    /**
     * The nameView.
     */
    TextView nameView;
    /**
     * The symbolView.
     */
    TextView symbolView;

    /**
     * The buySellView.
     */
    TextView buySellView;
    /**
     * The priceView.
     */
    TextView priceView;
    /**
     * The quantityView.
     */
    TextView quantityView;
    /**
     * The executedPriceView.
     */
    TextView executedPriceView;
    /**
     * The executedQuantityView.
     */
    TextView executedQuantityView;
    /**
     * The typeView
     */
    TextView typeView;
    /**
     * The statusView.
     */
    TextView statusView;
    /**
     * The orderNoView.
     */
    TextView orderNoView;
    /**
     * The EditText for password.
     */
    private EditText passwordEditText;

    /**
     * The tradeTypeNames.
     */
    private String[] tradeTypeNames;
    /**
     * The tradeTypeSymbols.
     */
    private String[] tradeTypeSymbols;
    /**
     * The numberFormat.
     */
    DecimalFormat numberFormat = new DecimalFormat("###,###");
    /**
     * The statusNames.
     */
    HashMap statusNames = new HashMap();
    /**
     * The statusColors.
     */
    HashMap statusColors = new HashMap();
    /**
     * The quantity options.
     */
    private List quantityOptions = new Vector();
    /**
     * The price options.
     */
    private List priceOptions = new Vector();
    /**
     * The quantityAdapter.
     */
    private ArrayAdapter quantityAdapter;
    /**
     * The priceAdapter.
     */
    private ArrayAdapter priceAdapter;
    /**
     * The priceIndex.
     */
    private int priceIndex = 0;
    /**
     * The quantityIndex.
     */
    private int quantityIndex = 0;
    /**
     * The confirmButton.
     */
    private Button confirmButton;
    /**
     * The symbolInfo.
     */
    private QuoteData symbolInfo;
    /**
     * The lot size.
     */
    int lotSize = 0;
    /**
     * The base price of the price ladder.
     */
    float basePrice = 0;
    /**
     * The current quantity text.
     */
    String quantityText = "";
    /**
     * The isBuy.
     */
    boolean isBuy = true;
    /**
     * The priceEditText.
     */
    private EditText priceEditText;
    /**
     * The quantityEditText.
     */
    private EditText quantityEditText;
    /**
     * The dialogMode.
     */
    private int dialogMode;

    /**
     * Get the tradeType name.
     *
     * @param tradeType cannotNull
     * @return the String
     */
    final String getTradeTypeName(String tradeType) {
        // Does a linear search of the symbol array and takes the name at the same position in the
        // names array, so the two resource arrays must be in the same order.
        String result = "";
        // Stays 0 when nothing matches, so an unknown trade type shows the first name in the list
        // rather than failing.
        int index = 0;
        for (int i = 0; i < tradeTypeSymbols.length; i++) {
            // tradeType is dereferenced here, so a null argument throws.
            if (tradeType.equals(tradeTypeSymbols[i])) {
                index = i;
                break;
            }
        }
        result = tradeTypeNames[index];
        return result;
    }

    /**
     * Determine whether the market the symbol trading is HKEX
     *
     * @return the boolean.
     */
    final boolean isHkex() {
        // Set once in onCreate from the intent's exchange code. It switches price and quantity
        // editing between pick lists and free entry, and decides whether the name row appears in
        // the confirmation.
        return isHkex;
    }

    /**
     * The Source Id.
     */
    private String sourceId;
    /**
     * The Trade Type.
     */
    private String tradeType;
    /**
     * The flag of isHkex.
     */
    private boolean isHkex;
    /**
     * The symbol.
     */
    private String symbol;
    /**
     * The dialog.
     */
    private Dialog passwordDialog;
    /**
     * The intentBundle.
     */
    private Bundle intentBundle = null;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MWinner app = (MWinner) getApplication();
        // Without a signed-in account nothing else is set up and the main menu is opened instead,
        // so the views, adapters and dialogs below stay null in that case.
        if (app.getAccountInfo() == null) {
            AppUtils.openMainMenuFlag(EnterpriseOrderStatusEditActivity.this,
                    101, false);
        } else {
            intentBundle = this.getIntent()
                    .getBundleExtra("bundle");
            // A missing bundle, or a bundle without source_id, ends the screen at once, since both
            // requests here are keyed by that id.
            if (intentBundle != null) {
                if (intentBundle.getString("source_id") == null) {
                    finish();
                    return;
                } else {
                    sourceId = intentBundle.getString("source_id");
                    tradeType = intentBundle.getString("trade_type");
                    // Compared against the literal, so a null or differently cased exchange code
                    // counts as not HKEX.
                    isHkex = "HKEX".equals(intentBundle.getString("exchange_code"));
                    symbol = intentBundle.getString("symbol");
                    setContentView(R.layout.enterprise_order_status_edit);
                    super.setTitleBarText(getString(R.string.enterprise_order_status_modify_order));

                    // Trade type names and symbols are read as parallel arrays that
                    // getTradeTypeName indexes together.
                    tradeTypeNames = getResources().getStringArray(
                            R.array.enterprise_trading_type);
                    tradeTypeSymbols = getResources().getStringArray(
                            R.array.enterprise_trading_type_symbol);
                    String[] statusNamesArr = getResources().getStringArray(
                            R.array.enterprise_order_status);
                    String[] statusSymbolsArr = getResources().getStringArray(
                            R.array.enterprise_order_status_symbol);
                    // Builds two maps keyed by status symbol: the display name from the parallel
                    // names array, which must be at least as long, and a text color. Symbols other
                    // than the eight listed get the unknown color.
                    for (int i = 0; i < statusSymbolsArr.length; i++) {
                        statusNames.put(statusSymbolsArr[i], statusNamesArr[i]);
                        if (statusSymbolsArr[i].equals("NEW")) {// New
                            // getColor returns an int, which is boxed to Integer here;
                            // showOrderDetails casts it back to that type.
                            statusColors.put(statusSymbolsArr[i], getResources()
                                    .getColor(
                                            R.color.enterprise_order_status_new));
                        } else if (statusSymbolsArr[i].equals("WA")) {// Wait
                            // For
                            // Approve
                            statusColors
                                    .put(statusSymbolsArr[i],
                                            getResources()
                                                    .getColor(
                                                            R.color.enterprise_order_status_wait_for_approve));
                        } else if (statusSymbolsArr[i].equals("PRO")) {// Processing
                            statusColors
                                    .put(statusSymbolsArr[i],
                                            getResources()
                                                    .getColor(
                                                            R.color.enterprise_order_status_processing));
                        } else if (statusSymbolsArr[i].equals("Q")) {// Queued
                            statusColors.put(statusSymbolsArr[i], getResources()
                                    .getColor(
                                            R.color.enterprise_order_status_queued));
                        } else if (statusSymbolsArr[i].equals("REJ")) {// Rejected
                            statusColors
                                    .put(statusSymbolsArr[i],
                                            getResources()
                                                    .getColor(
                                                            R.color.enterprise_order_status_rejected));
                        } else if (statusSymbolsArr[i].equals("PEX")) {// Partial
                            // Execution
                            statusColors
                                    .put(statusSymbolsArr[i],
                                            getResources()
                                                    .getColor(
                                                            R.color.enterprise_order_status_partial_exec));
                        } else if (statusSymbolsArr[i].equals("FEX")) {// Fully
                            // Execution
                            statusColors
                                    .put(statusSymbolsArr[i],
                                            getResources()
                                                    .getColor(
                                                            R.color.enterprise_order_status_fully_exec));
                        } else if (statusSymbolsArr[i].equals("CAN")) {// Cancelled
                            statusColors
                                    .put(statusSymbolsArr[i],
                                            getResources()
                                                    .getColor(
                                                            R.color.enterprise_order_status_cancelled));
                        } else {// Unknown
                            statusColors
                                    .put(statusSymbolsArr[i],
                                            getResources()
                                                    .getColor(
                                                            R.color.enterprise_order_status_unknown));
                        }
                    }
                    orderDetailsTitleView = (TextView) findViewById(R.id.text_view_order_details_title);
                    nameView = (TextView) findViewById(R.id.text_view_name);
                    symbolView = (TextView) findViewById(R.id.text_view_symbol);
                    buySellView = (TextView) findViewById(R.id.text_view_buy_sell);
                    priceView = (TextView) findViewById(R.id.text_view_price);
                    quantityView = (TextView) findViewById(R.id.text_view_quantity);
                    executedPriceView = (TextView) findViewById(R.id.text_view_executed_price);
                    executedQuantityView = (TextView) findViewById(R.id.text_view_executed_quantity);
                    typeView = (TextView) findViewById(R.id.text_view_type);
                    statusView = (TextView) findViewById(R.id.text_view_status);
                    orderNoView = (TextView) findViewById(R.id.text_view_order_no);
                    confirmButton = (Button) findViewById(R.id.button_confirm);
                    // The confirm button and both input rows route to onClick(View), which
                    // switches on the view id.
                    confirmButton.setOnClickListener(this);
                    findViewById(R.id.layout_price).setOnClickListener(this);
                    findViewById(R.id.layout_quantity)
                            .setOnClickListener(this);

                    View view = LayoutInflater.from(this).inflate(
                            R.layout.enterprise_edit_text_trading_password_input_dialog,
                            null);
                    passwordEditText = (EditText) view
                            .findViewById(R.id.edit_text_trading_password);
                    // The positive button reports to onClick(DialogInterface, int). The dialog is
                    // built once here and closed in onPause if it is still open.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.enterprise_please_input_trading_password))
                            .setView(view)
                            .setPositiveButton(R.string.ok, this)
                            .setNegativeButton(R.string.cancel, null);
                    passwordDialog = builder.create();
                    // init quantityAdapter priceAdapter
                    priceOptions.add("0");
                    // Each list starts with a single "0" entry so the adapters have content before
                    // the order arrives. updateQuantityIndex and buildPriceLadder later clear and
                    // refill these same list objects, which the adapters read from.
                    priceAdapter = new ArrayAdapter(this,
                            android.R.layout.simple_spinner_dropdown_item,
                            priceOptions);
                    quantityOptions.add("0");
                    quantityAdapter = new ArrayAdapter(this,
                            android.R.layout.simple_spinner_dropdown_item,
                            quantityOptions);

                    // load the order details
                    loadingDialog.show();
                    // The access token comes from the same account object checked above, so it is
                    // non-null here.
                    MemberInfo memberInfo = app.getAccountInfo();
                    // initCallback was created with this activity when the object was constructed,
                    // before onCreate ran, so it is ready here.
                    Request req = getServer().createRequest(initCallback);
                    // The language code is upper-cased from the settings' language index. The
                    // numbered keys carry account name, password, order source id, account type
                    // and access token.
                    req.put(2, AppConstants.LANGUAGE_CODES[settings
                            .getLanguage()].toUpperCase());
                    req.put(0, super.getAccountName());
                    req.put(1, super.getPassword());
                    req.put(100, sourceId);
                    req.put(54, super.getAccountType());
                    req.put(57, memberInfo.getAccessToken());
                    // Request 505 fetches the order; the loading dialog shown above is dismissed
                    // at the end of showOrderDetails.
                    requestData((short) 505, req);
                }

            } else {
                finish();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Order details and order replies of TradingService reach the screen while it is in
        // front.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valletro.android.bs.action.EBROKER_ORDER_DETAILS_RESPONSE");
        filter.addAction("com.valletro.android.bs.action.TOPTRADER_ORDER_DETAILS_RESPONSE");
        filter.addAction("com.valletro.android.bs.action.EBROKER_ORDER_RESPONSE");
        filter.addAction("com.valletro.android.bs.action.TOPTRADER_ORDER_RESPONSE");
        // Pairs with the unregister in onPause, so each resume registers the receiver exactly
        // once.
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered on every pause to match the registration in onResume; unregistering a
        // receiver that is not registered would throw.
        unregisterReceiver(broadcastReceiver);
        // Closes the password dialog if it is still open when the screen leaves the front.
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id. dialogMode is set before each dialog opens so the shared
        // DialogInterface callback knows what it is answering: 4 is the price list, 3 the quantity
        // list, 6 price entry, 5 quantity entry and 1 the confirmation.
        switch (view.getId()) {
            case R.id.layout_price:
                // HKEX orders pick from the price ladder with the current priceIndex checked; a
                // priceIndex of -1 after a typed price leaves no row checked.
                if (isHkex()) {
                    dialogMode = 4;
                    // Any earlier dialog held in alertDialog is cancelled first so only one list
                    // stays open.
                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }
                    // Row taps and both buttons report to onClick(DialogInterface, int), which
                    // tells them apart by the which value.
                    alertDialog = new AlertDialog.Builder(this)
                            .setTitle(
                                    getString(R.string.enterprise_trading_price))
                            .setSingleChoiceItems(priceAdapter, priceIndex, this)
                            .setPositiveButton(R.string.edit, this)
                            .setNegativeButton(R.string.cancel, this).create();
                    alertDialog.show();
                } else {
                    dialogMode = 6;
                    // Other exchanges type the price directly. OK is wired to the negative button
                    // and cancel to the positive button with no listener, so only OK reaches the
                    // callback.
                    priceEditText = (EditText) LayoutInflater
                            .from(this)
                            .inflate(
                                    R.layout.enterprise_edit_text_trading_price,
                                    null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle(
                                    getString(R.string.enterprise_trading_price))
                            .setView(priceEditText)
                            .setPositiveButton(R.string.cancel, null)
                            .setNegativeButton(R.string.ok, this);
                    builder.create().show();
                }
                break;
            case R.id.layout_quantity:
                if (isHkex()) {
                    // Same pattern for quantity, using quantityIndex and the list built from the
                    // lot size.
                    dialogMode = 3;
                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }
                    alertDialog = new AlertDialog.Builder(this)
                            .setTitle(
                                    getString(R.string.enterprise_trading_qty))
                            .setSingleChoiceItems(quantityAdapter, quantityIndex,
                                    this)
                            .setPositiveButton(R.string.edit, this)
                            .setNegativeButton(R.string.cancel, this).create();
                    alertDialog.show();
                    break;
                } else {
                    // Free-entry quantity dialog; as with price, OK sits on the negative button.
                    dialogMode = 5;
                    quantityEditText = (EditText) LayoutInflater
                            .from(this)
                            .inflate(
                                    R.layout.enterprise_edit_text_trading_qty,
                                    null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle(
                                    getString(R.string.enterprise_trading_quantity))
                            .setView(quantityEditText)
                            .setPositiveButton(R.string.cancel, null)
                            .setNegativeButton(R.string.ok, this);
                    builder.create().show();
                    break;
                }
            // Ids not handled here go to the base activity. This default sits between cases, but
            // every case ends in break, so nothing falls into it.
            default:
                super.onClick(view);
                break;
            case R.id.button_confirm:
                showConfirmDialog();
                break;
            case R.id.button_left:
                // The left button of the confirmation dialog closes it without sending anything.
                if (alertDialog != null) {
                    alertDialog.cancel();
                    onUserInteraction();
                }
                break;
            case R.id.button_right:
                // Sends only while the confirmation is the current dialog, which showConfirmDialog
                // marks by setting dialogMode to 1.
                if (dialogMode == 1) {// modify order confirm
                    if (alertDialog != null) {
                        alertDialog.cancel();
                        onUserInteraction();
                    }
                    // update order
                    Request req = getServer().createRequest(submitCallback);
                    req.put(2, AppConstants.LANGUAGE_CODES[settings
                            .getLanguage()].toUpperCase());
                    req.put(0, super.getAccountName());
                    req.put(1, super.getPassword());
                    req.put(100, sourceId);
                    // When the price row is locked (trade type "A"), the price sent is "0" rather
                    // than the shown value.
                    if (findViewById(R.id.layout_price).isClickable()) {
                        req.put(101, priceView.getText());
                    } else {
                        req.put(101, "0");
                    }
                    // The shown quantity has thousands separators, which are removed, so "2,000"
                    // is sent as "2000".
                    req.put(102, quantityView.getText().toString()
                            .replaceAll(",", ""));
                    // Key 155 carries the same password as key 1.
                    req.put(155, super.getPassword());
                    req.put(151, symbolView.getText());
                    // isBuy was set from the loaded order's side in showOrderDetails.
                    if (isBuy) {
                        req.put(150, "B");
                    } else {
                        req.put(150, "S");
                    }
                    req.put(152, tradeType);
                    req.put(54, super.getAccountType());
                    req.put(22, AppUtils.getLocalIpAddress());
                    req.put(25, super.getAccountType());
                    req.put(20, "MB");
                    loadingDialog.show();
                    requestSingle((short) 502, req);
                }
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dialog that has this activity as its dismiss listener closes the whole screen when
        // it is dismissed.
        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The meaning of which depends on dialogMode. In the entry modes only the OK button can
        // call here. In the list modes it is either a row index (0 or more) or one of the BUTTON_
        // constants.
        if (dialogMode == 6) {// price editText
            String temp = priceEditText.getText().toString().trim();
            // A lone "." is rejected before parsing, because Double.parseDouble would throw on it.
            if (temp.equals(".")) {
                super.showErrorDialog(getString(R.string.enterprise_please_input_valid_price));
            } else if (temp.equals("") || Double.parseDouble(temp) == 0.0) {
                super.showErrorDialog(getString(R.string.enterprise_please_input_price));
            } else {
                // -1 marks a typed price so the list dialog later opens with no row checked. The
                // text is shown as typed, not re-formatted.
                priceIndex = -1;
                priceView.setText(temp);
            }
        } else if (dialogMode == 5) {// quantity editText
            String temp = quantityEditText.getText().toString().trim();
            // Only empty text and a bare "0" are caught here. Anything else is parsed as an int
            // and shown through NumberFormats.quantityFormat, with quantityIndex set to -1 to mark
            // a typed value.
            if (temp.equals("") || temp.equals("0")) {
                super.showErrorDialog(getString(R.string.enterprise_please_input_quantity));
            } else {
                quantityIndex = -1;
                quantityView.setText(NumberFormats.quantityFormat.format(Integer.parseInt(temp)));
            }
        } else if (dialogMode == 4) {// price options dialog
            // The list dialog is closed first in every branch.
            dialog.dismiss();
            // Edit switches to free entry, so OK in the new dialog is handled by the mode 6 branch
            // above.
            if (which == DialogInterface.BUTTON_POSITIVE) {// edit
                dialogMode = 6;
                priceEditText = (EditText) LayoutInflater.from(this).inflate(
                        R.layout.enterprise_edit_text_trading_price, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.enterprise_trading_price))
                        .setView(priceEditText)
                        .setPositiveButton(R.string.cancel, null)
                        .setNegativeButton(R.string.ok, this);
                builder.create().show();
            } else if (which != DialogInterface.BUTTON_NEGATIVE) {
                priceIndex = which;
                priceView.setText((CharSequence) priceAdapter.getItem(which));
            }
        } else if (dialogMode == 3) {// quantity options dialog
            dialog.dismiss();
            if (which == DialogInterface.BUTTON_POSITIVE) {// edit
                // Edit switches to free entry, so OK in the new dialog is handled by the mode 5
                // branch above.
                dialogMode = 5;
                quantityEditText = (EditText) LayoutInflater.from(this).inflate(
                        R.layout.enterprise_edit_text_trading_qty, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(
                                getString(R.string.enterprise_trading_quantity))
                        .setView(quantityEditText)
                        .setPositiveButton(R.string.cancel, null)
                        .setNegativeButton(R.string.ok, this);
                builder.create().show();
            } else if (which != DialogInterface.BUTTON_NEGATIVE) {
                // The row index is kept so reopening the list checks the same quantity.
                quantityIndex = which;
                quantityView.setText((CharSequence) quantityAdapter
                        .getItem(which));
            }
        }
    }

    /**
     * Show confirm trade dialog.
     */
    final void showConfirmDialog() {
        // Closes whichever dialog was open before the confirmation is built.
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        String priceStr = "";
        String amount = "";
        // Price and quantity are parsed as BigDecimal so the amount is exact. For example, price
        // "12.340" and quantity "2,000" give 12.340 × 2000 = 24680.000.
        try {
            String p = priceView.getText().toString();
            String q = quantityView.getText().toString().replaceAll(",", "");
            // If either text fails to parse, priceStr and amount both stay empty and the dialog
            // still opens with blank price and amount rows.
            BigDecimal price = new BigDecimal(p);
            BigDecimal quantity = new BigDecimal(q);
            priceStr = NumberFormats.priceFormat.format(price);
            amount = price.multiply(quantity).toString();
        } catch (Exception e) {
        }
        // Marks the confirmation as the current dialog, which the right-button branch of
        // onClick(View) checks before sending.
        dialogMode = 1;
        // A plain untitled Dialog with a custom layout replaces whatever alertDialog held.
        alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.enterprise_trading_dialog);
        // The background color follows the side of the loaded order.
        if (isBuy) {
            alertDialog.findViewById(R.id.layout_background)
                    .setBackgroundResource(R.color.enterprise_bid_bg_color);
        } else {
            alertDialog.findViewById(R.id.layout_background)
                    .setBackgroundResource(R.color.enterprise_ask_bg_color);
        }
        ((TextView) alertDialog.findViewById(R.id.text_view_title))
                .setText(getString(R.string.enterprise_order_status_confirm_modify_order_title)
                        + " - " + buySellView.getText());

        // Rows are added in this order: symbol, name (HKEX only), type, price, quantity and
        // amount. Price and amount appear only while the price row is clickable, which matches the
        // "0" price sent for locked orders.
        LinearLayout layoutList = (LinearLayout) alertDialog
                .findViewById(R.id.layout_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        TextView textView; // symbol
        textView = (TextView) inflater.inflate(
                R.layout.enterprise_trading_dialog_text_view, null);
        textView.setText(getString(R.string.enterprise_trading_symbol) + " : "
                + symbolView.getText());
        layoutList.addView(textView);
        if(isHkex()){ // name
            textView = (TextView) inflater.inflate(
                    R.layout.enterprise_trading_dialog_text_view, null);
            textView.setText(getString(R.string.enterprise_trading_name) + " : "
                    + nameView.getText());
            layoutList.addView(textView);
        }
        // type
        textView = (TextView) inflater.inflate(
                R.layout.enterprise_trading_dialog_text_view, null);
        textView.setText(getString(R.string.enterprise_trading_type) + " : "
                + typeView.getText());
        layoutList.addView(textView);
        if (findViewById(R.id.layout_price).isClickable()) {
            textView = (TextView) inflater.inflate(
                    R.layout.enterprise_trading_dialog_text_view, null); // price
            textView.setText(getString(R.string.enterprise_trading_price)
                    + " : " + priceStr);
            layoutList.addView(textView);
        }
        textView = (TextView) inflater.inflate(
                R.layout.enterprise_trading_dialog_text_view, null); // quantity
        textView.setText(getString(R.string.enterprise_trading_quantity)
                + " : " + quantityView.getText());
        layoutList.addView(textView);
        if (findViewById(R.id.layout_price).isClickable()) {
            textView = (TextView) inflater.inflate(
                    R.layout.enterprise_trading_dialog_text_view, null); // amount
            textView.setText(getString(R.string.enterprise_trading_amount)
                    + " : " + amount);
            layoutList.addView(textView);
        }
        // The left and right buttons go to onClick(View) by id, while a tap on the background goes
        // to a separate listener.
        alertDialog.findViewById(R.id.button_left).setOnClickListener(this);
        alertDialog.findViewById(R.id.button_right).setOnClickListener(this);
        alertDialog.findViewById(R.id.layout_background).setOnClickListener(
                new OrderStatusEditClickListener(this));
        alertDialog.show();
    }

    /**
     * The initCallback.
     */
    protected CallbackAdapter initCallback = new OrderEditListener(this);
    /**
     * The statusCallback.
     */
    protected CallbackAdapter statusCallback = new OrderEditCancelListener(this);
    /**
     * The submitCallback.
     */
    protected CallbackAdapter submitCallback = new OrderModifyListener(this);

    /**
     * Created with this activity at construction. It is registered in onResume and unregistered in
     * onPause.
     */
    BroadcastReceiver broadcastReceiver = new OrderStatusEditReceiver(this);

    /**
     * Get Price Step.
     *
     * @param downward true when stepping down
     * @return Price Step
     */
    private float getPriceStep(String symbol, float price, boolean downward) {
        // Symbols in the settings' spread-table-3 set use a flat 0.05 step. Other symbols use the
        // shared spread table at the current price: the bid spread when moving down and the ask
        // spread when moving up.
        return settings.getSpreadTable3Stocks().contains(symbol) ? 0.05f
                : (downward ? EnterpriseBaseActivity.getSpreadTable().getBidSpread(price)
                : EnterpriseBaseActivity.getSpreadTable().getAskSpread(price));
    }

    /**
     * Handle a query result.
     *
     * @param idStr   cannotNull
     * @param objList the results, may be null
     */
    @Override
    public void handleResult(String idStr, List objList) {
        // Only result id "0" is used, and its first element is kept as the symbol quote. A null or
        // empty list leaves the previous value.
        if (idStr.equals("0")) {
            if (objList != null && objList.size() > 0) {
                symbolInfo = (QuoteData) objList.get(0);
            }
        }
    }

    /**
     * Fill the views with the details of the loaded order.
     *
     * @param order the order
     */
    void showOrderDetails(OrderRecord order) {
        // Any side other than 'B' is treated as a sell. isBuy set here later drives the
        // confirmation color and the side sent on submit.
        if (order.getSide() == 'B') {
            isBuy = true;
            String side = getString(R.string.enterprise_trading_buy);
            buySellView.setText(side);
            orderDetailsTitleView.setText(getString(R.string.enterprise_order_status_order_details)
                    + " - " + side);
        } else {
            isBuy = false;
            String side = getString(R.string.enterprise_trading_sell);
            buySellView.setText(side);
            orderDetailsTitleView.setText(getString(R.string.enterprise_order_status_order_details)
                    + " - " + side);
        }
        nameView.setText(order.getProductName());
        // A null product code leaves the symbol text as it was; otherwise it is trimmed, because
        // the price ladder later looks up steps by this text.
        if (order.getProductCode() != null) {
            symbolView.setText(order.getProductCode().trim());
        }
        // Prices show three decimals and quantities use the ###,### pattern, so 2000 appears as
        // 2,000.
        priceView.setText(AppUtils.formatWithPattern(order.getPrice(), "0.000"));
        quantityView.setText(numberFormat.format(order.getQuantity()));
        executedQuantityView.setText(numberFormat.format(order.getExecutedQuantity()));
        executedPriceView.setText(AppUtils.formatWithPattern(order.getAveragePrice(), "0.000"));
        // Only HKEX orders look up the trade type name; other orders are always shown as
        // price-limit.
        if (isHkex()) {
            typeView.setText(getTradeTypeName(order.getTradeType()));
        } else {
            typeView.setText(getString(R.string.enterprise_trading_type_price_limit));
        }
        String status = order.getStatusText();
        // A status that is not in the table shows empty text in the unknown color. Known statuses
        // use the color boxed in onCreate.
        String statusName = (String) statusNames.get(status);
        if (statusName == null) {
            statusName = "";
            statusView.setTextColor(getResources()
                    .getColor(R.color.enterprise_order_status_unknown));
        } else {
            statusView.setTextColor(((Integer) statusColors.get(status)).intValue());
        }
        statusView.setText(statusName);
        orderNoView.setText(order.getOrderNo());
        try {
            // If reading the lot size throws, lotSize keeps its previous value (0 at first), which
            // leaves the quantity list untouched.
            lotSize = order.getLotSize();
        } catch (Exception e) {
        }
        // basePrice, quantityText and the symbol view must be set before the two builders run,
        // because both read these fields rather than taking arguments.
        basePrice = order.getPrice();
        quantityText = numberFormat.format(order.getQuantity());
        updateQuantityIndex();
        buildPriceLadder();
        // the price of an "A" order cannot be changed
        if (order.getTradeType().equals("A")) {
            // Locking the row makes submit send "0" for price and hides price and amount in the
            // confirmation. Trade types other than "A" and "L" leave the row as it was.
            findViewById(R.id.layout_price).setClickable(false);
            priceView.setTextColor(getResources().getColor(R.color.light_gray_color));
            findViewById(R.id.view_trading_price_input_box)
                    .setBackgroundResource(R.drawable.enterprise_input_box_disabled);
        } else if (order.getTradeType().equals("L")) {
            findViewById(R.id.layout_price).setClickable(true);
            priceView.setTextColor(getResources().getColor(R.color.black_color));
            findViewById(R.id.view_trading_price_input_box)
                    .setBackgroundResource(R.drawable.enterprise_input_box);
        }
        // Closes the loading dialog opened before request 505.
        loadingDialog.dismiss();
    }

    /**
     * Update Quantity Index.
     */
    final void updateQuantityIndex() {
        int lotSize = this.lotSize;
        try {
            // With a lot size of 0, the seeded list and the current index are left as they are.
            if (lotSize != 0) {
                quantityOptions.clear();
                // Fifty options, from one to fifty lots. With a lot size of 500 the values are
                // 500, 1000 … 25000 before formatting.
                for (int i = 0; i < 50; i++) {
                    quantityOptions
                            .add(NumberFormats.quantityFormat.format(this.lotSize
                                    * (i + 1)));
                }
                String quantity = this.quantityText;
                int index = 0;
                // The order quantity is matched with separators stripped on both sides, so with
                // lot 500 the quantity "2,000" matches row 3. A quantity that is not a whole
                // number of lots in range leaves index 0, the one-lot row.
                for (int i = 0; i < quantityOptions.size(); i++) {
                    if (quantity.replaceAll(",", "").equals(((String) quantityOptions.get(i))
                            .replaceAll(",", ""))) {
                        index = i;
                        break;
                    }
                }
                quantityIndex = index;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Build Price Ladder.
     */
    final void buildPriceLadder() {
        float basePrice = this.basePrice;
        try {
            // A base price of 0 leaves the list and priceIndex as they are.
            if (basePrice != 0) {
                float lowerPrice = this.basePrice;
                priceOptions.clear();
                int priceMax, priceMin;
                priceMax = 50;
                // Steps down at most 50 times, inserting each lower price at the front so the list
                // stays ascending. It stops early when a step is not positive or the next price
                // would be 0 or below.
                for (priceMin = 50; priceMin > 0; priceMin--) {
                    float step = getPriceStep(symbolView.getText()
                            .toString(), lowerPrice, true);
                    if (step > 0) {
                        lowerPrice = lowerPrice - step;
                        if (lowerPrice > 0) {
                            priceOptions.add(0, AppUtils.formatWithPattern(
                                    lowerPrice, "0.000"));
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // priceMin counts the unused downward steps, so selected is the number of lower
                // rows and also the index of the base price. For example, if each step were 0.25
                // from a base of 1.00, rows 0.250, 0.500 and 0.750 are added, the fourth step
                // reaches 0 and breaks with priceMin at 47, so selected is 3.
                int selected = priceMax - priceMin;
                float higherPrice = this.basePrice;
                priceOptions.add(AppUtils.formatWithPattern(higherPrice,
                        "0.000"));
                // Runs 100 − selected times, so with no early stop the ladder holds 101 rows:
                // selected rows below, the base, and the rest above.
                for (int i = selected; i < 100; i++) {
                    higherPrice = higherPrice + getPriceStep(symbolView.getText()
                            .toString(), higherPrice, false);
                    if (higherPrice > 0) {
                        priceOptions.add(AppUtils.formatWithPattern(
                                higherPrice, "0.000"));
                    } else {
                        break;
                    }
                }
                // Preselects the base price row. If an exception is thrown partway through, the
                // partly filled list is kept and priceIndex is not updated.
                priceIndex = selected;
            }
        } catch (Exception e) {
        }
    }

}

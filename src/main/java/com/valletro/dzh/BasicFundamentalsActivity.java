/*
 * Shows fundamentals for one stock symbol in seven categories, switching a single screen between a
 * web page, a related-securities list and a warrant/CBBC table. onCreate picks the symbol, builds
 * the views, then calls selectWarrantType, selectCategory with the saved position and
 * requestTitleQuote, in that order. selectCategory either loads a URL into the WebView (positions
 * 0 to 4) or starts a RequestTask with code 34 or 35. handleResult takes those replies, plus code
 * 2 from requestTitleQuote, refills the lists shared with the adapters and notifies them. The
 * symbol, position and typeIndex fields are read by selectCategory, so onCodeInput and
 * onItemSelected change them first and then call it.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.ServiceUrls;
import com.valletro.android.adapter.StockListAdapter;
import com.valletro.android.adapter.WarrantAdapter;
import com.valletro.android.model.QuoteData;
import com.valletro.android.bs.R;
import com.valletro.android.view.BasicFundamentalsCategoryBar;
import com.valletro.android.view.OnCodeInputListener;
import com.valletro.android.view.StockCodeDialog;

import java.util.List;
import java.util.Vector;

/**
 * Registers itself as the click listener for its views, the item listener for the stock list and
 * type spinner, and the code listener of the stock code dialog, so every user action arrives in
 * the callbacks below.
 */
public class BasicFundamentalsActivity extends BaseActivity
    implements
    View.OnClickListener,
    AdapterView.OnItemClickListener,
    AdapterView.OnItemSelectedListener,
    OnCodeInputListener {

    private EditText inputEditText;
    private TextView nameText, symbolText, methodText, lastUpdateText;
    private TextView typeText;
    private Spinner typeSpinner;
    /**
     * Containers whose visibility selectCategory sets for each category; each case sets every one
     * of them, so no visibility is left over from the previous category.
     */
    private View inputView, layoutTitle, layoutType, layoutMethod, layoutStockHeader, layoutRelatedWarrant;
    /**
     * Two-way switch between warrants and CBBCs; selectWarrantType keeps exactly one of them
     * checked and disabled.
     */
    private ToggleButton warrantButton, cbbcButton;
    private TextView relatedWarrantsText, relatedCbbcsText, callText, putText;
    private StockCodeDialog inputDialog;
    /**
     * Adapters wrap the lists declared below and are created once; handleResult changes those
     * lists in place and then notifies the matching adapter.
     */
    private StockListAdapter stockAdapter;
    private WarrantAdapter warrantAdapter, cbbcAdapter;
    private ListView stockListView, warrantListView;
    private BasicFundamentalsCategoryBar categoryBar;
    private WebView webView3;
    /**
     * Rows are String[6]: slots 0 to 2 take call (or bull) fields and slots 3 to 5 take put (or
     * bear) fields, merged per row index by handleResult for code 35.
     */
    private List warrantList, cbbcList;
    /**
     * Spinner index, sent into the earnings, profit-and-loss and balance sheet URLs; it starts at
     * 0, the same value onCreate selects, so the first spinner callback does not reload.
     */
    private int typeIndex = 0;
            /**
             * Holds QuoteData rows from the code 34 reply; shared with stockAdapter.
             */
            private List stockList;
    /**
     * Current category, 0 to 6, also used as the index into BASIC_FUNDAMENTALS_TITLE_IDS for the
     * title and the spinner prompt.
     */
    private int position = 0;
    /**
     * Symbol text after the 00000 pattern is applied; requestTitleQuote parses it as an int, and
     * the URLs and the quote screens receive it as text.
     */
    private String symbol;

    /**
     * 0 shows the warrant table and 1 shows the CBBC table; set only by the two toggle buttons.
     */
    private int warrantType = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a login URL the only step is openMainMenuFlag; no content view is set and no
        // view field is assigned on that path.
        if (((MWinner) getApplication()).getLoginUrl() == null) {
            AppUtils.openMainMenuFlag(this, 101,
                false);
        } else {
            setContentView(R.layout.basic_fundamentals);
            super.initViews();

            Bundle bundle = getIntent().getBundleExtra("bundle");

            // Symbol precedence: an explicit "symbol" in the intent's "bundle" extra, then the
            // first recent stock, then the fixed default further down.
            if (bundle != null && bundle.getString("symbol") != null) {
                symbol = bundle.getString("symbol");
            } else {
                if (settings.getRecentStocks().size() > 0) {
                    // Concatenating with an empty string turns the stored element into text,
                    // whatever its type.
                    symbol = "" + settings.getRecentStocks().get(0);
                }
            }

            /*********************** input *************************/
            categoryBar = (BasicFundamentalsCategoryBar)
                findViewById(R.id.h_scroll_button_view_bar);
            categoryBar.setOnClickListener(this);

            inputEditText = (EditText) findViewById(R.id.edit_text_input);
            inputEditText.setOnClickListener(this);

            // Still null only when there was neither a bundle symbol nor any recent stock.
            if (symbol == null) {
                symbol = "00001";
            }

            // Normalised once, before it is shown and before any request is built from it;
            // onCodeInput applies the same pattern to keep one form.
            symbol = AppUtils.formatStringWithPattern(symbol, "00000");
            inputEditText.setText(symbol);

            inputView = findViewById(R.id.view_input);
            inputView.setOnClickListener(this);

            /*********************** type spinner *************************/
            typeSpinner = (Spinner) findViewById(R.id.spinner_type);
            // The same string array is read again in onItemSelected to relabel typeText, so the
            // spinner and the label always use one list.
            String[] type = getResources().getStringArray(
                R.array.basic_fundamentals_type);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, type);
            adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSpinner.setAdapter(adapter);
            typeSpinner.setOnItemSelectedListener(this);
            // Setting index 0, which typeIndex already holds, makes onItemSelected skip its reload
            // because of its equality guard.
            typeSpinner.setSelection(typeIndex);

            layoutType = findViewById(R.id.layout_type);
            layoutType.setOnClickListener(this);

            typeText = (TextView) findViewById(R.id.text_view_type);
            // typeText mirrors the spinner choice; a tap on layoutType opens the hidden spinner
            // through onClick.
            typeText.setText(type[typeIndex]);

            layoutTitle = findViewById(R.id.layout_basic_fundamentals_title);
            layoutTitle.setOnClickListener(this);

            nameText = (TextView) findViewById(R.id.text_view_name);
            symbolText = (TextView) findViewById(R.id.text_view_symbol);
            symbolText.setText(symbol);

            layoutMethod = findViewById(R.id.layout_method);

            methodText = (TextView) findViewById(R.id.text_view_method);
            lastUpdateText = (TextView) findViewById(R.id.text_view_last_update);

            /*********************** stock list **************************/

            layoutStockHeader = findViewById(R.id.layout_stock_header);

            // A Vector given to the adapter by reference; handleResult clears and refills it and
            // never replaces it, so the adapter keeps seeing the live list.
            stockList = new Vector();
            stockAdapter = new StockListAdapter(this, stockList, settings);

            stockListView = (ListView) findViewById(R.id.list_view_stock);
            stockListView.setAdapter(stockAdapter);

            stockListView.setOnItemClickListener(this);

            /********************** warrant and cbbc list ********************/
            warrantList = new Vector();
            cbbcList = new Vector();

            // Both adapters are built up front; selectWarrantType only swaps which one
            // warrantListView shows, so switching modes needs no new request.
            warrantAdapter = new WarrantAdapter(this, warrantList, this);
            cbbcAdapter = new WarrantAdapter(this, cbbcList, this);

            warrantListView = (ListView)
                findViewById(R.id.list_view_warrant_cbbc);

            /*********************** webView **************************/
            webView3 = (WebView) findViewById(R.id.web_view_basic_fundamentals);
            // Visible at start, though selectCategory later sets its visibility for the chosen
            // category anyway.
            webView3.setVisibility(View.VISIBLE);
            webView3.setHorizontalScrollBarEnabled(false);
            webView3.setVerticalScrollBarEnabled(false);
            webView3.requestFocus();
            webView3.requestFocusFromTouch();

            /*********************** related warrant ***********************/
            layoutRelatedWarrant = findViewById(R.id.layout_related_warrant);

            warrantButton = (ToggleButton) findViewById(R.id.button_warrant);
            warrantButton.setOnClickListener(this);
            cbbcButton = (ToggleButton) findViewById(R.id.button_cbbc);
            cbbcButton.setOnClickListener(this);

            relatedWarrantsText = (TextView)
                findViewById(R.id.text_view_related_warrants);
            relatedCbbcsText = (TextView)
                findViewById(R.id.text_view_related_cbbcs);
            callText = (TextView) findViewById(R.id.text_view_call);
            putText = (TextView) findViewById(R.id.text_view_put);

            // Runs before selectCategory so the warrant ListView already has an adapter and the
            // toggles a state when category 6 opens; warrantType 0 starts on warrants.
            selectWarrantType(warrantType);

            // Reads the extra that selectCategory writes back into this intent; 0, the profile
            // page, when it is absent.
            position = getIntent().getIntExtra("position",
                0);

            selectCategory(position);

            // For categories 5 and 6 selectCategory has already started a RequestTask; this starts
            // a second one, and currentRequest is left pointing at this later task.
            requestTitleQuote();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }

    /**
     * On result received from server side.
     *
     * @param requestCode request code
     * @param result      result vectors {fields...}
     */
    @Override
    public final void handleResult(final String requestCode,
        final List result) {

        // Code 2 is the title quote; only the first element is read, and a null or empty result
        // leaves the name and symbol labels as they were.
        if (requestCode.equals("2")) {
            if (result != null && result.size() > 0) {
                QuoteData quoteData = (QuoteData) result.get(0);
                nameText.setText(quoteData.getName());
                symbolText.setText(quoteData.getSymbol());
            }
        } else if (requestCode.equals("34")) {
            // Cleared before the result is checked, so an empty or null reply empties the list,
            // and the notify at the end of this branch runs in every case.
            stockList.clear();

            if (result != null && result.size() > 0) {
                stockList.addAll(result);
            }

            if (stockList.size() > 0) {
                QuoteData quoteData = (QuoteData) stockList.get(0);
                // The first row's user class sets the label for the whole list: "D" shows the
                // 15-minute delay text, any other value the real-time-by-request text.
                String userClass = quoteData.getUserClass();

                if (userClass.equals("D")) {
                    methodText.setText(R.string.delay_15_mins);
                } else {
                    methodText.setText(R.string.real_time_by_request);
                }

                // Runs only when the list has rows; with an empty reply the previous method and
                // last-update labels stay as they were.
                lastUpdateText.setText(AppUtils.findLatestValue(stockList));
            }

            stockAdapter.notifyDataSetChanged();
        } else if (requestCode.equals("35")) {
            // Both tables are rebuilt from scratch on each reply, so rows from an earlier symbol
            // never remain.
            warrantList.clear();
            cbbcList.clear();

            if (result != null && result.size() > 0) {
                // Each element is a List of String: a type label first, then that type's fields in
                // groups of three, one group per table row.
                for (int i = 0; i < result.size(); i++) {
                    List warrantItem = (List) result.get(i);

                    // Reset for each item, so an item whose label matches none of the four words
                    // is stored in the call slots.
                    int type = 0;

                    for (int j = 0; j < warrantItem.size(); j++) {
                        String warrantField = (String) warrantItem.get(j);

                        if (j == 0) {

                            // Lower-cased so "Call", "CALL" and "call" are all treated alike.
                            warrantField = warrantField.toLowerCase();

                            if (warrantField.equals("call")) {
                                type = 0;
                            } else if (warrantField.equals("put")) {
                                type = 1;
                            } else if (warrantField.equals("bull")) {
                                type = 2;
                            } else if (warrantField.equals("bear")) {
                                type = 3;
                            }
                        } else {

                            // Worked example: fields j=1,2,3 go to row 0 at offsets 0,1,2; j=4
                            // starts row 1 at offset 0; j=7 starts row 2.
                            int index = (j - 1) / 3;
                            int offset = (j - 1) % 3;

                            String[] warrantFields = null;

                            // call fills warrantList slots 0 to 2, put fills warrantList slots 3
                            // to 5, bull fills cbbcList slots 0 to 2 and bear fills cbbcList slots
                            // 3 to 5. Items ["call","x","y","z"] and ["put","a","b","c"] therefore
                            // end in one row {x,y,z,a,b,c}.
                            switch (type) {

                                case 0: {

                                    // get throws when the row does not exist yet (index equals the
                                    // size); the catch turns that into a fresh six-slot row.
                                    try {
                                        warrantFields =
                                            (String[]) warrantList.get(index);
                                    } catch (Exception exception) {
                                        warrantFields = null;
                                    }

                                    if (warrantFields == null) {
                                        warrantFields = new String[6];
                                    }

                                    warrantFields[offset] = warrantField;

                                    // index rises by one only after three fields and rows are
                                    // created in order, so index is never above the size and add
                                    // always lands at position index.
                                    if (index >= warrantList.size()) {
                                        warrantList.add(warrantFields);
                                    } else {
                                        warrantList.set(index, warrantFields);
                                    }
                                }
                                break;

                                case 1: {
                                    index = (j - 1) / 3;
                                    offset = (j - 1) % 3;

                                    // Shifts put fields into the second half of the row they share
                                    // with the call fields at the same index.
                                    offset += 3;

                                    try {
                                        warrantFields =
                                            (String[]) warrantList.get(index);
                                    } catch (Exception exception) {
                                        warrantFields = null;
                                    }

                                    if (warrantFields == null) {
                                        warrantFields = new String[6];
                                    }

                                    warrantFields[offset] = warrantField;

                                    if (index >= warrantList.size()) {
                                        warrantList.add(warrantFields);
                                    } else {
                                        warrantList.set(index, warrantFields);
                                    }
                                }
                                break;

                                case 2: {
                                    index = (j - 1) / 3;
                                    offset = (j - 1) % 3;

                                    // Same row lookup as the warrant cases but on cbbcList; bull
                                    // data goes to slots 0 to 2.
                                    try {
                                        warrantFields =
                                            (String[]) cbbcList.get(index);
                                    } catch (Exception exception) {
                                        warrantFields = null;
                                    }

                                    if (warrantFields == null) {
                                        warrantFields = new String[6];
                                    }

                                    warrantFields[offset] = warrantField;

                                    if (index >= cbbcList.size()) {
                                        cbbcList.add(warrantFields);
                                    } else {
                                        cbbcList.set(index, warrantFields);
                                    }
                                }
                                break;

                                case 3: {
                                    index = (j - 1) / 3;
                                    offset = (j - 1) % 3;

                                    // Moves bear fields into slots 3 to 5, next to the bull fields
                                    // of the same row.
                                    offset += 3;

                                    try {
                                        warrantFields =
                                            (String[]) cbbcList.get(index);
                                    } catch (Exception exception) {
                                        warrantFields = null;
                                    }

                                    if (warrantFields == null) {
                                        warrantFields = new String[6];
                                    }

                                    warrantFields[offset] = warrantField;

                                    if (index >= cbbcList.size()) {
                                        cbbcList.add(warrantFields);
                                    } else {
                                        cbbcList.set(index, warrantFields);
                                    }
                                }
                                break;

                                default: {
                                    break;
                                }
                            } // end switch
                        }
                    } // end inner for
                } // end out for loop
            }

            // Both adapters are notified even though only one is attached, so the other is current
            // when selectWarrantType swaps it in.
            warrantAdapter.notifyDataSetChanged();
            cbbcAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onCodeInput(final int symbol) {
        // The dialog hands over an int, so leading zeros are gone (5 becomes "5"); the next line
        // re-applies the 00000 pattern that onCreate uses.
        this.symbol = Integer.toString(symbol);
        this.symbol = AppUtils.formatStringWithPattern(this.symbol, "00000");

        inputEditText.setText(this.symbol);

        // Reloads the category already shown for the new symbol, then refreshes the title name and
        // symbol.
        selectCategory(position);
        requestTitleQuote();

        return true;
    }

    /**
     * On view clicked.
     * <br/><strong>Derived Event</strong> for
     * {@link android.view.View.OnClickListener}.
     *
     * @param view The view been clicked.
     */
    @Override
    public void onClick(final View view) {

        switch (view.getId()) {

            case R.id.layout_type: {
                // The prompt is the current category's title; performClick opens the spinner's
                // list, and the choice comes back through onItemSelected.
                typeSpinner.setPromptId(AppConstants.BASIC_FUNDAMENTALS_TITLE_IDS[position]);
                typeSpinner.performClick();
            }
            break;

            case R.id.view_input: {
                // Created once on first tap and reused afterwards; onDestroy dismisses it.
                if (inputDialog == null) {
                    inputDialog = new StockCodeDialog(this);
                    inputDialog.setTitle(R.string.input_stock_symbol);
                    inputDialog.setListener(this);
                }

                inputDialog.show();
            }
            break;

            // Opens the quote screen for the current symbol: TeletextActivity when the user is
            // logged in, otherwise QuoteActivity.
            case R.id.layout_basic_fundamentals_title: {
                Bundle bundle = new Bundle();
                bundle.putString("symbol", symbol);

                MWinner app = (MWinner) getApplication();

                if (app.isLoggedIn()) {
                    AppUtils.startActivityDirect(this, TeletextActivity.class,
                        true, bundle);
                } else {
                    AppUtils.startActivityDirect(this, QuoteActivity.class,
                        true, bundle);
                }
            }
            break;

            // The category buttons map to positions 0 to 6 in the same order as the cases in
            // selectCategory.
            case R.id.button_bf_profile: {
                selectCategory(0);
            }
            break;

            case R.id.button_bf_earnings: {
                selectCategory(1);
            }
            break;

            case R.id.button_bf_statistics: {
                selectCategory(2);
            }
            break;

            case R.id.button_bf_profit_loss: {
                selectCategory(3);
            }
            break;

            case R.id.button_bf_balance_sheet: {
                selectCategory(4);
            }
            break;

            case R.id.button_bf_related_securities: {
                selectCategory(
                    5);
            }
            break;

            case R.id.button_bf_related_warrants: {
                selectCategory(
                    6);
            }
            break;

            // Records the mode and redraws the toggles, labels and adapter; no request is made
            // because both tables are already filled.
            case R.id.button_warrant: {
                warrantType = 0;
                selectWarrantType(warrantType);
            }
            break;

            case R.id.button_cbbc: {
                warrantType = 1;
                selectWarrantType(warrantType);
            }
            break;

            case R.id.text_view_symbol_1:
            case R.id.text_view_symbol_2:
            case R.id.text_view_symbol_3:
            case R.id.text_view_symbol_4:
            case R.id.text_view_symbol_5:
            case R.id.text_view_symbol_6: {
                // A local that hides the field: it is the tapped text, and the activity's own
                // symbol is not changed.
                String symbol = ((TextView) view).getText().toString();

                // only numeric symbols open a quote page
                try {
                    // Used only as a check; a NumberFormatException goes to the empty catch, so a
                    // non-numeric symbol opens nothing and the user stays here.
                    Integer.parseInt(symbol);
                    Bundle bundle = new Bundle();
                    bundle.putString("symbol", symbol);

                    MWinner app = (MWinner) getApplication();

                    if (app.isLoggedIn()) {
                        AppUtils.startActivityDirect(this,
                            TeletextActivity.class, true, bundle);
                    } else {
                        AppUtils.startActivityDirect(this,
                            QuoteActivity.class, true, bundle);
                    }
                } catch (Exception exception) {
                }
            }
            break;

            // Any other id, such as the title bar buttons, is handled by BaseActivity.
            default: {
                super.onClick(view);
            }
        }
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has been
     * clicked.
     * <p>Derived Event for {@link android.widget.AdapterView.OnItemClickListener}.</p>
     *
     * @param parent The AdapterView where the click happened.
     * @param view   The view within the AdapterView that was clicked.
     * @param index  The position of the view in the adapter.
     * @param id     The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(final AdapterView parent, final View view,
        final int index, final long id) {

        // Only stockListView registers this listener, so the index refers to stockAdapter's rows.
        MWinner app = (MWinner) getApplication();

        if (index >= 0) {
            QuoteData quoteData =
                (QuoteData) stockAdapter.getItem(index);

            Bundle bundle = new Bundle();
            // The tapped row's own symbol is sent, not the symbol this screen shows.
            bundle.putString("symbol", quoteData.getSymbol());

            if (app.isLoggedIn()) {
                AppUtils.startActivityDirect(this, TeletextActivity.class,
                    false, bundle);
            } else {
                AppUtils.startActivityDirect(this, QuoteActivity.class,
                    false, bundle);
            }
        }
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has been
     * selected.
     * <p>Derived Event for
     * {@link android.widget.AdapterView.OnItemSelectedListener}.</p>
     *
     * @param parent The AdapterView where the click happened.
     * @param view   The view within the AdapterView that was clicked.
     * @param index  The position of the view in the adapter.
     * @param id     The row id of the item that was clicked.
     */
    @Override
    public void onItemSelected(final AdapterView parent,
        final View view, final int index, final long id) {
        /********************* type spinner **********************/
        if (typeIndex != index) {
            // typeIndex is stored before selectCategory because cases 1, 3 and 4 build their URL
            // from it; the other categories just reload with the same content.
            typeIndex = index;

            String[] type = getResources().getStringArray(
                R.array.basic_fundamentals_type);

            typeText.setText(type[typeIndex]);

            selectCategory(position);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView parent) {
    }

    // requests the quote of the current symbol for the title
    private void requestTitleQuote() {
        // Sends the current symbol as one int element to the realtime quote URL; the reply comes
        // back to handleResult under code 2.
        final MWinner app = (MWinner) getApplication();
        final List elements = new Vector();
        // "00001" parses to 1, while a symbol that is not numeric throws NumberFormatException
        // here.
        elements.add(Integer.parseInt(symbol));

        loadingDialog.show();
        currentRequest = new RequestTask(this);
        currentRequest.execute(new String[]{
            "2",
            ServiceUrls.realtimeQuoteUrl(app, elements, settings.getLanguage())
        });
    }

    private void selectCategory(final int position) {
        // The parameter hides the field; the field is set first so later callbacks, such as the
        // layout_type prompt, see the new category.
        this.position = position;

        // Writes the category back into this activity's intent, keeping the "position" extra that
        // onCreate reads in step with what is shown.
        getIntent().putExtra("position", this.position);
        // The title lookup runs before the switch, so position must be a valid index of
        // BASIC_FUNDAMENTALS_TITLE_IDS even for the default case.
        super.setTitleText(getString(AppConstants.BASIC_FUNDAMENTALS_TITLE_IDS[position]));

        // Cases 0 to 4 show a WebView page, case 5 the related-securities list and case 6 the
        // warrant/CBBC table; each case sets every container's visibility.
        switch (position) {
            case 0: {
                // The refresh button is hidden in every category except 5.
                super.titleBar
                    .hideButton(R.id.button_refresh);
                categoryBar.setSelectedPosition(position);
                layoutType.setVisibility(View.GONE);
                layoutMethod.setVisibility(View.GONE);
                layoutStockHeader.setVisibility(View.GONE);
                webView3.loadUrl(ServiceUrls.profileUrl(symbol,
                    settings.getLanguage(), settings.getTheme(),
                    settings.getUpDownColor()));
                webView3.setVisibility(View.VISIBLE);
                stockListView.setVisibility(View.INVISIBLE);
                layoutRelatedWarrant.setVisibility(View.INVISIBLE);
                String screenId = AppUtils.buildLayoutKey(getApplication(),
                    settings.getLanguage(), false, true, true) +
                    "fun_profile";
                AppUtils.noOp();
                super.setScreenId(screenId);
            }
            break;

            case 1: {
                super.titleBar
                    .hideButton(R.id.button_refresh);
                categoryBar.setSelectedPosition(position);
                // The type row is shown only for earnings, profit and loss, and balance sheet
                // (cases 1, 3 and 4), whose URLs take typeIndex.
                layoutType.setVisibility(View.VISIBLE);
                layoutMethod.setVisibility(View.GONE);
                layoutStockHeader.setVisibility(View.GONE);
                webView3.loadUrl(ServiceUrls.earningsUrl(symbol, typeIndex,
                    settings.getLanguage(), settings.getTheme(), settings.getUpDownColor()));
                webView3.setVisibility(View.VISIBLE);
                stockListView.setVisibility(View.INVISIBLE);
                layoutRelatedWarrant.setVisibility(View.INVISIBLE);
                String screenId = AppUtils.buildLayoutKey(getApplication(),
                    settings.getLanguage(), false, true, true) +
                    "fun_earnings";
                AppUtils.noOp();
                super.setScreenId(screenId);
            }
            break;

            case 2: {
                super.titleBar
                    .hideButton(R.id.button_refresh);
                categoryBar.setSelectedPosition(position);
                layoutType.setVisibility(View.GONE);
                layoutMethod.setVisibility(View.GONE);
                layoutStockHeader.setVisibility(View.GONE);
                webView3.loadUrl(ServiceUrls.getStatisticsUrl(symbol,
                    settings.getLanguage(), settings.getTheme(), settings.getUpDownColor()));
                webView3.setVisibility(View.VISIBLE);
                stockListView.setVisibility(View.INVISIBLE);
                layoutRelatedWarrant.setVisibility(View.INVISIBLE);
                String screenId = AppUtils.buildLayoutKey(getApplication(),
                    settings.getLanguage(), false, true, true) +
                    "fun_stat";
                AppUtils.noOp();
                super.setScreenId(screenId);
            }
            break;

            case 3: {
                super.titleBar
                    .hideButton(R.id.button_refresh);
                categoryBar.setSelectedPosition(position);
                layoutType.setVisibility(View.VISIBLE);
                layoutMethod.setVisibility(View.GONE);
                layoutStockHeader.setVisibility(View.GONE);
                webView3.loadUrl(ServiceUrls.getProfitLossUrl(symbol, typeIndex,
                    settings.getLanguage(), settings.getTheme(), settings.getUpDownColor()));
                webView3.setVisibility(View.VISIBLE);
                stockListView.setVisibility(View.INVISIBLE);
                layoutRelatedWarrant.setVisibility(View.INVISIBLE);
                String screenId = AppUtils.buildLayoutKey(getApplication(),
                    settings.getLanguage(), false, true, true) +
                    "fun_pl";
                AppUtils.noOp();
                super.setScreenId(screenId);
            }
            break;

            case 4: {
                super.titleBar
                    .hideButton(R.id.button_refresh);
                categoryBar.setSelectedPosition(position);
                layoutType.setVisibility(View.VISIBLE);
                layoutMethod.setVisibility(View.GONE);
                layoutStockHeader.setVisibility(View.GONE);
                webView3.loadUrl(ServiceUrls.getBalanceSheetUrl(symbol, typeIndex,
                    settings.getLanguage(), settings.getTheme(), settings.getUpDownColor()));
                webView3.setVisibility(View.VISIBLE);
                stockListView.setVisibility(View.INVISIBLE);
                layoutRelatedWarrant.setVisibility(View.INVISIBLE);
                String screenId = AppUtils.buildLayoutKey(getApplication(),
                    settings.getLanguage(), false, true, true) +
                    "fun_balancesheet";
                AppUtils.noOp();
                super.setScreenId(screenId);
            }
            break;

            case 5: {
                super.titleBar
                    .showButton(R.id.button_refresh);
                categoryBar.setSelectedPosition(position);
                layoutType.setVisibility(View.GONE);
                // The method label and stock header appear only here; handleResult fills them when
                // the code 34 reply arrives.
                layoutMethod.setVisibility(View.VISIBLE);
                layoutStockHeader.setVisibility(View.VISIBLE);
                webView3.setVisibility(View.INVISIBLE);
                stockListView.setVisibility(View.VISIBLE);
                layoutRelatedWarrant.setVisibility(View.INVISIBLE);


                // The loading dialog is shown before the task starts; the code 34 reply refills
                // stockList in handleResult.
                loadingDialog.show();
                currentRequest = new RequestTask(this);
                currentRequest.execute(new String[]{
                    "34",
                    ServiceUrls.associateStockUrl((MWinner) super.getApplication(),
                        settings.getLanguage(), symbol)
                });

                String screenId = AppUtils.buildLayoutKey(getApplication(),
                    settings.getLanguage(), false, true, true) +
                    "fun_relatedsecurities";
                AppUtils.noOp();
                super.setScreenId(screenId);
            }
            break;

            case 6: {
                super.titleBar
                    .hideButton(R.id.button_refresh);
                categoryBar.setSelectedPosition(position);
                layoutType.setVisibility(View.GONE);
                layoutMethod.setVisibility(View.GONE);
                layoutStockHeader.setVisibility(View.GONE);
                webView3.setVisibility(View.INVISIBLE);
                stockListView.setVisibility(View.INVISIBLE);
                // Only the warrant/CBBC layout is shown; which table it holds depends on
                // warrantType, set separately by selectWarrantType.
                layoutRelatedWarrant.setVisibility(View.VISIBLE);


                loadingDialog.show();
                currentRequest = new RequestTask(this);
                // The code 35 reply is parsed by handleResult into warrantList and cbbcList.
                currentRequest.execute(new String[]{
                    "35",
                    ServiceUrls.getRelatedQuoteUrl(symbol)
                });

                String screenId = AppUtils.buildLayoutKey(getApplication(),
                    settings.getLanguage(), false, true, true) +
                    "fun_warrantscbbc";
                AppUtils.noOp();
                super.setScreenId(screenId);
            }
            break;

            // Any other position changes only the title and the intent extra, leaving the
            // visibility from the previous category.
            default: {
                break;
            }
        }
    }

    //The method to select type of warrant and updated the UI
    private void selectWarrantType(final int type) {

        switch (type) {
            //select warrant type
            case 0: {
                // The checked toggle is disabled so a second tap cannot uncheck it, and the other
                // one is enabled to switch back.
                warrantButton.setChecked(true);
                warrantButton.setEnabled(false);
                cbbcButton.setChecked(false);
                cbbcButton.setEnabled(true);

                // Tab label colours are indexed by the theme setting; the selected and unselected
                // arrays swap between the two modes.
                relatedWarrantsText.
                    setTextColor(getResources()
                        .getColor(AppConstants.SELECTED_TAB_TEXT_COLORS[settings.getTheme()]));
                relatedCbbcsText.
                    setTextColor(getResources()
                        .getColor(AppConstants.UNSELECTED_TAB_TEXT_COLORS[settings.getTheme()]));

                callText.setText(R.string.basic_fundamentals_call);
                putText.setText(R.string.basic_fundamentals_put);
                // Call/bull and put/bear label colours are indexed by theme and up/down colour
                // setting, using the same arrays in both modes.
                callText.setTextColor(getResources()
                    .getColor(AppConstants.CALL_TEXT_COLORS[settings.getTheme()][settings.getUpDownColor()]));
                putText.setTextColor(getResources()
                    .getColor(AppConstants.PUT_TEXT_COLORS[settings.getTheme()][settings.getUpDownColor()]));

                // Swaps the adapter on the single shared ListView; case 1 puts cbbcAdapter on it.
                warrantListView.setAdapter(warrantAdapter);
            }
            break;

            //select CBBC type
            case 1: {
                warrantButton.setChecked(false);
                warrantButton.setEnabled(true);
                cbbcButton.setChecked(true);
                cbbcButton.setEnabled(false);

                relatedWarrantsText.
                    setTextColor(getResources()
                        .getColor(AppConstants.UNSELECTED_TAB_TEXT_COLORS[settings.getTheme()]));
                relatedCbbcsText.
                    setTextColor(getResources()
                        .getColor(AppConstants.SELECTED_TAB_TEXT_COLORS[settings.getTheme()]));

                callText.setText(R.string.basic_fundamentals_bull);
                putText.setText(R.string.basic_fundamentals_bear);
                callText.setTextColor(getResources()
                    .getColor(AppConstants.CALL_TEXT_COLORS[settings.getTheme()][settings.getUpDownColor()]));
                putText.setTextColor(getResources()
                    .getColor(AppConstants.PUT_TEXT_COLORS[settings.getTheme()][settings.getUpDownColor()]));

                warrantListView.setAdapter(cbbcAdapter);
            }
            break;

            default: {
                break;
            }
        }
    }
}

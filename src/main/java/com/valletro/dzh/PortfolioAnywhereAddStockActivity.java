/*
 * Lets a logged-in user add a stock to a portfolio, or edit an existing entry when one arrives in
 * the intent bundle. Search results come back through handleResult under type "4" and refill the
 * shared searchResults list that the list adapter displays; tapping a row makes that stock the
 * selection. The done button checks the form, then runs a RequestTask tagged "43" (add) or "45"
 * (update). getItems turns the server reply into a single 0/1 flag, and handleResult closes the
 * screen when that flag is 1.
 */
package com.valletro.dzh;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valletro.android.AppConstants;
import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.android.model.PortfolioEntry;
import com.valletro.android.model.QuoteData;

import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereAddStockActivity extends BaseActivity implements View.OnClickListener,
        View.OnKeyListener, AdapterView.OnItemClickListener {
    /**
     * Holds the search result list; onItemClick hides it once a stock has been picked.
     */
    View stockListLayout;
    /**
     * The same Vector is handed to searchAdapter, so handleResult and onItemClick change it in
     * place instead of replacing it.
     */
    List searchResults;
    com.valletro.android.adapter.StockListAdapter searchAdapter;
    boolean hasStockSelected = false;
    /**
     * The stock picked from the search list; in add mode the done button refuses to submit while
     * this is null.
     */
    QuoteData selectedStock = null;
    /**
     * Set true in onCreate only when the bundle carries a PortfolioEntry under "message"; it
     * decides between update request "45" and add request "43".
     */
    private boolean isEditMode;
    private TextView symbolView;
    private TextView nameView;

    private EditText searchEditText;
    private EditText entryPriceEdit;
    private EditText sharesEdit;
    private View buyLayout;
    private RadioButton buyRadio;
    private View sellLayout;
    private RadioButton sellRadio;
    private ListView stockListView;
    /** The portfolio id. */
    private String portfolioId = "";

    /**
     * The entry being edited; in edit mode its symbol and id identify the row to update.
     */
    private PortfolioEntry editStock;
    private View doneLayout;

    /**
     * Built together with the activity and attached to the search field in onCreate.
     */
    private TextWatcher searchWatcher = new SearchTextWatcher(this);

    public PortfolioAnywhereAddStockActivity() {
        this.isEditMode = false;
    }

    /**
     * For "43"/"45", the screen closes only when getItems produced 1, so a failed save leaves the
     * form open for correction. For "4", the list is cleared first so new results replace old
     * ones, and the adapter is notified even when nothing came back, which removes stale rows.
     */
    @Override
    public final void handleResult(String type, List data) {
        if (type.equals("43")
                || type.equals("45")) {
            if (data != null && ((Integer) data.get(0)).intValue() == 1) {
                finish();
            }
        } else if (type.equals("4")) {
            searchResults.clear();
            if (data != null && data.size() > 0) {
                searchResults.addAll(data);
            }
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: a reply of " 3 " trims to 3 and yields [1]; "0", "-1" or null yield [0]. A reply
     * that is not a number throws NumberFormatException. Types other than "43"/"45" return null.
     */
    @Override
    public final List getItems(String type, String data) {
        List items = null;
        if (type.equals("43")
                || type.equals("45")) {
            items = new Vector();
            // A positive reply marks success.
            if (data == null || Integer.parseInt(data.trim()) <= 0) {
                items.add(Integer.valueOf(0));
            } else {
                items.add(Integer.valueOf(1));
            }
        }
        return items;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login URL, no layout is set and the main menu is opened with flag 101 instead.
        boolean isLoggedIn = ((MWinner) getApplication()).getLoginUrl() != null;
        if (isLoggedIn) {
            setContentView(R.layout.portfolio_anywhere_add_stock);
            super.initViews();
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                this.portfolioId = bundle.getString("portfolio_anywhere_id");
                this.editStock = (PortfolioEntry) bundle.getSerializable("message");
                // Edit mode depends only on the presence of the entry, not on the portfolio id.
                if (this.editStock != null) {
                    this.isEditMode = true;
                }
            }
            this.searchEditText = (EditText) findViewById(R.id.edit_text_search);
            this.searchEditText.addTextChangedListener(this.searchWatcher);
            this.searchEditText.setOnKeyListener(this);
            this.doneLayout = findViewById(R.id.layout_done);
            this.doneLayout.setOnClickListener(this);
            this.buyLayout = findViewById(R.id.layout_buy);
            this.buyLayout.setOnClickListener(this);
            this.sellLayout = findViewById(R.id.layout_sell);
            this.sellLayout.setOnClickListener(this);
            this.entryPriceEdit = (EditText) findViewById(R.id.edit_text_entry);
            this.sharesEdit = (EditText) findViewById(R.id.edit_text_shares);
            this.buyRadio = (RadioButton) findViewById(R.id.radio_button_buy);
            this.buyRadio.setOnClickListener(this);
            this.sellRadio = (RadioButton) findViewById(R.id.radio_button_sell);
            this.sellRadio.setOnClickListener(this);
            ((ImageView) findViewById(R.id.image_view_buy))
                    .setBackgroundResource(AppConstants.sideBackgrounds[this.settings.getTheme()][1]);
            ((ImageView) findViewById(R.id.image_view_sell))
                    .setBackgroundResource(AppConstants.sideBackgrounds[this.settings.getTheme()][0]);
            // Edit mode hides the search area and shows the fixed symbol with an ".HK" suffix. A
            // side of "0" checks Sell; any other value checks Buy.
            if (this.isEditMode) {
                super.setTitleText(getString(R.string.portfolio_anywhere_edit_stock));
                findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_search).setVisibility(View.GONE);
                this.symbolView = (TextView) findViewById(R.id.text_view_symbol);
                this.nameView = (TextView) findViewById(R.id.text_view_name);
                this.symbolView.setText(String.valueOf(this.editStock.getSymbol()) + ".HK");
                this.nameView.setText(this.editStock.getName());
                this.entryPriceEdit.setText(this.editStock.getEntryPrice());
                this.sharesEdit.setText(this.editStock.getShares());
                if (this.editStock.getSide().equals("0")) {
                    this.sellRadio.setChecked(true);
                } else {
                    this.buyRadio.setChecked(true);
                }
            }
            // This runs in both modes, so the adapter and list exist even when the search area is
            // hidden.
            this.searchResults = new Vector();
            this.searchAdapter = new com.valletro.android.adapter.StockListAdapter(this, this.searchResults, this.settings
                    .getLanguage(), false, null, this);
            this.stockListLayout = findViewById(R.id.layout_stock_list);
            this.stockListView = (ListView) findViewById(R.id.list_view_stock);
            this.stockListView.setAdapter(this.searchAdapter);
            this.stockListView.setOnItemClickListener(this);
            return;
        }
        AppUtils.openMainMenuFlag(this, 101, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_done:
                // Valid means the stock is known, one side is checked, and both the entry price
                // and shares fields are non-empty. Only emptiness is tested here.
                boolean valid = false;
                if (this.isEditMode) {
                    if (this.editStock != null) {
                        valid = true;
                    }
                } else if (this.selectedStock != null) {
                    valid = true;
                }
                if (valid) {
                    if (this.buyRadio.isChecked() || this.sellRadio.isChecked()) {
                        valid = !this.entryPriceEdit.getText().toString().equals("");
                    } else {
                        valid = false;
                    }
                    if (valid) {
                        valid = !this.sharesEdit.getText().toString().equals("");
                    }
                }
                if (valid) {
                    MWinner app = (MWinner) getApplication();
                    this.loadingDialog.show();
                    // The first array element is the type tag that later comes back to getItems
                    // and handleResult; the second is the request URL.
                    this.currentRequest = new RequestTask(this);
                    if (this.isEditMode) {
                        // buyRadio.isChecked() is sent as the side flag, so false means Sell.
                        this.currentRequest.execute(new String[] {"45",
                                ServiceUrls.getUpdatePortfolioStockUrl(app.getAccountInfo(), this.portfolioId, this.editStock
                                        .getSymbol(), this.entryPriceEdit.getText().toString(), this.sharesEdit.getText()
                                        .toString(), this.buyRadio.isChecked(), this.editStock.getId())});
                        return;
                    }
                    this.currentRequest.execute(new String[] {"43",
                            ServiceUrls.getAddPortfolioStockUrl(app.getAccountInfo(), this.portfolioId, this.selectedStock.getSymbol(),
                                    this.entryPriceEdit.getText().toString(),
                                    this.sharesEdit.getText().toString(), this.buyRadio.isChecked())});
                    return;
                }
                // Any failed check shows a single generic invalid-value dialog.
                this.alertDialog = AppUtils.createSimpleDialog(this, getString(R.string.portfolio_anywhere_invalid_value),
                        getString(R.string.ok), (DialogInterface.OnClickListener) null);
                this.alertDialog.show();
                return;
            case R.id.layout_buy:
                // Clicking the row forwards to the radio button, so both paths go through the same
                // case below.
                this.buyRadio.performClick();
                return;
            case R.id.radio_button_buy:
                // The two radio buttons are made mutually exclusive by hand: each case sets both
                // of them.
                this.buyRadio.setChecked(true);
                this.sellRadio.setChecked(false);
                return;
            case R.id.layout_sell:
                this.sellRadio.performClick();
                return;
            case R.id.radio_button_sell:
                this.buyRadio.setChecked(false);
                this.sellRadio.setChecked(true);
                return;
            // This case breaks rather than returns, so after finish() the click still reaches the
            // base class's onClick.
            case R.id.button_done:
                finish();
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list is cleared and its layout hidden. The field then shows "symbol name", for
        // example "5 NAME", and the keyboard is dismissed.
        this.selectedStock = (QuoteData) this.searchAdapter.getItem(position);
        this.hasStockSelected = true;
        this.searchResults.clear();
        this.stockListLayout.setVisibility(View.INVISIBLE);
        this.searchEditText.setText(String.valueOf(this.selectedStock.getSymbol()) + " " + this.selectedStock.getName());
        AppUtils.hideKeyboard(this, this.searchEditText);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on the release of Enter. It hides the
        // keyboard and returns true to consume the key.
        if (v.getId() == R.id.edit_text_search && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            AppUtils.hideKeyboard(this, this.searchEditText);
            return true;
        }
        return false;
    }
}

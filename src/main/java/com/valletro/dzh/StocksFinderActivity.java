/*
 * Searches for stocks by the text typed into the input field, and lets the user add a result
 * either to the recent-search list or to the portfolio. Pressing Enter starts a RequestTask tagged
 * "4" with a search URL. handleResult takes lists tagged "4" and refills the stocks list that the
 * adapter shows. The bundle flags "add_stock" and "latest_search", read in onCreate, choose which
 * saved list the adapter gets and whether tapping a row opens a quote screen. Without a login URL,
 * onCreate sends menu flag 101 and builds no views, so every view field stays null.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.adapter.StockListAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.QuoteData;

import java.util.List;
import java.util.Vector;

public class StocksFinderActivity extends BaseActivity implements
        View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener {

    /**
     * Search results. This is the same list object given to the adapter, so changing it and
     * calling notifyDataSetChanged redraws the list.
     */
    private List stocks;

    private StockListAdapter adapter;
    private ListView listView;

    private EditText inputText;

    /**
     * When true, the add button writes to the recent-search list and the adapter compares against
     * recent stocks; otherwise it uses the portfolio.
     */
    private boolean latestSearch;
    /**
     * When true, the adapter is built in add mode and rows get no item-click listener.
     */
    private boolean addStockMode = false;

    @Override
    public final void handleResult(String requestUrl, List result) {
        // Only the response to the search started in onKey (tag "4") is handled. A null or empty
        // result still clears the list, so a search with no matches shows nothing instead of the
        // old results.
        if (requestUrl.equals("4")) {
            stocks.clear();
            if (result != null && result.size() > 0) {
                stocks.addAll(result);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.button_add:
                // The adapter must tag the add button with an Integer stock id; a null tag would
                // throw on unboxing.
                int stockId = (Integer) view.getTag();
                if (latestSearch) {
                    // The updated recent list is saved, then handed back to the adapter so the
                    // rows reflect the new membership.
                    settings.addLatestSearch(stockId);
                    Toast.makeText(this, R.string.add_to_latest_search,
                            Toast.LENGTH_LONG).show();
                    SettingsHelper.saveLatestSearch(this, settings);
                    adapter.setItems(settings.getRecentStocks());
                    adapter.notifyDataSetChanged();
                } else {
                    // When addToPortfolio returns false, only the failure toast is shown and
                    // nothing is saved or redrawn.
                    if (settings.addToPortfolio(stockId)) {
                        settings.notifyPortfolioChanged();
                        Toast.makeText(this, R.string.add_to_my_portfolio,
                                Toast.LENGTH_LONG).show();
                        SettingsHelper.savePortfolio(this, settings);
                        adapter.setItems(settings.getPortfolio());
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this, R.string.add_to_my_portfolio_fail,
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no login URL, the activity routes with flag 101 and returns before setContentView.
        if (((MWinner) getApplication()).getLoginUrl() == null) {
            AppUtils.openMainMenuFlag(StocksFinderActivity.this, 101, false);
        } else {

            setContentView(R.layout.stocks_finder);
            super.initViews();

            // The screen id is the language-based layout key followed by "search".
            String screenId = new StringBuilder(String.valueOf(AppUtils
                    .buildLayoutKey(getApplication(), settings.getLanguage(),
                            false, false, true))).append("search").toString();
            AppUtils.noOp();
            super.setScreenId(screenId);

            // A missing bundle leaves both mode flags false, giving portfolio mode with clickable
            // rows.
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                addStockMode = bundle.getBoolean("add_stock", false);
                latestSearch = bundle.getBoolean("latest_search");
            }

            this.inputText = (EditText) this
                    .findViewById(R.id.edit_text_input);
            this.inputText.setOnKeyListener(this);

            // The list must exist before the adapter is built, since the adapter is given this
            // list.
            this.stocks = new Vector();
            if (this.latestSearch) {
                adapter = new StockListAdapter(this, stocks,
                        settings.getLanguage(), addStockMode,
                        settings.getRecentStocks(), this);
            } else {
                adapter = new StockListAdapter(this, stocks,
                        settings.getLanguage(), addStockMode,
                        settings.getPortfolio(), this);
            }

            listView = (ListView) this.findViewById(R.id.list_view_stock);

            ((MWinner) getApplication()).isLoggedIn();

            listView.setAdapter(adapter);
            if (!addStockMode) {
                listView.setOnItemClickListener(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int arg2, long arg3) {
        ((MWinner) getApplication()).isLoggedIn();

        // arg2 is the tapped position; a negative value opens nothing.
        if (arg2 >= 0) {
            QuoteData quote = (QuoteData) adapter.getItem(arg2);
            Bundle bundle = new Bundle();
            bundle.putString("symbol", quote.getSymbol());

            // Logged-in users get the teletext screen, others the quote screen; both receive only
            // the "symbol" extra.
            if (((MWinner) getApplication()).isLoggedIn()) {
                AppUtils.startActivityDirect(this, TeletextActivity.class,
                        false, bundle);
            } else {
                AppUtils.startActivityDirect(this, QuoteActivity.class, false,
                        bundle);
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;

        // Only the key-up of Enter in the input field is consumed. Every other event returns
        // false, so normal editing still works.
        if (view.getId() == R.id.edit_text_input
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                AppUtils.hideKeyboard(this, inputText);

                loadingDialog.show();
                currentRequest = new RequestTask(this);
                // The first parameter "4" is the tag that handleResult checks. The URL is built
                // from the trimmed query and the current language.
                currentRequest.execute(new String[]{"4", ServiceUrls.searchUrl(
                        (MWinner) super.getApplication(), inputText.getText()
                                .toString().trim(), settings.getLanguage())});
                handled = true;
            }
        }

        return handled;
    }
}

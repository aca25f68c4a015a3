/*
 * Shows the stocks of one server-side portfolio in a list, with the portfolio field as the shared
 * state. onCreate fills it from the intent and onItemClick reads its id. onActivityResult reads
 * its id and page number to fetch page "46" again, and handleResult replaces it with the fresh
 * reply. The reply text goes through getItems, which builds at most one PortfolioSummary, and then
 * through handleResult, which swaps the adapter's items and redraws the list. onCreate must pass
 * its login-URL check before any view exists, because the other methods use the adapter and list
 * it creates.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.AppUtils;
import com.valletro.android.ServiceUrls;
import com.valletro.android.adapter.PortfolioStockAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.PortfolioEntry;
import com.valletro.android.model.PortfolioSummary;

import java.util.List;
import java.util.Vector;

/**
 * Edit of a server-side portfolio's stocks, opened from the details tab of
 * PortfolioAnywhereDetailActivity with the shown PortfolioSummary under "message". Tapping a stock
 * opens PortfolioAnywhereAddStockActivity in edit mode, which saves it ("45", action 8); on return
 * the page is loaded again ("46") so the change shows.
 */
public class PortfolioAnywhereDetailsEditActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private PortfolioStockAdapter stockAdapter;
    /**
     * Null until the intent or a "46" reply supplies one; while it is null the list stays empty
     * and no reload is sent.
     */
    private PortfolioSummary portfolio;

    /**
     * "46" is read as in PortfolioAnywhereDetailActivity: "1" or "2" means no stocks.
     */
    @Override
    public final List getItems(String type, String data) {
        // Types other than "46" yield null.
        List items = null;
        if (type.equals("46")) {
            items = new Vector();
            if (!data.equals("1") && !data.equals("2")) {
                // The whole reply text goes to the PortfolioSummary constructor with 0, giving a
                // one-item list.
                items.add(new PortfolioSummary(data, 0));
            }
        }
        return items;
    }

    @Override
    public final void handleResult(String type, List data) {
        if (type.equals("46")) {
            // A null or empty list clears the rows but keeps the previous portfolio.
            if (data != null && data.size() > 0) {
                portfolio = (PortfolioSummary) data.get(0);
                stockAdapter.setItems(portfolio.getStocks());
            } else {
                stockAdapter.setItems(new Vector());
            }
            stockAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((MWinner) getApplication()).getLoginUrl() == null) {
            // Without a login URL the main menu (101) opens and the screen returns before
            // setContentView, so its views are never set.
            AppUtils.openMainMenuFlag(this, 101, false);
            return;
        }
        setContentView(R.layout.portfolio_anywhere_details_edit);
        super.initViews();
        String screenId = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true)
                + "portfolioedit";
        AppUtils.noOp();
        super.setScreenId(screenId);
        super.setTitleText(getString(R.string.portfolio_anywhere_edit_stock));

        stockAdapter = new PortfolioStockAdapter(this, new Vector(), settings);
        // Without a portfolio (the details had not loaded yet) the list stays empty.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            portfolio = (PortfolioSummary) bundle.getSerializable("message");
        }
        if (portfolio != null) {
            stockAdapter.setItems(portfolio.getStocks());
        }
        listView = (ListView) findViewById(R.id.list_view_stock);
        listView.setAdapter(stockAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload runs for any result code, so closing the form without saving still fetches
        // the page again.
        if (portfolio != null) {
            MWinner app = (MWinner) getApplication();
            // The member id falls back to "0" when no account info is held.
            String memberId = app.getAccountInfo() != null ? app.getAccountInfo().getMemberId() : "0";
            int pageNo = 1;
            // A page number that is null or not an integer, such as "x", leaves pageNo at 1.
            try {
                pageNo = Integer.parseInt(portfolio.getPageNo());
            } catch (NumberFormatException e) {
            }
            loadingDialog.show();
            currentRequest = new RequestTask(this);
            currentRequest.execute(new String[] {"46",
                    ServiceUrls.portfolioPageUrl(memberId, portfolio.getId(), settings.getLanguage(), pageNo,
                            app.isLoggedIn())});
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_done:
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Rows exist only once portfolio is set, so its id is available here.
        bundle.putString("portfolio_anywhere_id", portfolio.getId());
        bundle.putSerializable("message", (PortfolioEntry) stockAdapter.getItem(position));
        // Started for a result, so that onActivityResult reloads the list when the form closes.
        AppUtils.startActivityDirect(this, PortfolioAnywhereAddStockActivity.class, false, bundle);
    }
}

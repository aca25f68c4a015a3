/*
 * Trading menu that lists three fixed trading entries, one web-page entry for each item in the
 * application's stock list, and a multifunction entry, and opens the chosen screen. onCreate
 * builds the list only when the application has a login URL and otherwise hands over to the main
 * menu without building any views. onItemClick maps a web-page row back to its stock-list item by
 * position and passes that item's title and URL in a Bundle.
 */
package com.valletro.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.EnterpriseActivities;
import com.valletro.android.adapter.NewsMenuAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.NewsMenuItem;
import com.valletro.android.model.EnterpriseMenu;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.MultifunctionActivity;

import java.util.List;
import java.util.Vector;

public class EnterpriseTradeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private List menuItems;
    private NewsMenuAdapter adapter;

    @Override
    public final void handleResult(String block, List result) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the URL table's login URL the main menu opens instead and none of this screen's
        // views are set up.
        if (((MWinner) getApplication()).getLoginUrl() == null) {
            AppUtils.openMainMenuFlag(this, 101, false);
        } else {
            setContentView(R.layout.enterprise_trade);
            super.initViews();
            super.setTitle(R.string.main_menu_trading);
            menuItems = new Vector();
            // The three fixed entries take positions 0 to 2, and onItemClick relies on that when
            // it subtracts 3.
            menuItems.add(new NewsMenuItem(R.string.home_menu_enterprise_trading, R.drawable.ic_trade, EnterpriseActivities.tradingActivity));
            menuItems.add(new NewsMenuItem(R.string.home_menu_enterprise_order_status, R.drawable.ic_order_status, EnterpriseActivities.orderStatusActivity));
            menuItems.add(new NewsMenuItem(R.string.home_menu_enterprise_portfolio, R.drawable.ic_portfolio, EnterpriseActivities.portfolioActivity));
            List stockList = ((MWinner) getApplication()).getStockList();
            // The news entries follow only when a stock list exists.
            if (stockList != null) {
                // Every stock-list element must be an EnterpriseMenu, or the cast throws; each one
                // adds a row that opens webPageActivity.
                for (Object aStockList : stockList) {
                    EnterpriseMenu newsItem = (EnterpriseMenu) aStockList;
                    menuItems.add(new NewsMenuItem(newsItem.getTitle(), EnterpriseActivities.webPageActivity));
                }
            }
            adapter = new NewsMenuAdapter(this, menuItems, R.layout.list_item_news_menu);
            // Appended after the stock rows, so the multifunction entry is always last; its icon
            // is chosen by the raw language index.
            menuItems.add(new NewsMenuItem(R.string.setting_multifunction_title, AppConstants.multifunctionIcons[super.settings.getLanguage()], MultifunctionActivity.class));
            listView = (ListView) findViewById(R.id.list_view_home_menu);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        NewsMenuItem menuItem;
        try {
            // A position outside the list throws here and the click is ignored.
            menuItem = (NewsMenuItem) menuItems.get(position);
        } catch (Exception exception) {
            return;
        }
        if (menuItem.getActivityClass() != null) {
            MWinner app = (MWinner) getApplication();
            Bundle b = new Bundle();
            // Class identity decides which rows carry a page: only rows whose class is
            // webPageActivity get a title and url.
            if (menuItem.getActivityClass() == EnterpriseActivities.webPageActivity) {
                // With three fixed rows first, row 3 maps to stock item 0 and row 5 to stock item
                // 2; the stock list must still hold the items the rows were built from.
                EnterpriseMenu newsItem = (EnterpriseMenu) app.getStockList().get(position - 3);
                b.putString("title", newsItem.getTitle());
                b.putString("url", newsItem.getUrl());
            }
            // Rows other than web-page rows get an empty Bundle.
            AppUtils.startActivityDirect(this, menuItem.getActivityClass(), true, b);
        }
    }
}

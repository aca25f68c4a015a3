package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.CallbackAdapter;
import com.valletro.android.NumberFormats;
import com.valletro.android.bs.R;
import com.valletro.dzh.MWinner;
import com.valletro.net.Request;
import com.valletro.net.Snapshot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The portfolio of the trading account: the positions (509) in a list, and above it two cash panes
 * that a horizontal fling swaps, the cash summary (507) and the cash by currency (508). All three
 * are requested whenever the screen comes to the front and with the title bar's refresh button;
 * the position and cash broadcasts of TradingService fill the same views.
 */
public class EnterprisePortfolioActivity extends EnterpriseBaseActivity {

    ViewFlipper cashFlipper;
    GestureDetector gestureDetector;
    Animation slideInNextAnimation;
    Animation slideOutNextAnimation;
    Animation slideInPreviousAnimation;
    Animation slideOutPreviousAnimation;

    /**
     * CurrencyCashItem rows of the cash by currency pane, shown by currencyAdapter.
     */
    List currencyItems = new Vector();
    PortfolioCurrencyAdapter currencyAdapter;

    private LinearLayout cashLayout;

    /**
     * One map per position, keys "title" and "detail", shown by positionAdapter.
     */
    private List positionItems = new Vector();
    private SimpleAdapter positionAdapter;

    protected CallbackAdapter positionCallback = new PortfolioPositionCallback(this);
    protected CallbackAdapter cashCallback = new PortfolioCashCallback(this);
    protected CallbackAdapter currencyCallback = new PortfolioCurrencyCallback(this);
    BroadcastReceiver portfolioReceiver = new PortfolioBroadcastReceiver(this);

    /**
     * Fills the position list from a 509 reply. An error reply keeps the list as it was; the
     * callback has already handled a lost session.
     */
    static void updatePositions(EnterprisePortfolioActivity activity, Snapshot positions) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        if (positions.isError()) {
            activity.showError(positions.getErrorMessage());
            return;
        }
        activity.positionItems.clear();
        for (int i = 0; i < positions.getRecordCount(); i++) {
            positions.setCurrentRecord(i);
            Map row = new HashMap();
            row.put("title", positions.getSymbol() + "  " + positions.getName());
            row.put("detail", activity.getString(R.string.enterprise_portfolio_quantity) + " "
                    + NumberFormats.quantityFormat.format(positions.getQuantity()) + "  "
                    + activity.getString(R.string.enterprise_portfolio_available) + " "
                    + NumberFormats.quantityFormat.format(positions.getAvailableQuantity()) + "  "
                    + activity.getString(R.string.enterprise_portfolio_average_price) + " "
                    + NumberFormats.priceFormat.format(positions.getAveragePrice()));
            activity.positionItems.add(row);
        }
        activity.positionAdapter.notifyDataSetChanged();
    }

    /**
     * Labels of the cash summary (507) values, in the order PortfolioCashUpdateTask lists them.
     */
    static String[] getCashTitle(EnterprisePortfolioActivity activity) {
        return new String[] {
            activity.getString(R.string.enterprise_portfolio_ledger_balance),
            activity.getString(R.string.enterprise_portfolio_settled_cash),
            activity.getString(R.string.enterprise_portfolio_unsettled_cash),
            activity.getString(R.string.enterprise_portfolio_market_value),
            activity.getString(R.string.enterprise_portfolio_withdrawable_cash),
            activity.getString(R.string.enterprise_portfolio_total_cash)
        };
    }

    /**
     * Labels of the cash values in TradingService's EBROKER_CASH_RESPONSE: total cash, buying power.
     */
    static String[] getEbrokerCashTitle(EnterprisePortfolioActivity activity) {
        return new String[] {
            activity.getString(R.string.enterprise_portfolio_total_cash),
            activity.getString(R.string.enterprise_portfolio_buying_power)
        };
    }

    /**
     * The trading session is gone (SEE520, or another login of the account): the entry screen
     * opens with the reason.
     */
    static void handleSessionError(final EnterprisePortfolioActivity activity, String errorCode) {
        final String message = activity.getString("SEE520".equals(errorCode) ?
                R.string.login_double_error_type1 : R.string.login_double_error_type2);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AppUtils.showMessageDialog(activity, message);
                activity.finish();
            }
        });
    }

    static void handleRequestError(EnterprisePortfolioActivity activity, Exception e) {
        activity.showException(e);
    }

    /**
     * Shows a cash pane's values: the first entry holds the labels, the others the formatted
     * amounts in the same order.
     */
    final void showCashInfo(List info) {
        String[] labels = (String[]) info.get(0);
        cashLayout.removeAllViews();
        for (int i = 1; i < info.size(); i++) {
            TextView row = new TextView(this);
            row.setText((i - 1 < labels.length ? labels[i - 1] : "") + " : " + info.get(i));
            cashLayout.addView(row);
        }
    }

    private void requestPortfolio() {
        loadingDialog.show();

        String language = AppConstants.LANGUAGE_CODES[settings.getLanguage()].toUpperCase();

        Request positions = EnterpriseBaseActivity.getServer().createRequest(positionCallback);
        positions.put(2, language);
        positions.put(0, super.getAccountName());
        positions.put(1, super.getPassword());
        positions.put(54, super.getAccountType());
        positions.put(151, "");
        positions.put(20, "MB");

        Request cash = EnterpriseBaseActivity.getServer().createRequest(cashCallback);
        cash.put(2, language);
        cash.put(0, super.getAccountName());
        cash.put(1, super.getPassword());
        cash.put(54, super.getAccountType());

        Request currencies = EnterpriseBaseActivity.getServer().createRequest(currencyCallback);
        currencies.put(2, language);
        currencies.put(0, super.getAccountName());
        currencies.put(1, super.getPassword());
        currencies.put(54, super.getAccountType());

        super.requestAll(new short[] {509, 507, 508}, new Request[] {positions, cash, currencies});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a trading login the main menu opens instead.
        if (((MWinner) getApplication()).getLoginUrl() == null) {
            AppUtils.openMainMenuFlag(this, 101, false);
            return;
        }
        setContentView(R.layout.enterprise_portfolio);
        super.setTitleBarText(getString(R.string.home_menu_enterprise_portfolio));
        titleBar.showButton(R.id.button_refresh);

        slideInNextAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_horizontal_next);
        slideOutNextAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_horizontal_next);
        slideInPreviousAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_horizontal_previous);
        slideOutPreviousAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_horizontal_previous);
        gestureDetector = new GestureDetector(this, new PortfolioFlingListener(this));

        cashFlipper = (ViewFlipper) findViewById(R.id.view_flipper_portfolio_cash);
        cashFlipper.setOnTouchListener(new PortfolioTouchConsumeListener(this));
        cashLayout = (LinearLayout) findViewById(R.id.layout_portfolio_cash);
        cashLayout.setOnTouchListener(new PortfolioTouchListener(this));

        currencyAdapter = new PortfolioCurrencyAdapter(this, currencyItems);
        ListView currencyList = (ListView) findViewById(R.id.list_view_portfolio_currency);
        currencyList.setAdapter(currencyAdapter);
        currencyList.setOnTouchListener(new PortfolioDetectorTouchListener(this));

        ((TextView) findViewById(R.id.text_view_portfolio_positions)).setText(R.string.enterprise_portfolio_positions);
        positionAdapter = new SimpleAdapter(this, positionItems, android.R.layout.simple_list_item_2,
                new String[] {"title", "detail"}, new int[] {android.R.id.text1, android.R.id.text2});
        ((ListView) findViewById(R.id.list_view_portfolio_positions)).setAdapter(positionAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Position and cash replies of TradingService reach the screen while it is in front.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valletro.android.bs.action.EBROKER_POSITION_RESPONSE");
        filter.addAction("com.valletro.android.bs.action.TOPTRADER_POSITION_RESPONSE");
        filter.addAction("com.valletro.android.bs.action.EBROKER_CASH_RESPONSE");
        filter.addAction("com.valletro.android.bs.action.TOPTRADER_CASH_RESPONSE");
        filter.addAction("com.valletro.android.bs.action.TOPTRADER_CURRENCY_CASH_RESPONSE");
        registerReceiver(portfolioReceiver, filter);
        if (cashFlipper != null) {
            requestPortfolio();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(portfolioReceiver);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_refresh) {
            requestPortfolio();
        } else {
            super.onClick(view);
        }
    }
}

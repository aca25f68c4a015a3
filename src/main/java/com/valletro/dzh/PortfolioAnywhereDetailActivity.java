/*
 * Shows one portfolio chosen from a list of portfolio summaries passed in the intent. A menu bar
 * offers three tabs: holdings ("46"), news ("47") and asset allocation ("48", a web page plus a
 * summary request). Each load shows the loading dialog and runs a RequestTask. getItems parses the
 * reply into one PortfolioSummary, and handleResult uses it to size the ViewPager, redraw the page
 * dots, bind the header row and fill that tab's list. The 1-based pageNo and portfolioId are the
 * shared state: a page swipe, a spinner pick, a tab click or a later resume reloads the current
 * tab with them.
 */
package com.valletro.dzh;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.AppConstants;
import com.valletro.android.SettingsHelper;
import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.adapter.DetailsPagerAdapter;
import com.valletro.android.adapter.SectionListAdapter;
import com.valletro.android.adapter.PortfolioStockAdapter;
import com.valletro.android.adapter.NewsHeadlineAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.NewsItem;
import com.valletro.android.model.PortfolioAllocation;
import com.valletro.android.model.PortfolioEntry;
import com.valletro.android.model.PortfolioSummary;
import com.valletro.android.view.PortfolioAnywhereDetailMenuBar;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private PortfolioAnywhereDetailMenuBar menuBar;
    private TextView methodView;
    private TextView lastUpdateView;
    private Spinner headerSpinner;
    private ArrayAdapter headerAdapter;
    private View chartHeader;
    private WebView webView;

    /**
     * Starts with an empty Vector; handleResult swaps in the portfolio's stocks for type "46".
     */
    private PortfolioStockAdapter stockAdapter;
    /**
     * Its sections are rebuilt from the allocations each time a "47" reply arrives.
     */
    private SectionListAdapter newsAdapter;
    private LinearLayout detailsLayout;

    private ViewPager pager;
    /**
     * Two pager adapters, one per list tab; the tab clicks swap which one the pager shows.
     * handleResult sets the same page count and summary on both.
     */
    private DetailsPagerAdapter detailsPagerAdapter;
    private DetailsPagerAdapter newsPagerAdapter;

    private LinearLayout pagerDotLayout;

    /**
     * 1-based page index: onPageSelected stores position + 1, and it resets to 1 on every tab or
     * portfolio change.
     */
    private int pageNo;

    private String userId;
    private String portfolioId;
    /**
     * The PortfolioSummary objects from the intent bundle; they fill the header spinner and are
     * searched for portfolioId.
     */
    private List headlineList;
    private PortfolioSummary portfolio;
    private View summaryView;
    /**
     * Parsed from the latest summary; it sets both the number of pager pages and the number of
     * dots.
     */
    private int headlineCount;
    /**
     * The first resume after onCreate only sets this flag, leaving the initial load to the
     * spinner's selection callback. Later resumes reload the current tab.
     */
    private boolean hasResumed = false;

    /**
     * Static, and takes its own Context and row, so it needs no activity state. A null summary
     * leaves the row untouched. Display settings are loaded on each call to pick theme colors.
     */
    public static void bindPortfolioRow(Context context, View rowView, PortfolioSummary summary) {
        if (summary != null) {
            TextView nameView;
            TextView pageNoView;
            TextView profitView;
            TextView principalView;
            TextView marketCapView;
            DisplaySettings settings = SettingsHelper.loadSettings(context);
            nameView = (TextView) rowView.findViewById(R.id.text_view_name);
            pageNoView = (TextView) rowView.findViewById(R.id.text_view_page_no);
            profitView = (TextView) rowView.findViewById(R.id.text_view_profit);
            principalView = (TextView) rowView.findViewById(R.id.text_view_principal);
            marketCapView = (TextView) rowView.findViewById(R.id.text_view_market_cap);
            nameView.setText(summary.getName());
            pageNoView.setText(summary.getPageNo());
            principalView.setText(summary.getPrincipal());
            marketCapView.setText(summary.getMarketCap());
            profitView.setText(String.valueOf(summary.getProfitAmount())
                    + summary.getProfitSign()
                    + "/" + summary.getProfitAmount() + summary.getProfitPercent() + '%');
            if (summary.getProfitAmount().length() > 0) {
                profitView.setTextColor(context.getResources().getColor(AppConstants.UP_COLORS[1][settings.getTheme()]));
            } else if (summary.getProfitSign().charAt(0) == '-') {
                profitView.setTextColor(context.getResources().getColor(AppConstants.DOWN_COLORS[1][settings.getTheme()]));
            } else {
                profitView.setTextColor(context.getResources().getColor(AppConstants.UNCHANGED_COLORS[settings.getTheme()]));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MWinner app = (MWinner) getApplication();
        boolean isLoggedIn = app.getLoginUrl() != null;
        if (isLoggedIn) {
            setContentView(R.layout.portfolio_anywhere_detail);
            super.initViews();
            // The screen id is the layout key plus a per-tab suffix; onClick rebuilds it the same
            // way when the tab changes.
            String screenId = AppUtils.buildLayoutKey(getApplication(), this.settings.getLanguage(), false, true, true)
                    + "portfoliodetails";
            AppUtils.noOp();
            super.setScreenId(screenId);
            if (app.getAccountInfo() != null) {
                this.userId = app.getAccountInfo().getMemberId();
            }
            this.pageNo = 1;
            Bundle intentBundle = getIntent().getBundleExtra("bundle");
            // Both values are read only when the bundle carries a portfolio id; headlineList comes
            // from the same bundle.
            if (intentBundle != null && intentBundle.getString("portfolio_anywhere_id") != null) {
                this.portfolioId = intentBundle.getString("portfolio_anywhere_id");
                this.headlineList = (List) intentBundle.getSerializable("headline_list");
            }
            this.menuBar = ((PortfolioAnywhereDetailMenuBar) findViewById(R.id.layout_menu_bar));
            this.menuBar.setOnClickListener(this);
            this.methodView = ((TextView) findViewById(R.id.text_view_method));
            this.lastUpdateView = ((TextView) findViewById(R.id.text_view_last_update));
            this.headerSpinner = ((Spinner) findViewById(R.id.spinner_portfolio_anywhere_summary_header));
            // ArrayAdapter shows each summary through its toString().
            this.headerAdapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, this.headlineList);
            this.headerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The spinner prompt comes from slot 47 of the shared prompt-id table.
            this.headerSpinner.setPromptId(AppConstants.promptIds[47]);
            this.headerSpinner.setAdapter(this.headerAdapter);
            this.headerSpinner.setOnItemSelectedListener(this);
            ((MWinner) getApplication()).isLoggedIn();
            this.chartHeader = findViewById(R.id.layout_chart_header);
            this.chartHeader.setOnClickListener(this);
            this.chartHeader.findViewById(R.id.text_view_hyphen).setVisibility(View.GONE);
            this.chartHeader.findViewById(R.id.text_view_page_no).setVisibility(View.GONE);
            this.webView = ((WebView) findViewById(R.id.web_view));
            this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            this.webView.setBackgroundColor(getResources().getColor(AppConstants.UNCHANGED_COLORS[this.settings.getTheme()]));
            this.newsAdapter = new SectionListAdapter(this);
            this.stockAdapter = new PortfolioStockAdapter(this, new Vector<Object>(), this.settings);
            this.detailsLayout = ((LinearLayout) findViewById(R.id.layout_portfolio_anywhere_detail));
            this.pager = ((ViewPager) findViewById(R.id.view_pager));
            this.pager.setOnPageChangeListener(this);
            this.detailsPagerAdapter = new DetailsPagerAdapter(this.stockAdapter, this, this.summaryView);
            this.newsPagerAdapter = new DetailsPagerAdapter(this.newsAdapter, this, this.summaryView);
            this.pager.setAdapter(this.detailsPagerAdapter);
            this.pagerDotLayout = ((LinearLayout) findViewById(R.id.layout_pager_dot));
            // Selects the spinner row whose id matches portfolioId. For example, with ids [A, B,
            // C] and portfolioId B, row 1 is selected. With no match, the spinner keeps its
            // default row.
            for (int i = 0; i < this.headlineList.size(); i++) {
                PortfolioSummary summary = (PortfolioSummary) this.headlineList.get(i);
                if (this.portfolioId.equals(summary.getId())) {
                    this.headerSpinner.setSelection(i);
                    break;
                }
            }
            return;
        } else {
            AppUtils.openMainMenuFlag(this, 101, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.hasResumed) {
            // Tab indexes 0, 1 and 2 map to request types "46", "47" and "48".
            switch (this.menuBar.getSelectedTab()) {
                case 0:
                    loadTab("46");
                    break;
                case 1:
                    loadTab("47");
                    break;
                case 2:
                    loadTab("48");
                    break;
            }
        } else {
            this.hasResumed = true;
        }
    }

    /**
     * Each branch shows the loading dialog and replaces currentRequest. The reply is routed back
     * to getItems and handleResult by the type tag in the first array element.
     */
    private void loadTab(String type) {
        if (type.equals("46")) {
            this.detailsLayout.setVisibility(View.VISIBLE);
            MWinner app = (MWinner) getApplication();
            // Page 1, or a logged-in user, is labelled real-time; later pages for other users are
            // labelled delayed. The login flag is also sent in the URL.
            if ((this.pageNo == 1) || app.isLoggedIn()) {
                this.methodView.setText(R.string.real_time_by_request);
            } else {
                this.methodView.setText(R.string.portfolio_anywhere_delay_quote);
            }
            this.loadingDialog.show();
            this.currentRequest = new RequestTask(this);
            this.currentRequest.execute(new String[] {"46",
                    ServiceUrls.portfolioPageUrl(this.userId,
                            this.portfolioId, this.settings.getLanguage(), this.pageNo,
                            app.isLoggedIn())});
            super.setAdModeForView(this.summaryView);
        } else if (type.equals("47")) {
            this.detailsLayout.setVisibility(View.VISIBLE);
            this.methodView.setText(R.string.real_time_by_request);
            this.loadingDialog.show();
            this.currentRequest = new RequestTask(this);
            this.currentRequest.execute(new String[] {"47",
                    ServiceUrls.getPortfolioStockUrl(this.userId,
                            this.portfolioId, this.settings.getLanguage(), this.pageNo)});
            super.setAdModeForView(this.summaryView);
        } else if (type.equals("48")) {
            // The allocation tab hides the details list and loads the allocation page into the
            // WebView. It still requests stock data so that handleResult can refresh the header
            // row.
            this.detailsLayout.setVisibility(View.INVISIBLE);
            this.methodView.setText(R.string.real_time_by_request);
            this.webView.loadUrl(ServiceUrls.portfolioDistUrl(this.userId,
                    this.portfolioId, this.settings.getLanguage(), this.settings.getTheme()));
            this.loadingDialog.show();
            this.currentRequest = new RequestTask(this);
            this.currentRequest.execute(new String[] {"48",
                    ServiceUrls.getPortfolioStockUrl(this.userId,
                            this.portfolioId, this.settings.getLanguage(), this.pageNo)});
        }
    }

    /**
     * Replies of exactly "1" or "2" give an empty list, which handleResult ignores. Any other
     * reply becomes one summary, parsed in mode 0, 1 or 2 to match the tab. Unknown types return
     * null.
     */
    @Override
    public final List getItems(String type, String data) {
        List items;
        if (type.equals("46")) {
            items = new Vector();
            if (!data.equals("1") && !data.equals("2")) {
                items.add(new PortfolioSummary(data, 0));
            }
        } else if (type.equals("47")) {
            items = new Vector();
            if (!data.equals("1") && !data.equals("2")) {
                items.add(new PortfolioSummary(data, 1));
            }
        } else if (type.equals("48")) {
            items = new Vector();
            if (!data.equals("1") && !data.equals("2")) {
                items.add(new PortfolioSummary(data, 2));
            }
        } else {
            items = null;
        }
        return items;
    }

    // Called when the view pager moves to another page.
    @Override
    public final void onPageSelected(int position) {
        this.pageNo = position + 1;
        switch (this.menuBar.getSelectedTab()) {
            case 0:
                loadTab("46");
                break;
            case 1:
                loadTab("47");
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void handleResult(String type, List data) {
        // An empty list, from a "1"/"2" reply, leaves the whole screen as it was.
        if (data.size() != 0) {
            this.portfolio = (PortfolioSummary) data.get(0);
            this.headlineCount = Integer.parseInt(this.portfolio.getHeadlineCount());
            if (this.headlineCount == 0) {
                // With zero pages, the details list is hidden rather than shown empty.
                this.detailsLayout.setVisibility(View.INVISIBLE);
            }
            this.detailsPagerAdapter.setPageCount(this.headlineCount);
            this.newsPagerAdapter.setPageCount(this.headlineCount);
            LayoutInflater inflater = LayoutInflater.from(this);
            // Old dots are removed first so that repeated loads don't stack them.
            this.pagerDotLayout.removeAllViews();
            for (int i = 0; i < this.headlineCount; i++) {
                View view = inflater.inflate(R.layout.pager_dot, null);
                // Exactly one dot is highlighted, at index pageNo - 1. For example, with 3 pages
                // and pageNo 2, the second dot swaps to its highlight image.
                if (this.pageNo == i + 1) {
                    view.findViewById(R.id.image_view_dot).setVisibility(View.GONE);
                    view.findViewById(R.id.image_view_dot_highlight).setVisibility(View.VISIBLE);
                }
                this.pagerDotLayout.addView(view);
            }
            this.lastUpdateView.setText(this.portfolio.getLastUpdate());
            // Both pager adapters are bound on every reply, so the tab not on screen also holds
            // the latest summary.
            this.detailsPagerAdapter.bind(this.portfolio);
            this.newsPagerAdapter.bind(this.portfolio);
            bindPortfolioRow(this, this.chartHeader, this.portfolio);
            // Only "46" refills the stock list, and only "47" rebuilds the news sections, each
            // titled "code name". A "48" reply stops after the header and dots.
            if (type.equals("46")) {
                this.stockAdapter.setItems(this.portfolio.getStocks());
                this.stockAdapter.notifyDataSetChanged();
                this.detailsPagerAdapter.refresh();
            } else if (type.equals("47")) {
                this.newsAdapter.clearSections();
                List<PortfolioAllocation> allocations = this.portfolio.getAllocations();
                for (PortfolioAllocation pa : allocations) {
                    this.newsAdapter.addSection(pa.getCode() + " " + pa.getName(), new NewsHeadlineAdapter(this, pa.getItems()));
                }
                this.newsPagerAdapter.refresh();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tab case selects the tab, resets pageNo to 1, loads and updates the screen id.
            // The edit button is shown only on the details tab, and only the two list tabs swap
            // the pager adapter.
            case R.id.checked_text_view_portfolio_details:
                this.menuBar.setSelectedTab(0);
                this.titleBar.showButton(R.id.button_edit);
                this.pageNo = 1;
                this.pager.setAdapter(this.detailsPagerAdapter);
                loadTab("46");
                String screenId = AppUtils.buildLayoutKey(getApplication(), this.settings.getLanguage(), false, true, true)
                        + "portfoliodetails";
                AppUtils.noOp();
                super.setScreenId(screenId);
                return;
            case R.id.checked_text_view_portfolio_news:
                this.menuBar.setSelectedTab(1);
                this.titleBar.hideButton(R.id.button_edit);
                this.pageNo = 1;
                this.pager.setAdapter(this.newsPagerAdapter);
                loadTab("47");
                screenId = AppUtils.buildLayoutKey(getApplication(), this.settings.getLanguage(), false, true, true)
                        + "portfolionews";
                AppUtils.noOp();
                super.setScreenId(screenId);
                return;
            case R.id.checked_text_view_asset_allocation:
                this.menuBar.setSelectedTab(2);
                this.titleBar.hideButton(R.id.button_edit);
                this.pageNo = 1;
                loadTab("48");
                screenId = AppUtils.buildLayoutKey(getApplication(), this.settings.getLanguage(), false, true, true)
                        + "portfolioallocation";
                AppUtils.noOp();
                super.setScreenId(screenId);
                return;
            // The current summary is passed under "message" only once one has loaded; otherwise
            // the edit screen gets an empty bundle.
            case R.id.button_edit:
                Bundle bundle = new Bundle();
                if (this.portfolio != null) {
                    bundle.putSerializable("message", this.portfolio);
                }
                AppUtils.startActivityDirect(this, PortfolioAnywhereDetailsEditActivity.class, true, bundle);
                return;
            case R.id.layout_chart_header:
                // Tapping the header row opens the portfolio spinner.
                this.headerSpinner.performClick();
                return;
        }
        super.onClick(view);
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        PortfolioSummary summary = (PortfolioSummary) this.headerAdapter.getItem(position);
        this.pageNo = 1;
        this.portfolioId = summary.getId();
        switch (this.menuBar.getSelectedTab()) {
            case 0:
                loadTab("46");
                return;
            case 1:
                loadTab("47");
                return;
            case 2:
                loadTab("48");
                return;
            default:
                return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Row 0 is the header row and opens the spinner; data rows are shifted down by one, so
        // clicked position 3 is item 2.
        if (position == 0) {
            this.headerSpinner.performClick();
        } else {
            position--;
            ((MWinner) getApplication()).isLoggedIn();
            if (position >= 0) {
                switch (this.menuBar.getSelectedTab()) {
                    case 0:
                        // A stock opens the teletext screen for logged-in users and the quote
                        // screen otherwise; both receive only the symbol.
                        PortfolioEntry entry = (PortfolioEntry) this.stockAdapter.getItem(position);
                        Bundle bundle = new Bundle();
                        bundle.putString("symbol", entry.getSymbol());
                        if (((MWinner) getApplication()).isLoggedIn()) {
                            AppUtils.startActivityDirect(this, TeletextActivity.class, false, bundle);
                            return;
                        } else {
                            AppUtils.startActivityDirect(this, QuoteActivity.class, false, bundle);
                            return;
                        }
                    case 1:
                        Object object = this.newsAdapter.getItem(position);
                        // The news adapter can return objects other than NewsItem for a position,
                        // and those clicks do nothing.
                        if (object instanceof NewsItem) {
                            NewsItem item = (NewsItem) object;
                            bundle = new Bundle();
                            // The section index is taken from the flat position before that
                            // position is overwritten with the adapter's getPosition result, which
                            // is what gets sent as "position".
                            int section = this.newsAdapter.getSectionIndex(position);
                            position = this.newsAdapter.getPosition(position);
                            bundle.putString("news_id", item.getNewsId());
                            // Language 0 uses news source id slot 1; every other language uses
                            // slot 0.
                            if (this.settings.getLanguage() == 0) {
                                bundle.putString("source_id", AppConstants.NEWS_SOURCE_IDS[1]);
                            } else {
                                bundle.putString("source_id", AppConstants.NEWS_SOURCE_IDS[0]);
                            }
                            bundle.putInt("category_id", 61);
                            bundle.putInt("page_no", this.pageNo);
                            bundle.putInt("position", position);
                            // The section's headline Vector is cloned, so the news screen receives
                            // its own list object rather than the adapter's.
                            bundle.putSerializable("headline_list", (Serializable) ((Vector)
                                    ((PortfolioAllocation) this.portfolio.getAllocations().get(section)).getItems()).clone());
                            AppUtils.startActivityDirect(this, NewsContentActivity.class, true, bundle);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }
}

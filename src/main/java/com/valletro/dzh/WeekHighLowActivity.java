/*
 * Shows a paged list of quotes at 52-week highs or lows. onCreate and the high/low toggles send
 * request 30, and the refresh button hands the same request to setTitleBarValues. Each request
 * asks for the real-time or the delayed feed, depending on whether the user was logged in at
 * creation. getItems parses each type 30 response into QuoteData rows, and handleResult adds them,
 * requesting the next page until the page count carried by the first row is reached. Tapping a row
 * opens a teletext screen for logged-in users and a quote screen otherwise.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;

import java.util.List;
import java.util.Vector;

public class WeekHighLowActivity extends BaseActivity implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
    private CheckedTextView highCheckBox;
    private CheckedTextView lowCheckBox;
    /**
     * "Q" selects highs and "K" lows; it is sent as the high/low parameter of every request.
     */
    private String highLowType;
    private TextView lastUpdateView;
    private TextView methodView;
    /**
     * Page number of the current request, starting at 1. It is reset to 1 on each new load, so
     * handleResult replaces rows instead of appending them.
     */
    private int page;
    private com.valletro.android.adapter.QuoteListAdapter adapter;
    private List items;
    private ListView listView;
    /**
     * Set once in onCreate from the login state; it picks realtimeFlag "1" or delayedFlag "0" for
     * every request.
     */
    private boolean realTime;
    private TextView todayLabel;
    private TextView week52Label;
    private String marketCode;
    private String delayedFlag;
    private String realtimeFlag;

    public WeekHighLowActivity () {
        super();
        highLowType = "Q";
        marketCode = "1";
        delayedFlag = "0";
        realtimeFlag = "1";
        realTime = false;
    }

    @Override
    public final List getItems(String type, String data) {
        List result = null;
        // Only type 30 is parsed; other types return null. Data "1" or "2" gives an empty list.
        // Otherwise the text is split on "#": the first field tags every quote, the second ";"
        // token of the second field is the sort index, and the third field holds "|"-separated
        // quote records. For example, "X#a;3#r1|r2" gives two quotes tagged "X" with sort index 3.
        if(type.equals("30")) {
            result = new Vector();
            if((data.equals("1")) || (data.equals("2"))) {
                return result;
            }

            com.valletro.util.Tokenizer fields = com.valletro.util.Splitter.split(data, "#");
            String code = fields.nextToken();
            com.valletro.util.Tokenizer tokens = com.valletro.util.Splitter.split(fields.nextToken(), ";");
            tokens.nextToken();
            int sortIndex = Integer.parseInt(tokens.nextToken());
            tokens = com.valletro.util.Splitter.split(fields.nextToken(), "|");
            while(tokens.hasMoreTokens()) {
                com.valletro.android.model.QuoteData quote = new com.valletro.android.model.QuoteData(tokens.nextToken(), 10);
                quote.setTag(code);
                quote.setSortIndex(sortIndex);
                // Records whose symbol is "-1" are dropped.
                if(!quote.getSymbol().equals("-1")) {
                    result.add(quote);
                }
            }
        }

        return result;
    }

    @Override
    public final void handleResult(String type, List list) {
        // An empty first page clears the list, so the previous high/low set does not stay on
        // screen.
        if((type.equals("30")) && (this.page == 1) && (list != null) && (list.size() == 0)) {
            this.items.clear();
            this.adapter.notifyDataSetChanged();
        }

        if((type.equals("30")) && (list != null) && (list.size() > 0)) {
            // Page 1 replaces the rows and later pages append to them.
            if(this.page == 1) {
                this.items.clear();
            }

            this.items.addAll(list);
            // The page count is read from the first row of the combined list.
            com.valletro.android.model.QuoteData first = (com.valletro.android.model.QuoteData)this.items.get(0);
            this.adapter.notifyDataSetChanged();
            this.lastUpdateView.setText(AppUtils.findLatestValue(this.items));
            // Each response triggers the request for the next page. With 3 pages the chain runs
            // through pages 1, 2 and 3, and stops once page equals 3.
            if(this.page < first.getPages()) {
                ++this.page;
                this.currentRequest = new RequestTask(this);
                if(this.realTime) {
                    this.currentRequest.execute(new String[]{"30", ServiceUrls.getHighLowUrl(this.settings.getLanguage(), this.marketCode, this.highLowType, this.page, this.realtimeFlag)});
                }
                else {
                    this.currentRequest.execute(new String[]{"30", ServiceUrls.getHighLowUrl(this.settings.getLanguage(), this.marketCode, this.highLowType, this.page, this.delayedFlag)});
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        boolean reload = true;
        switch(viewId) {
            // Refresh hands the page 1 request to setTitleBarValues instead of sending it here.
            // reload is cleared, so the click then also reaches super.onClick.
            case R.id.button_refresh: {
                this.page = 1;
                if(this.realTime) {
                    super.setTitleBarValues(new String[]{"30", ServiceUrls.getHighLowUrl(this.settings.getLanguage(), this.marketCode, this.highLowType, this.page, this.realtimeFlag)});
                }
                else {
                    super.setTitleBarValues(new String[]{"30", ServiceUrls.getHighLowUrl(this.settings.getLanguage(), this.marketCode, this.highLowType, this.page, this.delayedFlag)});
                }
                reload = false;
                break;
            }
            case R.id.week_high: {
                this.highLowType = "Q";
                // reload is still true at this point, so the high box becomes checked.
                this.highCheckBox.setChecked(reload);
                this.lowCheckBox.setChecked(false);
                this.todayLabel.setText(R.string.week_high_low_today_hi);
                this.week52Label.setText(R.string.week_high_low_52week_hi);
                break;
            }
            case R.id.week_low: {
                this.highLowType = "K";
                this.highCheckBox.setChecked(false);
                this.lowCheckBox.setChecked(reload);
                this.todayLabel.setText(R.string.week_high_low_today_low);
                this.week52Label.setText(R.string.week_high_low_52week_low);
                break;
            }
            // Other views are left to the base class.
            default: {
                reload = false;
                break;
            }
        }

        // The new request starts at page 1, so handleResult replaces the old rows. The early
        // return keeps the click from reaching super.onClick.
        if(reload) {
            this.page = 1;
            this.loadingDialog.show();
            this.currentRequest = new RequestTask(this);
            if(this.realTime) {
                this.currentRequest.execute(new String[]{"30", ServiceUrls.getHighLowUrl(this.settings.getLanguage(), this.marketCode, this.highLowType, this.page, this.realtimeFlag)});
            }
            else {
                this.currentRequest.execute(new String[]{"30", ServiceUrls.getHighLowUrl(this.settings.getLanguage(), this.marketCode, this.highLowType, this.page, this.delayedFlag)});
            }

            String screenId = String.valueOf(com.valletro.android.AppUtils.buildLayoutKey(this.getApplication(), this.settings.getLanguage(), false, true, true)) + "52highlow";
            AppUtils.noOp();
            this.setScreenId(screenId);
            super.setAdMode(2, false);
            return;
        }

        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login URL the screen is not built and no request is sent; openMainMenuFlag is
        // called with 101 instead.
        if(((MWinner)this.getApplication()).getLoginUrl() == null) {
            AppUtils.openMainMenuFlag(this, 101, false);
        }
        else {
            this.setContentView(R.layout.week_high_low);
            super.setTitleBarMode(34);
            this.methodView = (TextView)this.findViewById(R.id.text_view_method);
            this.lastUpdateView = (TextView)this.findViewById(R.id.text_view_last_update);
            this.todayLabel = this.findViewById(R.id.week_high_low_today);
            this.week52Label = this.findViewById(R.id.week_high_low_52week);
            TextView methodText = this.methodView;
            // Login state is sampled only here. Logging in or out later does not switch the feed
            // until the activity is created again.
            this.realTime = ((MWinner)this.getApplication()).isLoggedIn();
            if(this.realTime) {
                methodText.setText(R.string.real_time_by_request);
            }
            else {
                methodText.setText(R.string.delay_15_mins);
            }

            // This Vector is shared with the adapter; handleResult changes it and then notifies
            // the adapter.
            this.items = new Vector();
            this.adapter = new com.valletro.android.adapter.QuoteListAdapter(this, this.items, this.settings);
            this.listView = this.findViewById(R.id.list_view_week_high_low);
            ((MWinner)this.getApplication()).isLoggedIn();
            this.listView.setAdapter(this.adapter);
            this.listView.setOnItemClickListener(((android.widget.AdapterView.OnItemClickListener)this));
            this.highCheckBox = this.findViewById(R.id.week_high);
            this.lowCheckBox = this.findViewById(R.id.week_low);
            // Highs are the first selection, matching highLowType "Q" set in the constructor.
            this.highCheckBox.setChecked(true);
            this.highCheckBox.setOnClickListener(this);
            this.lowCheckBox.setOnClickListener(this);
            this.page = 1;
            String requestType = "30";
            // The two branches differ only in the feed flag passed to the URL.
            if(this.realTime) {
                this.currentRequest = new RequestTask(this);
                this.loadingDialog.show();
                this.currentRequest.execute(new String[]{requestType, ServiceUrls.getHighLowUrl(this.settings.getLanguage(), this.marketCode, this.highLowType, this.page, this.realtimeFlag)});
            }
            else {
                this.currentRequest = new RequestTask(this);
                this.loadingDialog.show();
                this.currentRequest.execute(new String[]{requestType, ServiceUrls.getHighLowUrl(this.settings.getLanguage(), this.marketCode, this.highLowType, this.page, this.delayedFlag)});
            }

            String screenId = String.valueOf(com.valletro.android.AppUtils.buildLayoutKey(this.getApplication(), this.settings.getLanguage(), false, true, true)) + "52highlow";
            AppUtils.noOp();
            this.setScreenId(screenId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ((MWinner)this.getApplication()).isLoggedIn();
        // Negative positions are ignored.
        if(position >= 0) {
            com.valletro.android.model.QuoteData item = (com.valletro.android.model.QuoteData)this.adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("symbol", item.getSymbol());
            // Login state is checked at click time here, unlike the feed choice fixed in onCreate.
            if(((MWinner)this.getApplication()).isLoggedIn()) {
                AppUtils.startActivityDirect(this, TeletextActivity.class, false, bundle);
                return;
            }

            AppUtils.startActivityDirect(this, QuoteActivity.class, false, bundle);
        }
    }
}

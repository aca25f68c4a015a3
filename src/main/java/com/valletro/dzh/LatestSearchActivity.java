/*
 * Lists quotes for the user's recent stocks in one section of a SectionListAdapter backed by
 * stockLists[0]. Guests get one-off RequestTask calls whose results come back through handleResult
 * as path type "1" or "2". A logged-in user is in streaming mode, where onResume resets the lists
 * and posts refreshTask, and results arrive as "23" and "24". handleResult refills the shared list
 * and calls notifyDataSetChanged, and onPause removes refreshTask so nothing is scheduled while
 * the screen is hidden.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.adapter.SectionListAdapter;
import com.valletro.android.adapter.StockListAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.QuoteData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class LatestSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Index 0 holds the displayed quotes, each list wrapped by the StockListAdapter at the same
	 * index; openEditList sends both lists joined.
	 */
	private List[] stockLists;
	private StockListAdapter[] stockAdapters;
	private SectionListAdapter adapter;
	/**
	 * Maps a symbol to its snapshot value, filled from "23" results and reapplied to "24" results.
	 */
	HashMap valueCache = new HashMap();
	private boolean streaming = false;
	/**
	 * Starts at the minimum so the first "24" result is accepted whatever its timestamp.
	 */
	private long lastUpdateTime = Long.MIN_VALUE;
	int refreshInterval;
	
	Handler handler = new Handler();
	Runnable refreshTask = new LatestSearchRefreshTask(this);

	@Override
	public final void handleResult(final String pathType, final List result) {
		if (pathType.equals("1")) {			
			stockLists[0].clear();
			// List 0 is cleared first, then mergeStockList is given it, the first 20 recent stocks
			// and the result.
			AppUtils.mergeStockList(stockLists[0], AppUtils.takeFirst20(settings.getRecentStocks()), result);
			if (adapter.getSectionCount() == 0) {
				// The section is added only once; its header joins the label and
				// AppUtils.findLatestValue with a ";".
				adapter.addSection(getString(R.string.real_time) + ";" + AppUtils.findLatestValue(stockLists[0]), stockAdapters[0]);
			}
			adapter.notifyDataSetChanged();

			// When stocks remain beyond the first 20, a second request for them follows and
			// returns as path type "2".
			if (AppUtils.takeAfter20(settings.getRecentStocks()) != null) {
				currentRequest = new RequestTask(this);
				currentRequest.execute(new String[] { "2", ServiceUrls.realtimeQuoteUrl((MWinner) super.getApplication(), AppUtils.takeAfter20(settings.getRecentStocks()), settings.getLanguage()) });
			}
		} else if (pathType.equals("2")) {
			stockLists[0].clear();
			AppUtils.mergeStockList(stockLists[0], AppUtils.takeFirst20(settings.getRecentStocks()), result);
			
			if (adapter.getSectionCount() == 0) {
				adapter.addSection(getString(R.string.delay_15_mins) + ";" + AppUtils.findLatestValue(stockLists[0]), stockAdapters[0]);
			}
			adapter.notifyDataSetChanged();
		} else if (pathType.equals("23")) {	
			stockLists[0].clear();
			if (result != null && result.size() > 0) {					
				AppUtils.mergeStockList(stockLists[0], settings.getRecentStocks(), result);
				for (int i = 0; i < stockLists[0].size(); i++) {
					valueCache.put(((QuoteData) stockLists[0].get(i)).getSymbol(), ((QuoteData) stockLists[0].get(i)).getSnapshotValue());
				}
			} 	
			
			if (adapter.getSectionCount() == 0) {
				adapter.addSection(getString(R.string.auto_update_streaming) + "; ", stockAdapters[0]);
			}
			adapter.notifyDataSetChanged();
			
			// Removing before posting keeps at most one scheduled run, refreshInterval
			// milliseconds away.
			handler.removeCallbacks(refreshTask);
			handler.postDelayed(refreshTask, refreshInterval);
		} else if (pathType.equals("24") && result != null && result.size() > 0){
			
			QuoteData temp = ((QuoteData) result.get(0));
			// Only the first quote's timestamp is compared: with lastUpdateTime at 1000, a result
			// stamped 1000 is dropped and one stamped 1005 is applied.
			if (temp.getTimestamp() > lastUpdateTime) {
				lastUpdateTime = temp.getTimestamp();	
				stockLists[0].clear();
				AppUtils.mergeStockList(stockLists[0], settings.getRecentStocks(), result);
				for (int i = 0; i < stockLists[0].size(); i++) {
					QuoteData qd = ((QuoteData) stockLists[0].get(i));
					// Snapshot values cached from the last "23" result replace those in the new
					// quotes wherever a symbol matches.
					String value = (String) valueCache.get(qd.getSymbol()); 
					if (value != null) {
						qd.setSnapshotValue(value);
					}
				}
				adapter.clearSections();
				adapter.addSection(getString(R.string.auto_update_streaming) + "; ", stockAdapters[0]);
				adapter.notifyDataSetChanged();			
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// stockLists is null when onCreate redirected because the login URL was missing, so this
		// check keeps reloadQuotes from running on null lists.
		if (!((MWinner) getApplication()).isLoggedIn() && stockLists != null) {
			reloadQuotes();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_refresh:
			reloadQuotes();
			super.setAdMode(2, false);
			break;
		case R.id.button_edit:
			openEditList();
			break;
		default:
			super.onClick(v);
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		MWinner app = (MWinner) getApplication();
		// Without a login URL no layout is set and streaming stays false, so onResume leaves the
		// null lists alone.
		if (app.getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		} else {
			setContentView(R.layout.latest_search);
			super.initViews();						
			String screenId = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, false, true) + "recent";
			AppUtils.noOp();
			super.setScreenId(screenId);

			// Streaming follows login state; the refresh button and delay labels are hidden
			// because updates come through refreshTask.
			streaming = ((MWinner) getApplication()).isLoggedIn();
			if (streaming) {
				refreshInterval = ((MWinner) getApplication()).getAccountInfo().getRefreshInterval();
				titleBar.hideButton(R.id.button_refresh);
				View temp = findViewById(R.id.txt_ask_delay);
				if (temp != null) {
					temp.setVisibility(View.GONE);
				}
				temp = findViewById(R.id.txt_bid_delay);
				if (temp != null) {
					temp.setVisibility(View.GONE);
				}
			}
			
			adapter = new SectionListAdapter(this);

			stockLists = new List[2];
			stockLists[0] = new Vector();
			stockLists[1] = new Vector();
			stockAdapters = new StockListAdapter[2];
			stockAdapters[0] = new StockListAdapter(this, stockLists[0], settings);
			stockAdapters[1] = new StockListAdapter(this, stockLists[1], settings);

			listView = (ListView) findViewById(R.id.list_view_stock);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);

			// Only guests fetch here, with one path type "2" request for all recent stocks;
			// streaming users load from onResume.
			if (AppUtils.takeFirst20(settings.getRecentStocks()) != null && settings.getRecentStocks().size() > 0 && !streaming) {
				loadingDialog.show();
				currentRequest = new RequestTask(this);
				currentRequest.execute(new String[] { "2", ServiceUrls.realtimeQuoteUrl(app, settings.getRecentStocks(), settings.getLanguage()) });
			}
		}
	}
	
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {

		if (position >= 0) {
			QuoteData qd = (QuoteData) adapter.getItem(position);
			Bundle bundle = new Bundle();
			bundle.putString("symbol", qd.getSymbol());
			// The symbol goes to TeletextActivity for a logged-in user and to QuoteActivity
			// otherwise.
			if (((MWinner) getApplication()).isLoggedIn()) {
				AppUtils.startActivityDirect(this, TeletextActivity.class, false, bundle);
			} else {
				AppUtils.startActivityDirect(this, QuoteActivity.class, false, bundle);				
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean consume = true;

		switch (item.getItemId()) {
		case R.id.menu_add_stock:
			Bundle bundle = new Bundle();
			bundle.putBoolean("add_stock", true);
			bundle.putBoolean("latest_search", true);
			AppUtils.startActivityDirect(this, StocksFinderActivity.class, false, bundle);
			break;
		case R.id.menu_edit_stock:
			openEditList();
			break;
		default:
			consume = super.onOptionsItemSelected(item);
		}

		return consume;
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (streaming) {
			// Settings are reloaded and the lists, sections and cache emptied before refreshTask
			// is posted to run at once, so each return rebuilds from the current recent stocks.
			settings = SettingsHelper.loadSettings(this);
			
			stockLists[0].clear();
			stockLists[1].clear();
			adapter.clearSections();
			adapter.notifyDataSetChanged();
			valueCache.clear();
			handler.removeCallbacks(refreshTask);
			handler.post(refreshTask);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Stops pending refreshes while the screen is hidden; onResume posts refreshTask again.
		handler.removeCallbacks(refreshTask);
	}
	
	private void openEditList() {
		Bundle bundle = new Bundle();
		List stockList = new Vector();
		// Both lists are copied into one Vector, which is Serializable, for the "stock_list"
		// extra.
		stockList.addAll(stockLists[0]);
		stockList.addAll(stockLists[1]);
		bundle.putSerializable("stock_list", (Serializable) stockList);
		bundle.putBoolean("latest_search", true);
		AppUtils.startActivityDirect(this, MyPortfolioEditActivity.class, false, bundle);
	}
	
	private void reloadQuotes() {
		this.settings = SettingsHelper.loadSettings(this);
		stockLists[0].clear();
		stockLists[1].clear();
		adapter.clearSections();
		adapter.notifyDataSetChanged();				
		
		if (AppUtils.takeFirst20(settings.getRecentStocks()) != null && settings.getRecentStocks().size() > 0) {
			// Any request still held in currentRequest is cancelled before the new one replaces
			// it.
			if (currentRequest != null) {
				currentRequest.cancelRequest();
			}					
			loadingDialog.show();
			currentRequest = new RequestTask(this);
			currentRequest.execute(new String[] { "2", ServiceUrls.realtimeQuoteUrl(((MWinner)super.getApplication()), settings.getRecentStocks(), settings.getLanguage()) });
			// The screen id is rebuilt with the language from the freshly loaded settings.
			String screenId = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, false, true) + "recent";
			AppUtils.noOp();
			super.setScreenId(screenId);
		}
	}

}

/*
 * Lists the stocks in the saved portfolio and lets the user open, add or edit them, with the mode
 * chosen from the login state when the activity is created. Logged out, it requests quotes on
 * demand through RequestTask and shows them under a delayed section header. Logged in, it clears
 * the list on each resume and posts refreshTask, and every "23" result reposts it after
 * refreshInterval. handleResult sorts answers by id, refilling stockLists[0] and reusing one
 * section for stockAdapters[0]. onCreate builds the lists that the other methods touch.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.adapter.SectionListAdapter;
import com.valletro.android.adapter.StockListAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.QuoteData;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class MyPortfolioActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Only stockAdapters[0] is ever added as a section, so rows in stockLists[1] reach the edit
	 * screen but not this list.
	 */
	private SectionListAdapter adapter;
	private List[] stockLists;
	/**
	 * Set once in onCreate from the login state; later logins or logouts do not change the mode of
	 * this instance.
	 */
	private boolean streaming;
	private StockListAdapter[] stockAdapters;
	/**
	 * Used directly as a postDelayed delay, so it is read as milliseconds: 5000 would rerun
	 * refreshTask 5 s after each "23" result.
	 */
	int refreshInterval;
	/**
	 * Starts at Long.MIN_VALUE so the first "24" result passes the staleness check whatever its
	 * timestamp.
	 */
	private long lastUpdateTime;
	Handler handler;
	Runnable refreshTask;
	/**
	 * Maps symbol to name. Filled from "23" results, reapplied after each "24" merge, and cleared
	 * on every streaming resume.
	 */
	HashMap symbolCache;
	private ListView listView;

	public MyPortfolioActivity() {
		streaming = false;
		lastUpdateTime = Long.MIN_VALUE;
		handler = new Handler();
		refreshTask = new PortfolioRefreshTask(this);
		symbolCache = new HashMap();
	}

	/**
	 * Copies both lists into a new Vector, a Serializable List, so the edit screen receives a
	 * separate list.
	 */
	private void openEditScreen() {
		Bundle bundle = new Bundle();
		List list = new Vector();
		list.addAll(stockLists[0]);
		list.addAll(stockLists[1]);
		bundle.putSerializable("stock_list", (java.io.Serializable) list);
		AppUtils.startActivityDirect(this, MyPortfolioEditActivity.class,
				false, bundle);
	}

	private void reloadPortfolio() {
		settings = SettingsHelper.loadSettings(this);
		stockLists[0].clear();
		stockLists[1].clear();
		adapter.clearSections();
		adapter.notifyDataSetChanged();
		// An empty or missing portfolio leaves the cleared list empty, with no dialog and no
		// request.
		if (AppUtils.takeFirst20(settings.getPortfolio()) != null
				&& settings.getPortfolio().size() > 0) {
			// Any request still running is cancelled before the replacement starts.
			if (currentRequest != null)
				currentRequest.cancelRequest();
			loadingDialog.show();
			currentRequest = new RequestTask(this);
			currentRequest.execute(new String[] {
					"2",
					ServiceUrls.realtimeQuoteUrl((MWinner) getApplication(),
							settings.getPortfolio(), settings.getLanguage()) });
			String str = (new StringBuilder(String.valueOf(AppUtils
					.buildLayoutKey(getApplication(), settings.getLanguage(), false,
							false, true)))).append("mystocks").toString();
			AppUtils.noOp();
			super.setScreenId(str);
		}
	}

	@Override
	public final void handleResult(String resultId, List result) {
		// A "1" result fills the first twenty symbols and, when takeAfter20 returns a list, chains
		// a "2" request built from those symbols.
		if (resultId.equals("1")) {
			stockLists[0].clear();
			AppUtils.mergeStockList(stockLists[0],
					AppUtils.takeFirst20(settings.getPortfolio()), result);
			// The header text (label, semicolon, then the latest value from the rows) is fixed
			// when the section is first added; later results only refresh the rows.
			if (adapter.getSectionCount() == 0)
				adapter.addSection((new StringBuilder(String.valueOf(getString(R.string.real_time))))
						.append(";")
						.append(AppUtils.findLatestValue(stockLists[0])).toString(),
						stockAdapters[0]);
			adapter.notifyDataSetChanged();
			if (AppUtils.takeAfter20(settings.getPortfolio()) != null) {

				currentRequest = new RequestTask(this);
				currentRequest
						.execute(new String[] {
								"2",
								ServiceUrls
										.realtimeQuoteUrl((MWinner) super.getApplication(),
												AppUtils.takeAfter20(settings
														.getPortfolio()),
												settings.getLanguage()) });
			}
		} else if (resultId.equals("2")) {
			stockLists[0].clear();
			AppUtils.mergeStockList(stockLists[0],
					AppUtils.takeFirst20(settings.getPortfolio()), result);
			if (adapter.getSectionCount() == 0)
				adapter.addSection((new StringBuilder(String
						.valueOf(getString(R.string.delay_15_mins)))).append(";")
						.append(AppUtils.findLatestValue(stockLists[0])).toString(),
						stockAdapters[0]);
			adapter.notifyDataSetChanged();
		} else if (resultId.equals("23")) {
			stockLists[0].clear();
			// An empty or null "23" result leaves the list empty but still adds the header and
			// reschedules refreshTask.
			if (result != null && result.size() > 0) {
				AppUtils.mergeStockList(stockLists[0], settings.getPortfolio(), result);
				for (int i = 0; i < stockLists[0].size(); i++)
					symbolCache.put(
							((QuoteData) stockLists[0].get(i)).getSymbol(),
							((QuoteData) stockLists[0].get(i)).getName());

			}
			if (adapter.getSectionCount() == 0)
				adapter.addSection((new StringBuilder(String
						.valueOf(getString(R.string.auto_update_streaming)))).append("; ")
						.toString(), stockAdapters[0]);
			adapter.notifyDataSetChanged();
			// Removing before posting keeps a single pending refresh.
			handler.removeCallbacks(refreshTask);
			handler.postDelayed(refreshTask, refreshInterval);
		} else if (resultId.equals("24")) {
			if (result == null || result.size() <= 0)
				return;
			QuoteData temp = (QuoteData) result.get(0);
			// Only the first row's timestamp is compared. With lastUpdateTime 1000, a result
			// stamped 1000 is dropped and one stamped 1001 is accepted.
			if (temp.getTimestamp() <= lastUpdateTime)
				return;
			lastUpdateTime = temp.getTimestamp();
			stockLists[0].clear();
			AppUtils.mergeStockList(stockLists[0], settings.getPortfolio(), result);
			for (int i = 0; i < stockLists[0].size(); i++) {
				QuoteData quote = (QuoteData) stockLists[0].get(i);
				String name = (String) symbolCache.get(quote.getSymbol());
				if (name != null)
					quote.setName(name);
			}

			// Unlike the other branches, this one rebuilds the section on every accepted update.
			adapter.clearSections();
			adapter.addSection((new StringBuilder(String
					.valueOf(getString(R.string.auto_update_streaming)))).append("; ").toString(),
					stockAdapters[0]);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request and result codes are ignored. stockLists is null when onCreate took the
		// missing-login-URL branch, and reloading happens only for logged-out users.
		if (!((MWinner) this.getApplication()).isLoggedIn() && stockLists != null)
			reloadPortfolio();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_refresh:
			reloadPortfolio();
			super.setAdMode(2, false);
			break;

		case R.id.button_edit:
			openEditScreen();
			break;

		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner mwinner = (MWinner) getApplication();
		// Without a login URL the main menu is opened instead, and no layout, adapter or list is
		// set up.
		if (mwinner.getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		} else {
			this.setContentView(R.layout.latest_search);
			super.setTitleBarMode(6);
			super.titleBar.showButton(R.id.button_edit);
			String s = (new StringBuilder(String.valueOf(AppUtils
					.buildLayoutKey(this.getApplication(), settings.getLanguage(), false,
							false, true)))).append("mystocks").toString();
			AppUtils.noOp();
			this.setScreenId(s);
			streaming = ((MWinner) this.getApplication()).isLoggedIn();
			// Streaming mode hides the manual refresh button and both delay labels, which may be
			// absent from the layout.
			if (streaming) {
				refreshInterval = ((MWinner) this.getApplication())
						.getAccountInfo().getRefreshInterval();
				super.titleBar.hideButton(R.id.button_refresh);
				View view = (View) this.findViewById(R.id.txt_ask_delay);
				if (view != null)
					view.setVisibility(View.GONE);
				view = (View) this.findViewById(R.id.txt_bid_delay);
				if (view != null)
					view.setVisibility(View.GONE);
			}
			adapter = new SectionListAdapter(this);
			stockLists = new List[2];
			stockLists[0] = new Vector();
			stockLists[1] = new Vector();
			stockAdapters = new StockListAdapter[2];
			stockAdapters[0] = new StockListAdapter(this, stockLists[0],
					settings);
			stockAdapters[1] = new StockListAdapter(this, stockLists[1],
					settings);
			listView = (ListView) this.findViewById(R.id.list_view_stock);
			((MWinner) this.getApplication()).isLoggedIn();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			// Only the on-demand mode makes a request here; streaming mode waits for refreshTask,
			// which onResume posts.
			if (AppUtils.takeFirst20(settings.getPortfolio()) != null
					&& settings.getPortfolio().size() > 0 && !streaming) {
				loadingDialog.show();
				currentRequest = new RequestTask(this);
				currentRequest.execute(new String[] {
						"2",
						ServiceUrls.realtimeQuoteUrl(mwinner, settings.getPortfolio(),
								settings.getLanguage()) });
			}
			// The tip shows on the first ten visits: a stored count of 9 becomes 10 and the tip
			// shows, and from 10 on it is skipped.
			int i = settings.getMenuTipCount();
			if (i < 10) {
				settings.setMenuTipCount(++i);
				SharedPreferences.Editor editor = getSharedPreferences("MWinner", MODE_PRIVATE).edit();
				editor.putInt("my_portfolio_menu_tip_count", settings.getMenuTipCount());
				editor.commit();
				Toast.makeText(this, R.string.my_portfolio_menu_tip, Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_my_portfolio, menu);
		// Item 4 is hidden by position, so reordering menu_my_portfolio changes which entry
		// disappears.
		menu.getItem(4).setEnabled(false);
		menu.getItem(4).setVisible(false);
		return true;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		((MWinner) this.getApplication()).isLoggedIn();
		if (position < 0)
			return;
		QuoteData data = (QuoteData) adapter.getItem(position);
		Bundle bundle = new Bundle();
		bundle.putString("symbol", data.getSymbol());
		// Logged-in users open TeletextActivity for the symbol; others open QuoteActivity.
		if (((MWinner) getApplication()).isLoggedIn())
			AppUtils.startActivityDirect(this, TeletextActivity.class, false,
					bundle);
		else
			AppUtils.startActivityDirect(this, QuoteActivity.class, false,
					bundle);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		case R.id.menu_add_stock:
			Bundle bundle1 = new Bundle();
			bundle1.putBoolean("add_stock", true);
			AppUtils.startActivityDirect(this, StocksFinderActivity.class,
					false, bundle1);
			return true;

		case R.id.menu_edit_stock:
			openEditScreen();
			return true;

		default:
			return super.onOptionsItemSelected(menuitem);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops scheduled refreshes while paused; onResume posts refreshTask again in streaming
		// mode.
		handler.removeCallbacks(refreshTask);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuitem = menu.getItem(3);
		((MWinner) this.getApplication()).isLoggedIn();
		// Item 3 gets the logout title and icon whether or not the user is logged in.
		menuitem.setTitle(R.string.menu_logout);
		menuitem.setIcon(R.drawable.menu_logout);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (streaming) {
			// A streaming resume reloads settings and drops all rows, sections and cached names,
			// so the next "23" result re-adds the header. lastUpdateTime is kept, so a "24" result
			// must still be newer than the last one accepted. refreshTask is posted with no delay.
			settings = SettingsHelper.loadSettings(this);
			stockLists[0].clear();
			stockLists[1].clear();
			adapter.clearSections();
			adapter.notifyDataSetChanged();
			symbolCache.clear();
			handler.removeCallbacks(refreshTask);
			handler.post(refreshTask);
		}
		settings.refresh();
	}
}

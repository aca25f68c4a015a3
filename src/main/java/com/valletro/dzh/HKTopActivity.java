/*
 * Displays a ranked quote list for one market (stock, warrant or cbbc) and one ranking category
 * (turnover, volume, percentage or price change), both picked from button bars that report clicks
 * to onClick. Without streaming, each selection sends a template "16" request through RequestTask,
 * and handleResult replaces the shared list. With streaming, decided once in onCreate from the
 * application's login state, refreshTask is posted on the handler, and template "25" results are
 * kept only when newer than lastUpdateTime. onPause removes the pending task and onResume posts it
 * again, so the first streamed load starts from onResume.
 */
package com.valletro.dzh;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.adapter.StockListAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.QuoteData;
import com.valletro.android.view.HKTopCategoryBar;
import com.valletro.android.view.HKTopMarketMenuBar;

import java.util.List;
import java.util.Vector;

public class HKTopActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private HKTopMarketMenuBar marketMenuBar;
	private HKTopCategoryBar categoryBar;
	private TextView methodLabel, lastUpdateLabel, lastColumnView, delayLastView, delayChangeView;
	private ListView listView;
	private int marketIndex = 0;
	private int categoryIndex = 0;

	/**
	 * Codes placed in the category URL: marketCode "1", "3" and "10" pair with marketIndex 0 to 2,
	 * and catCode T, V, A, B, G, L pair with categoryIndex 0 to 5; the defaults match the first
	 * button of each bar.
	 */
	String marketCode = "1";
	String catCode = "T";
	private int labelRes = R.string.table_turnover;
	/**
	 * True while the last column shows the category's own value (turnover or volume) and not
	 * percentage change; the header toggle reads it only for T and V.
	 */
	private boolean showingAlternate = true;
	/**
	 * Appended after "top20" to form the screen id, e.g. "top20" + "warrant" + "volume".
	 */
	String marketName = "stock";
	String catName = "turnover";
	private float density;
	private List items;
	private StockListAdapter adapter;
	/**
	 * Long.MIN_VALUE lets any first streamed timestamp count as newer; it is reset on each
	 * streamed selection change so the new list is not dropped as stale.
	 */
	private long lastUpdateTime = Long.MIN_VALUE;
	private boolean streaming = false;
	/**
	 * Set only in the streaming branch of onCreate.
	 */
	int refreshInterval;

	Handler handler = new Handler();
	Runnable refreshTask = new HKTopRefreshRunnable(this);

	@SuppressWarnings("unchecked")
	@Override
	public final void handleResult(final String templateId, final List rows) {

		if (templateId.equals("16")) {
			// Cleared first so an empty result shows an empty list instead of the previous rows.
			items.clear();

			if (rows != null && rows.size() > 0) {
				items.addAll(rows);
			}

			lastUpdateLabel.setText(AppUtils.findLatestValue(items));
			methodLabel.setText(R.string.delay_15_mins);
			adapter.notifyDataSetChanged();
			// Scrolls back to the top because the whole list was replaced.
			listView.setSelection(0);
		} else if (templateId.equals("25")) {

			if (rows != null && rows.size() > 0) {
				// Only the first row's timestamp is compared, but the whole batch replaces the
				// list.
				QuoteData item = (QuoteData) rows.get(0);

				// only take streamed data that is newer than what is shown
				if (item.getTimestamp() > lastUpdateTime) {
					lastUpdateTime = item.getTimestamp();
					items.clear();
					items.addAll(rows);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Stays true for market and category buttons; the header toggle sets it false so no reload
		// happens, and unknown ids return early through the default case.
		boolean updatePage = true;

		switch (view.getId()) {
		case R.id.textView_stock:
			marketCode = "1";
			marketIndex = 0;
			marketName = "stock";
			break;
		case R.id.textView_warrants:
			marketCode = "3";
			marketIndex = 1;
			marketName = "warrant";
			break;
		case R.id.textView_cbbcs:
			marketCode = "10";
			marketIndex = 2;
			marketName = "cbbc";
			break;
		case R.id.horizontal_btn_00:
			categoryIndex = 0;
			catCode = "T";
			labelRes = R.string.table_turnover;
			showingAlternate = true;
			catName = "turnover";
			break;
		case R.id.horizontal_btn_01:
			categoryIndex = 1;
			catCode = "V";
			labelRes = R.string.table_vol;
			showingAlternate = true;
			catName = "volume";
			break;
		case R.id.horizontal_btn_02:
			categoryIndex = 2;
			catCode = "A";
			labelRes = R.string.table_pct_chg;
			catName = "up2";
			break;
		case R.id.horizontal_btn_03:
			categoryIndex = 3;
			catCode = "B";
			labelRes = R.string.table_pct_chg;
			catName = "down2";
			break;
		case R.id.horizontal_btn_04:
			categoryIndex = 4;
			catCode = "G";
			labelRes = R.string.table_chg;
			catName = "up1";
			break;
		case R.id.horizontal_btn_05:
			categoryIndex = 5;
			catCode = "L";
			labelRes = R.string.table_chg;
			catName = "down1";
			break;
		case R.id.text_view_last_column:
			updatePage = false;

			// toggle the last column between turnover/volume and percentage change
			if (showingAlternate && (catCode.equals("T") || catCode.equals("V"))) {
				labelRes = R.string.table_pct_chg;
				adapter.setVisibilities(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
				showingAlternate = false;
			} else {
				if (catCode.equals("T")) {
					labelRes = R.string.table_turnover;
					adapter.setVisibilities(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
				} else if (catCode.equals("V")) {
					labelRes = R.string.table_vol;
					adapter.setVisibilities(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
				}

				showingAlternate = true;
			}

			adapter.notifyDataSetChanged();
			break;
		default:
			super.onClick(view);
			return;
		}

		if (updatePage) {
			// Same screen id key as built in onCreate, rebuilt with the new market and category
			// names.
			String layoutKey = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, false, true);
			layoutKey += "top20" + marketName + catName;
			AppUtils.noOp();
			super.setScreenId(layoutKey);
			super.setAdMode(2, false);
		}

		// The corner triangle is shown on the header only for turnover and volume; for other
		// categories triangle stays null, which removes it.
		if (view.getId() == R.id.horizontal_btn_00 || view.getId() == R.id.horizontal_btn_01 || view.getId() == R.id.horizontal_btn_02 || view.getId() == R.id.horizontal_btn_03
				|| view.getId() == R.id.horizontal_btn_04 || view.getId() == R.id.horizontal_btn_05) {
			Drawable triangle = null;

			if (view.getId() == R.id.horizontal_btn_00 || view.getId() == R.id.horizontal_btn_01) {

				if (settings.getTheme() == 1) {
					triangle = getResources().getDrawable(R.drawable.corner_triangle_dark);
					triangle.setBounds(0, 0, (int) (17 * density), (int) (17 * density));
				} else {
					triangle = getResources().getDrawable(R.drawable.corner_triangle);
				}
				triangle.setBounds(0, 0, (int) (15 * density), (int) (14 * density));
			}

			lastColumnView.setCompoundDrawables(triangle, null, null, null);
		}

		if (view.getId() == R.id.horizontal_btn_00 || view.getId() == R.id.horizontal_btn_01 || view.getId() == R.id.horizontal_btn_02 || view.getId() == R.id.horizontal_btn_03
				|| view.getId() == R.id.horizontal_btn_04 || view.getId() == R.id.horizontal_btn_05) {
			// Argument order of setVisibilities is turnover, percentage, volume; every category
			// other than turnover or volume uses the percentage slot.
			int turnoverVisible = View.INVISIBLE;
			int volumeVisible = View.INVISIBLE;
			int percentageVisible = View.INVISIBLE;

			if (view.getId() == R.id.horizontal_btn_00) {
				turnoverVisible = View.VISIBLE;
			} else if (view.getId() == R.id.horizontal_btn_01) {
				volumeVisible = View.VISIBLE;
			} else {
				percentageVisible = View.VISIBLE;
			}

			adapter.setVisibilities(turnoverVisible, percentageVisible, volumeVisible);
		}

		// Runs for every handled click, including the header toggle, so the header always matches
		// labelRes.
		lastColumnView.setText(getResources().getString(labelRes));

		if (updatePage) {
			categoryBar.selectItem(categoryIndex);
			marketMenuBar.selectItem(marketIndex);

			// Removing before posting avoids two queued copies; resetting lastUpdateTime lets the
			// first result for the new selection through.
			if (streaming) {
				lastUpdateTime = Long.MIN_VALUE;
				handler.removeCallbacks(refreshTask);
				handler.post(refreshTask);
			} else {
				// A new RequestTask is built for each request instead of reusing the one from
				// onCreate.
				delayLastView.setVisibility(View.VISIBLE);
				delayChangeView.setVisibility(View.VISIBLE);
				loadingDialog.show();
				currentRequest = new RequestTask(this);
				currentRequest.execute(new String[] { "16", ServiceUrls.getMarketCategoryUrl((MWinner) super.getApplication(), marketCode, catCode, settings.getLanguage()) });
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no login URL the main menu is opened and no views or fields are set up here.
		if (((MWinner) getApplication()).getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		} else {
			setContentView(R.layout.hk_top);
			super.initViews();

			String layoutKey = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, false, true);
			layoutKey += "top20" + marketName + catName;
			AppUtils.noOp();
			super.setScreenId(layoutKey);

			// density scales drawable bounds in onClick, e.g. 15 dp at density 2.0 gives 30 px.
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			density = displayMetrics.density;
			methodLabel = (TextView) findViewById(R.id.text_view_method);
			lastUpdateLabel = (TextView) findViewById(R.id.text_view_last_update);
			delayLastView = (TextView) findViewById(R.id.text_view_delay_last);
			delayChangeView = (TextView) findViewById(R.id.text_view_delay_change);
			streaming = ((MWinner) getApplication()).isLoggedIn();

			// Streaming hides the manual refresh button and the delay labels, and clears the last
			// update text until data arrives.
			if (streaming) {
				refreshInterval = ((MWinner) getApplication()).getAccountInfo().getRefreshInterval();
				titleBar.hideButton(R.id.button_refresh);
				methodLabel.setText(R.string.auto_update_streaming);
				lastUpdateLabel.setText("");
				delayLastView.setVisibility(View.GONE);
				delayChangeView.setVisibility(View.INVISIBLE);
			}

			// The adapter holds this same Vector; handleResult changes it in place and then calls
			// notifyDataSetChanged.
			items = new Vector();
			adapter = new StockListAdapter(this, items, settings);

			listView = (ListView) findViewById(R.id.list_view_hktop);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			marketMenuBar = (HKTopMarketMenuBar) findViewById(R.id.layout_hktop_menu_bar);
			marketMenuBar.setOnClickListener(this);
			categoryBar = (HKTopCategoryBar) findViewById(R.id.h_scroll_button_view_bar);
			categoryBar.setOnClickListener(this);
			lastColumnView = (TextView) findViewById(R.id.text_view_last_column);
			lastColumnView.setOnClickListener(this);
			currentRequest = new RequestTask(this);

			// The first load uses the defaults, market "1" and category "T"; in streaming mode
			// nothing is sent here.
			if (!streaming) {
				delayLastView.setVisibility(View.VISIBLE);
				delayChangeView.setVisibility(View.VISIBLE);
				loadingDialog.show();
				currentRequest.execute(new String[] { "16", ServiceUrls.getMarketCategoryUrl((MWinner) super.getApplication(), marketCode, catCode, settings.getLanguage()) });
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {

		// The row's symbol is passed under "symbol"; logged-in users get TeletextActivity and
		// others QuoteActivity.
		if (position >= 0) {
			QuoteData itemData = (QuoteData) adapter.getItem(position);
			Bundle bundle = new Bundle();
			bundle.putString("symbol", itemData.getSymbol());

			if (((MWinner) getApplication()).isLoggedIn()) {
				AppUtils.startActivityDirect(this, TeletextActivity.class, false, bundle);
			} else {
				AppUtils.startActivityDirect(this, QuoteActivity.class, false, bundle);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops queued refreshes while the screen is not in the foreground.
		handler.removeCallbacks(refreshTask);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only streaming mode reposts; removing first keeps a single pending task.
		if (streaming) {
			handler.removeCallbacks(refreshTask);
			handler.post(refreshTask);
		}
	}
}

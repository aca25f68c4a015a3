/*
 * Shows index quotes for Hong Kong, China or world markets, fetched with request "21" using
 * marketIndex + 1 as the market code, and shows a CSI web page as a fourth choice. onClick picks
 * the market, reports a screen id and starts a new request. handleResult then shows either one
 * flat list or, in world mode, sections grouped by region. toggleCsiView swaps the list and the
 * web view, and the last-column header switches between change and high/low columns through
 * updateColumns.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.ServiceUrls;
import com.valletro.android.adapter.IndexListAdapter;
import com.valletro.android.adapter.SectionListAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.QuoteData;
import com.valletro.android.view.IndicesMarketMenuBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class IndicesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView methodText, lastUpdateText, lastColumnText;
	private ListView listView;
	private IndicesMarketMenuBar menuBar;
	/**
	 * One adapter per world section, in the same order as the world_indices_order resource; these
	 * exist only after a world-mode result arrives.
	 */
	private IndexListAdapter[] worldAdapters;
	private SectionListAdapter marketAdapter;
	private IndexListAdapter listAdapter;
	/**
	 * showingMarkets is false while the CSI web view replaces the list. showingChgPctchg records
	 * which pair of columns the last header shows.
	 */
	private boolean showingMarkets = true, showingChgPctchg = true;
	private String groupCode = "1";
	/**
	 * 0 is Hong Kong, 1 China, 2 world and 3 CSI. The server gets marketIndex + 1, so the first
	 * request asks for market "1".
	 */
	private int marketIndex = 0;
	/**
	 * onClick sets this after starting a request, and handleResult reads it to choose between a
	 * flat list and region sections.
	 */
	private boolean worldMode = false;
	String pageKey = "hkindices";
	private Map stockGroups;
	private WebView csiWebView;
	private List items;
	private View subTitleLayout, listItemLayout;

	/**
	 * Section order follows the world_indices_order array. Each name is used as a region key into
	 * stockGroups, so it must match the region values in the quotes.
	 */
	private void addWorldSections() {
		String[] indices = getResources().getStringArray(R.array.world_indices_order);
		worldAdapters = new IndexListAdapter[indices.length];

		for(int i = 0; i < indices.length; i++) {
			worldAdapters[i] = new IndexListAdapter(IndicesActivity.this, (List) stockGroups.get(indices[i]), settings, true);
			marketAdapter.addSection(indices[i], worldAdapters[i]);
		}
	}

	/**
	 * Acts only on a change of state. Tapping CSI while the markets show hides the list and header
	 * rows and shows the web view; tapping one of the three market tabs while the web view shows
	 * reverses this. Other ids, and repeat taps, change nothing.
	 */
	private void toggleCsiView(int buttonId) {
		if(this.showingMarkets && buttonId == R.id.textView_csi) {
			subTitleLayout.setVisibility(View.GONE);
			listItemLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			csiWebView.setVisibility(View.VISIBLE);
			this.showingMarkets = false;
		} else if(!this.showingMarkets && (buttonId == R.id.textView_hongkong
											|| buttonId == R.id.textView_china
											|| buttonId == R.id.textView_world)) {
			csiWebView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			subTitleLayout.setVisibility(View.VISIBLE);
			listItemLayout.setVisibility(View.VISIBLE);
			this.showingMarkets = true;
		}
	}

	/**
	 * In world mode every section adapter gets the new visibilities and the section adapter
	 * refreshes once; otherwise only the single list adapter is updated.
	 */
	private void updateColumns(int highLowVisibility, int changeVisibility) {
		if(this.worldMode) {
			for(IndexListAdapter listAdapter : worldAdapters) {
				listAdapter.setVisibilities(highLowVisibility, changeVisibility);
			}
			marketAdapter.notifyDataSetChanged();
		} else {
			listAdapter.setVisibilities(highLowVisibility, changeVisibility);
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.indices);
		// With no login URL the activity opens the main menu with code 101 and skips all other
		// setup and the request.
		if(((MWinner)getApplication()).getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		} else {
			super.setTitleBarMode(3);

			items = new Vector();

			listView = (ListView) findViewById(R.id.list_view_indices);


			listView.setOnItemClickListener(this);

			methodText = (TextView) findViewById(R.id.text_view_method);
			lastUpdateText = (TextView) findViewById(R.id.text_view_last_update);
			menuBar = (IndicesMarketMenuBar) findViewById(R.id.layout_indices_menu_bar);
			menuBar.setOnClickListener(this);
			lastColumnText = (TextView) findViewById(R.id.text_view_last_column);
			lastColumnText.setOnClickListener(this);
			subTitleLayout = findViewById(R.id.layout_sub_title);
			listItemLayout = findViewById(R.id.layout_list_item_indices);
			csiWebView = (WebView) findViewById(R.id.webview_csi);
			csiWebView.setBackgroundColor( getResources().getColor(AppConstants.BACKGROUND_COLORS[settings.getTheme()]) );
			csiWebView.setScrollBarStyle( View.SCROLLBARS_INSIDE_OVERLAY );

			loadingDialog.show();
			currentRequest = new RequestTask(this);
			// The first load always requests Hong Kong indices: market "1" with group "1".
			currentRequest.execute(new String[] { "21", ServiceUrls.stockListUrl((MWinner) super.getApplication(), String.valueOf(marketIndex + 1), groupCode, settings.getLanguage()) });
			String screenId = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, false, true) + pageKey;
			AppUtils.noOp();
			super.setScreenId(screenId);
		}
	}

	/**
	 * Both branches refill items in place, treating a null or empty result as no rows, and show
	 * the latest value among the items as the last update. The flat branch builds one
	 * IndexListAdapter; the world branch builds a SectionListAdapter.
	 */
	@Override
	public final void handleResult(String requestId, List result) {

		if(requestId.equals("21")) {
			if(!this.worldMode) {
				items.clear();
				if(result!=null && result.size()>0) {
					items.addAll(result);
				}
				listAdapter = new IndexListAdapter(IndicesActivity.this, items, settings, false);
				lastUpdateText.setText(AppUtils.findLatestValue(items));
				listView.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();
			} else {
				items.clear();
				if(result!=null && result.size()>0) {
					items.addAll(result);
				}
				marketAdapter = new SectionListAdapter(IndicesActivity.this);
				listView.setAdapter(marketAdapter);
				stockGroups = new HashMap();

				int size = 0;
				List list = null;
				if(result != null) {
					// group the world indices by market
					size = result.size();
					// Quotes are grouped by region in arrival order. Regions A, B, A give A
					// holding the first and third quotes and B holding the second.
					for(int i = 0; i<size; i++) {
						QuoteData quote = (QuoteData) result.get(i);
						String market = quote.getRegion();

						if(!stockGroups.containsKey(market)) {
							list = new ArrayList();
							list.add(quote);
							stockGroups.put(market, list);
						} else {
							((List) stockGroups.get(market)).add(quote);

						}
					}
				}
				addWorldSections();
				lastUpdateText.setText(AppUtils.findLatestValue(items));
				marketAdapter.notifyDataSetChanged();
			}

			// The method label follows marketIndex; index 3 sets no text here.
			switch(marketIndex) {
			case 0:
				methodText.setText(R.string.indices_method_hong_kong);
				break;
			case 1:
				methodText .setText(R.string.indices_method_china);
				break;
			case 2:
				methodText.setText(R.string.indices_method_world);
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		// These decide whether a new screen id is reported after the switch, and which layout-key
		// form is used to build it.
		boolean customName = false, addDemoSuffix = false;
		int viewId = 0;

		// BaseActivity handles every click first. The back button returns right after that, and
		// refresh returns too unless the CSI page is active, in which case it reloads the web
		// view.
		super.onClick(v);
		viewId = v.getId();

		switch(viewId) {

		case R.id.button_refresh:
			if(this.marketIndex == 3) {
				csiWebView.loadUrl(ServiceUrls.csiUrl(settings.getLanguage(), settings.getTheme(), settings.getUpDownColor()));
				pageKey = "csiindices";
				customName = true;
				addDemoSuffix = true;
				break;
			}
			return;
		case R.id.textView_csi:
			marketIndex = 3;
			csiWebView.loadUrl(ServiceUrls.csiUrl(settings.getLanguage(), settings.getTheme(), settings.getUpDownColor()));
			pageKey = "csiindices";
			customName = true;
			addDemoSuffix = true;
			break;
		case R.id.textView_hongkong:
			marketIndex = 0;
			pageKey = "hkindices";
			addDemoSuffix = true;
			break;

		case R.id.textView_china:
			marketIndex = 1;
			pageKey = "cnindices";
			addDemoSuffix = true;
			break;

		case R.id.textView_world:
			marketIndex = 2;
			pageKey = "otherindices";
			addDemoSuffix = true;
			break;

		// Switches between high/low and change/percent-change columns without sending a new
		// request.
		case R.id.text_view_last_column:
			if(showingChgPctchg) {
				updateColumns(View.VISIBLE, View.INVISIBLE);
				lastColumnText.setText(R.string.table_low_high);
				showingChgPctchg = false;
			} else {
				updateColumns(View.INVISIBLE, View.VISIBLE);
				lastColumnText.setText(R.string.table_chg_pctchg);
				showingChgPctchg = true;
			}
			break;

		case R.id.button_title_bar_back:
			return;

		default:
			break;
		}

		if(addDemoSuffix) {
			String screenId = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, customName, true) + pageKey;
			AppUtils.noOp();
			super.setScreenId(screenId);
			super.setAdMode(2, false);
		}

		// Column toggles and the CSI page never start a request. Any other click cancels a pending
		// request and reloads the current market; tapping China, for example, sends market "2".
		if(viewId == R.id.text_view_last_column || marketIndex == 3) {
			if(marketIndex == 3) {
				toggleCsiView(viewId);
				lastColumnText.setText(R.string.table_chg_pctchg);
				menuBar.selectMarket(marketIndex);
			}
		} else {

			toggleCsiView(viewId);
			lastColumnText.setText(R.string.table_chg_pctchg);
			showingChgPctchg = true;
			menuBar.selectMarket(marketIndex);

			if(currentRequest != null)
				currentRequest.cancelRequest();
			loadingDialog.show();
			currentRequest = new RequestTask(this);
			currentRequest.execute(new String[] { "21", ServiceUrls.stockListUrl((MWinner) super.getApplication(), String.valueOf(marketIndex + 1), groupCode, settings.getLanguage()) });

			// Only the world tab turns world mode on; every other click that reaches this point
			// turns it off.
			if(viewId == R.id.textView_world) {
				this.worldMode = true;
			} else {
				this.worldMode = false;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// Only Hong Kong and China rows open a chart, and position indexes items directly. Hong
		// Kong symbols get a ".HK" suffix, so symbol S becomes "S.HK".
		if(position>=0 && (marketIndex==0||marketIndex==1)) {
			QuoteData quote = (QuoteData) items.get(position);

			String symbolCodeStr;
			switch(marketIndex) {
			case 0:
				symbolCodeStr = quote.getSymbol() + ".HK";
				break;
			case 1:
				symbolCodeStr = quote.getSymbol();
				break;
			default:
				symbolCodeStr = quote.getSymbol();
				break;

			}
			Bundle bundle = new Bundle();
			bundle.putString("symbol", symbolCodeStr);
			AppUtils.startActivityDirect(this, StockChartActivity.class, false, bundle);
		}
	}
}

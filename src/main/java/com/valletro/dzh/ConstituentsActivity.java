/*
 * Lets the user pick a category from a spinner and shows quotes for the stocks in it, as index
 * constituents, industry constituents or ETFs depending on page_id. onCreate sets up both lists
 * and requests the category list. handleResult fills the spinner and restores the saved position.
 * Each spinner selection in onItemSelected stores that position and requests the category's stocks
 * under id "8". A second pass through handleResult fills the stock list and its delay and
 * last-update labels, and tapping a row opens a quote screen for that symbol.
 */
package com.valletro.dzh;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.adapter.StockListAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.IndexConstituent;
import com.valletro.android.model.QuoteData;

import java.util.List;
import java.util.Vector;

public class ConstituentsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Category entries (IndexConstituent) shown in the spinner; filled by handleResult for request
	 * ids 5, 6 and 7.
	 */
	private List typeItems;
	/**
	 * Quote rows (QuoteData) bound to stockAdapter; replaced whenever an answer to request "8"
	 * arrives.
	 */
	private List stocks;
	private StockListAdapter stockAdapter;

	private ListView stockListView;
	private View typeLayout;
	private Spinner typeSpinner;
	private TextView typeText;
	private TextView methodText;
	private TextView lastUpdateText;

	private ArrayAdapter typeAdapter;

	/**
	 * Selects the page kind: 8 for index constituents, 9 for industry constituents, 10 for ETFs.
	 * It also indexes AppConstants.promptIds and sets the title bar mode.
	 */
	private int pageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final MWinner app = (MWinner) getApplication();

		if (app.getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		} else {
			setContentView(R.layout.constituent);

			Bundle bundle = getIntent().getBundleExtra("bundle");

			if (bundle != null) {
				// Defaults to 9 when the bundle lacks "page_id"; with no bundle at all the field
				// keeps its initial 0, which matches no case in the request switch below.
				pageId = bundle.getInt("page_id", 9);
			}

			super.setTitleBarMode(pageId);

			typeItems = new Vector();
			stocks = new Vector();

			stockAdapter = new StockListAdapter(this, stocks, settings);

			stockListView = (ListView) findViewById(R.id.list_view_stock);

			stockListView.setAdapter(stockAdapter);
			stockListView.setOnItemClickListener(this);

			typeSpinner = (Spinner) findViewById(R.id.spinner_type);
			typeSpinner.setPromptId(AppConstants.promptIds[pageId]);
			typeAdapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, typeItems);
			typeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			typeSpinner.setAdapter(typeAdapter);
			typeSpinner.setOnItemSelectedListener(this);

			typeLayout = findViewById(R.id.layout_type);
			// A tap on the whole type row goes to onClick, which opens the spinner.
			typeLayout.setOnClickListener(this);

			typeText = (TextView) findViewById(R.id.text_view_type);
			methodText = (TextView) findViewById(R.id.text_view_method);
			lastUpdateText = (TextView) findViewById(R.id.text_view_last_update);

			loadingDialog.show();
			currentRequest = new RequestTask(this);

			// Each page first requests its category list, and the request id tells handleResult
			// which saved position to restore.
			switch (pageId) {
			case 8: {
				// Index categories are requested under id 6 with a null URL.
				currentRequest.execute(new String[] { "6", null });
				String screenId = AppUtils.buildLayoutKey(this.getApplication(),
						settings.getLanguage(), false, true, true) + "indexconstituents";
				AppUtils.noOp();
				this.setScreenId(screenId);
				break;
			}
			case 9: {
				currentRequest.execute(new String[] { "5",
						ServiceUrls.indConIndustryListUrlFor(settings.getLanguage()) });
				String screenId = AppUtils.buildLayoutKey(this.getApplication(),
						settings.getLanguage(), false, true, true) + "industryconstituents";
				AppUtils.noOp();
				this.setScreenId(screenId);
				break;
			}
			case 10: {
				currentRequest.execute(new String[] { "7",
						ServiceUrls.getETFTypeListUrl(settings.getLanguage()) });
				String screenId = AppUtils.buildLayoutKey(this.getApplication(),
						settings.getLanguage(), false, true, true) + "etfs";
				AppUtils.noOp();
				this.setScreenId(screenId);
				break;
			}

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.layout_type:
			// performClick opens the spinner's dropdown as if the spinner itself had been tapped.
			typeSpinner.performClick();
			break;
		}
	}

	@Override
	public final void handleResult(String requestId, List result) {
		// For category-list answers the list is replaced, then the spinner is moved to the
		// position saved for this page.
		if (requestId.equals("5")
				|| requestId.equals("6")
				|| requestId.equals("7")) {
			typeItems.clear();
			typeItems.addAll(result);

			if (typeItems.size() > 0) {
				int typeId;

				if (requestId.equals("5")) {
					typeId = settings.getIndustryConstituentsPosition();

					// A saved position past the end falls back to the first entry; for example a
					// saved 5 with only 3 categories becomes 0.
					if (typeId > typeItems.size() - 1) {
						typeId = 0;
					}
				} else if (requestId.equals("6")) {
					typeId = settings.getIndexConstituentsPosition();

					if (typeId > typeItems.size() - 1) {
						typeId = 0;
					}
				} else if (requestId.equals("7")) {
					typeId = settings.getEtfPosition();

					if (typeId > typeItems.size() - 1) {
						typeId = 0;
					}
				} else {
					typeId = 0;
				}

				typeText.setText(((IndexConstituent) typeItems.get(typeId))
						.getName());
				typeAdapter.notifyDataSetChanged();
				// Setting the selection lets the spinner report it through onItemSelected, which
				// then requests that category's stocks.
				typeSpinner.setSelection(typeId);
			}
		} else if (requestId.equals("8")) {
			// Stock answers always clear the old rows first, so an empty or null result empties
			// the list while the method and last-update texts keep their previous values.
			stocks.clear();

			if (result != null && result.size() > 0) {
				stocks.addAll(result);
			}

			if (stocks.size() > 0) {
				// Only the first quote's tag decides the label: "D" shows the 15-minute delay
				// text, anything else the real-time text.
				if ((((QuoteData) stocks.get(0)).getTag()).equals("D")) {
					methodText.setText(R.string.delay_15_mins);
				} else {
					methodText.setText(R.string.real_time_by_request);
				}

				// The last-update text is whatever AppUtils.findLatestValue derives from the whole
				// stock list.
				lastUpdateText
						.setText(AppUtils.findLatestValue(stocks));
			}

			stockAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		if (position >= 0) {
			QuoteData stock = (QuoteData) stockAdapter.getItem(position);

			Bundle bundle = new Bundle();

			bundle.putString("symbol", stock.getSymbol());
			// Logged-in users get TeletextActivity and others get QuoteActivity; both receive only
			// the symbol.
			boolean isLogin = ((MWinner) getApplication()).isLoggedIn();
			if (isLogin)
				AppUtils.startActivityDirect(this, TeletextActivity.class,
						false, bundle);
			else AppUtils.startActivityDirect(this, QuoteActivity.class, false, bundle);
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// The spinner position serves both as the saved preference and as the index into
		// typeItems.
		int typeId = position;

		typeText.setText(((IndexConstituent) typeItems.get(position)).getName());

		this.setAdMode(2, false);
		loadingDialog.show();

		currentRequest = new RequestTask(this);

		switch (pageId) {
		case 8: {
			// The position is kept in settings and written to the "MWinner" preferences so
			// handleResult can restore it next time; commit writes synchronously before the
			// request starts.
			settings.setIndexConstituentsPosition(typeId);

			SharedPreferences.Editor editor = getSharedPreferences("MWinner", MODE_PRIVATE).edit();
			editor.putInt("index_constituents_position",
					settings.getIndexConstituentsPosition());
			editor.commit();

			// All three pages send their stock request under id 8, so handleResult fills the list
			// the same way whatever the page.
			currentRequest.execute(new String[] { "8",
					ServiceUrls.indexConstituentUrl(
							(MWinner) getApplication(), settings.getLanguage(),
							((IndexConstituent) typeItems.get(position)).getId()) });
			String screenId = AppUtils.buildLayoutKey(this.getApplication(),
					settings.getLanguage(), false, true, true) + "indexconstituents";
			AppUtils.noOp();
			this.setScreenId(screenId);
			break;
		}

		case 9: {
			settings.setIndustryConstituentsPosition(typeId);

			SharedPreferences.Editor editor = getSharedPreferences("MWinner", MODE_PRIVATE).edit();
			editor.putInt("industry_constituents_position",
					settings.getIndustryConstituentsPosition());
			editor.commit();

			currentRequest
					.execute(new String[] { "8",
							ServiceUrls.indConStockListUrl(
									(MWinner) getApplication(), settings.getLanguage(),
									((IndexConstituent) typeItems.get(position))
											.getId()) });
			String screenId = AppUtils.buildLayoutKey(this.getApplication(),
					settings.getLanguage(), false, true, true) + "industryconstituents";
			AppUtils.noOp();
			this.setScreenId(screenId);
			break;
		}

		case 10: {
			settings.setEtfPosition(typeId);

			SharedPreferences.Editor editor = getSharedPreferences("MWinner", MODE_PRIVATE).edit();
			editor.putInt("etf_position", settings.getEtfPosition());
			editor.commit();

			currentRequest.execute(new String[] { "8",
					ServiceUrls.etfListUrlFor((MWinner) getApplication(),
							settings.getLanguage(), ((IndexConstituent) typeItems.get(position)).getId()) });
			String screenId = AppUtils.buildLayoutKey(this.getApplication(),
					settings.getLanguage(), false, true, true) + "etfs";
			AppUtils.noOp();
			this.setScreenId(screenId);
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}

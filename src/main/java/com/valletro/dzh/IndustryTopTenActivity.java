/*
 * Shows the stocks of one industry picked from a spinner, after checking that a login URL exists.
 * onCreate sends a tag "5" request for the industry list. handleResult refills the spinner's list,
 * restores the remembered position and, when the intent names an industry, sends a tag "15"
 * request for that industry's stocks. Picking a spinner item saves the position and also sends a
 * tag "15" request. The stock reply refills the list behind StockListAdapter, and tapping a row
 * opens a detail screen chosen by login state. Both lists are cleared and refilled in place, so
 * the adapters keep the same list objects.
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

import com.valletro.android.AppConstants;
import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.adapter.StockListAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.IndexConstituent;
import com.valletro.android.model.QuoteData;

import java.util.List;
import java.util.Vector;

public class IndustryTopTenActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	
	private List industries;
	private List stocks;
	
	private TextView typeText;
	private TextView methodText;
	private TextView lastUpdateText;
	
	private Spinner typeSpinner;
	private ListView stockListView;
	
	private StockListAdapter stockAdapter;
	private ArrayAdapter spinnerAdapter;
	
	private View layoutType;
	
	@Override
	public final void handleResult(String tag, List result) {
		// Tag "5" carries the industry list sent from onCreate; tag "15" carries the stock list
		// for one industry.
		if (tag.equals("5")) {
			industries.clear();
			industries.addAll(result);
			
			if (industries.size() > 0) {
				// The saved position can be stale if the server now returns fewer industries.
				int index = settings.getIndustryTopTenPosition();
				
				// fall back to first item if remembered index is out of range
				if (index > industries.size() - 1) {
					index = 0;
				}
				
				// Example: a saved index of 7 with 5 industries fails the range check, so index
				// becomes 0 and the first industry's name is shown.
				typeText.setText(((IndexConstituent)industries.get(index)).getName());
				
				spinnerAdapter.notifyDataSetChanged();
				// The stock request for this position is sent from onItemSelected when the spinner
				// reports the selection, not from here.
				typeSpinner.setSelection(index);
			}
			
			// open a specific industry when one is passed in
			if (getIntent().getBundleExtra("bundle") != null) {
				// get bundle
				Bundle bundle = getIntent().getBundleExtra("bundle");
				
				if (bundle != null) {
					// get industry name
					String industryName = bundle.getString("industry_name");
					
					// find the position of matched name in spinner
					int position = 0;
					// If no industry matches the name, position stays 0 and the request goes out
					// with an empty code.
					String industryCode = "";
				
					if (industries != null) {
						for (int i = 0; i < industries.size(); i++) {
							IndexConstituent ic = (IndexConstituent)industries.get(i);
							
							// The match is exact and case-sensitive, and the first match wins.
							if (industryName.equals(ic.getName())) {
								position = i;
								industryCode = ic.getId();
								break;
							}
						}
					}
					
					// update spinner selection and type text
					typeSpinner.setSelection(position);
					typeText.setText(industryName);
					
					// ask industry data
					loadingDialog.show();
					
					currentRequest = new RequestTask(this);
					// The reply comes back through handleResult under tag "15", which fills the
					// stock list.
					currentRequest.execute(new String[]{ "15", ServiceUrls.topIndustryUrl(settings.getLanguage(), industryCode) });
				}
			}			
		} else if (tag.equals("15")) {
			// The list is cleared even for a null or empty reply, so an industry with no data
			// shows no rows instead of the previous industry's stocks.
			stocks.clear();
			
			if (result != null && result.size() > 0) {
				stocks.addAll(result);
			}
			
			if (stocks.size() > 0) {
				QuoteData quote = (QuoteData)stocks.get(0);
				// Only the first quote's tag sets the label: "D" shows the 15-minute delay text,
				// and any other tag shows the real-time text.
				if (quote.getTag().equals("D")) {
					methodText.setText(R.string.delay_15_mins);
				} else {
					methodText.setText(R.string.real_time_by_request);
				}
				
				lastUpdateText.setText(AppUtils.findLatestValue(stocks));
			}
			
			// The adapter is notified even when the list is empty, so stale rows disappear.
			stockAdapter.notifyDataSetChanged();			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner app = (MWinner) getApplication();
		// Without a login URL the screen goes back to the main menu, and no layout, list or
		// adapter is created.
		if (app.getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		
		} else {
			// Set layout
			setContentView(R.layout.industry_top_ten);

			initViews();
			
			// Create list
			industries = new Vector();
			stocks = new Vector();

			// Create list adapter
			stockAdapter = new StockListAdapter(this, stocks, settings);

			// Construct list view
			stockListView = (ListView) findViewById(R.id.list_view_stock);

			
			stockListView.setAdapter(stockAdapter);
			stockListView.setOnItemClickListener(this);
			
			typeSpinner = (Spinner) findViewById(R.id.spinner_type);
			typeSpinner.setPromptId(AppConstants.promptIds[15]);
			
			// for type item
			spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, industries);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			typeSpinner.setAdapter(spinnerAdapter);
			typeSpinner.setOnItemSelectedListener(this);
			
			layoutType = findViewById(R.id.layout_type);
			// A tap anywhere on the type row reaches onClick, which opens the spinner's drop-down.
			layoutType.setOnClickListener(this);
			
			typeText = (TextView)findViewById(R.id.text_view_type);
			methodText = (TextView)findViewById(R.id.text_view_method);
			lastUpdateText = (TextView)findViewById(R.id.text_view_last_update);
			
			// ask initial info 
			loadingDialog.show();
			
			// ask user types data
			currentRequest = new RequestTask(this);
			// This is the first request, and its reply is routed by tag "5" in handleResult.
			currentRequest.execute(new String[]{ "5", ServiceUrls.getIndustryListUrl(settings.getLanguage()) });
			
			// screen tracking
			String screenName = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true) + "industrytop10";
			AppUtils.noOp();
			setScreenId(screenName);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// List view callback
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		MWinner app = (MWinner) getApplication();
		boolean isLoggedIn = app.isLoggedIn();
		
		// The target depends on the login: TeletextActivity when logged in, QuoteActivity otherwise,
		// both given the quote's symbol.
		if (position >= 0) {
			QuoteData quote = (QuoteData)stockAdapter.getItem(position);
			
			Bundle bundle = new Bundle();
			bundle.putString("symbol", quote.getSymbol());
			
			if (isLoggedIn) {
				AppUtils.startActivityDirect(this, TeletextActivity.class, false, bundle);
				
			} else {
				AppUtils.startActivityDirect(this, QuoteActivity.class, false, bundle);
			}
		}
	}

	// Spinner callback
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// remember selected position
		settings.setIndustryTopTenPosition(position);
		// The position is also written to the "MWinner" preferences, and commit writes
		// synchronously, so the next launch can restore it in handleResult.
		SharedPreferences.Editor editor = getSharedPreferences("MWinner", MODE_PRIVATE).edit();
		editor.putInt("industry_top_ten_position", settings.getIndustryTopTenPosition());
		editor.commit();
		
		// update type text
		typeText.setText(((IndexConstituent)industries.get(position)).getName());
		setAdMode(2, false);
		
		// Start request loading
		loadingDialog.show();
		
		currentRequest = new RequestTask(this);
		// Tag "15" sends the reply to the stock branch of handleResult, keyed by the chosen
		// industry's id.
		currentRequest.execute(new String[] {
				"15",
				ServiceUrls.topIndustryUrl(settings.getLanguage(), ((IndexConstituent)industries.get(position)).getId())
		});
		
		// screen tracking
		String screenName = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true) + "industrytop10";
		AppUtils.noOp();
		setScreenId(screenName);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		// nothing to do
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its own views first, and only the type row is handled here.
		super.onClick(v);
		
		switch(v.getId()) {
			case R.id.layout_type:
				typeSpinner.performClick();
				break;
		}
	}
}

/*
 * Lists IPOs for one of three pages chosen by the launching intent's "page_id": page 35 sends
 * request "31", page 36 request "32", and page 37 request "33". getItems parses the raw response
 * into IpoItem rows. handleResult copies them into ipoList, which the adapter displays, so every
 * change made to that one list reaches the screen through notifyDataSetChanged. On page 37 the
 * header also has three sort tabs; each click flips that tab's direction flag, re-sorts ipoList in
 * place and highlights the tab.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.AppUtils;
import com.valletro.android.ServiceUrls;
import com.valletro.android.bs.R;
import com.valletro.android.model.IpoItem;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class IPOListActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, Filter.FilterListener {
	/**
	 * Rows are indexed by settings.getTheme(), so the theme value must be 0 or 1. Columns 0, 1 and
	 * 2 are the backgrounds of the date, first-day and accumulated-change tabs, left to right.
	 */
	private static int[][] sortBackgrounds = { { R.drawable.left, R.drawable.center, R.drawable.right },
												{ R.drawable.left_dark, R.drawable.center_dark, R.drawable.right_dark } };

	/**
	 * Laid out the same way as sortBackgrounds; a tab drawn from this table is the one marked as
	 * the active sort.
	 */
	private static int[][] passBackgrounds = { { R.drawable.left_pass, R.drawable.center_pass, R.drawable.right_pass },
												{ R.drawable.left_pass_dark, R.drawable.center_pass_dark, R.drawable.right_pass_dark } };

	private TextView industryNameView;
	private TextView methodText, lastUpdateText;
	private CheckedTextView sortDateView, sortFirstDayView, sortAccPerchangeView;
	private EditText searchInput;
	private ListView listView;
	private List ipoList;
	com.valletro.android.adapter.IpoListAdapter adapter;
	private TextWatcher textWatcher = new IpoFilterTextWatcher( this );
	/**
	 * Stays 0 when the intent carries no bundle. Otherwise onCreate reads it from "page_id", and
	 * it is also passed to the title bar and the adapter.
	 */
	private int pageId;
	/**
	 * Each flag starts true and is flipped on every click of its tab before the re-sort, so the
	 * first click sorts with the flag already false.
	 */
	boolean sortDateAscending = true, sortFirstDayAscending = true, sortAccPerchangeAscending = true;

	/**
	 * Gives the tab with the matching id the pass background and resets the other two, so exactly
	 * one tab looks selected; an id outside the three changes nothing.
	 */
	private void highlightSortType(final int type) {
		switch( type ) {
			case R.id.ipo_sort_type_list_date :
				sortDateView.setBackgroundResource( passBackgrounds[settings.getTheme()][0] );
				sortFirstDayView.setBackgroundResource( sortBackgrounds[settings.getTheme()][1] );
				sortAccPerchangeView.setBackgroundResource( sortBackgrounds[settings.getTheme()][2] );
				break;
			case R.id.ipo_sort_type_first_day :
				sortDateView.setBackgroundResource( sortBackgrounds[settings.getTheme()][0] );
				sortFirstDayView.setBackgroundResource( passBackgrounds[settings.getTheme()][1] );
				sortAccPerchangeView.setBackgroundResource( sortBackgrounds[settings.getTheme()][2] );
				break;
			case R.id.ipo_sort_type_acc_perchange :
				sortDateView.setBackgroundResource( sortBackgrounds[settings.getTheme()][0] );
				sortFirstDayView.setBackgroundResource( sortBackgrounds[settings.getTheme()][1] );
				sortAccPerchangeView.setBackgroundResource( passBackgrounds[settings.getTheme()][2] );
				break;
		}

	}

	/**
	 * Handles only requests "31", "32" and "33"; any other id returns null. A response of exactly
	 * "1" or "2" yields an empty list rather than null.
	 */
	@Override
	public final List getItems(final String requestId, final String response) {

		List list = null;

		if( requestId.equals( "31" ) || requestId.equals( "32" )
				|| requestId.equals( "33" ) ) {
			list = new Vector();

			if( !response.equals( "1" ) && !response.equals( "2" ) ) {

				// Everything from the last '#' onward is dropped before splitting into '|' rows.
				// For request "33", a response "C#N|r1|r2#t" becomes "C#N|r1|r2": the first row
				// "C#N" gives industry code "C" and name "N", and rows r1 and r2 become items.
				int idx = response.lastIndexOf( "#" );
				String content = response;
				if ( idx != -1 ) {
					content = response.substring(0, idx);
				}
				Tokenizer rows = Splitter.split( content, "|" );
				Tokenizer columns;
				// Requests "31" and "32" leave these empty, so their items carry empty industry
				// fields.
				String industryCode = "";
				String industryName = "";
				if ( requestId.equals( "33" ) ) {
					// the first row carries the fields shared by every listed IPO
					columns = Splitter.split( rows.nextToken(), "#" );
					industryCode = columns.nextToken();
					industryName = columns.nextToken();
				}
				while( rows.hasMoreTokens() ) {
					// Each remaining row is parsed by IpoItem together with the request id.
					IpoItem info = new IpoItem( rows.nextToken(), requestId );
					info.setIndustryCode( industryCode );
					info.setIndustryName( industryName );
					list.add( info );
				}
			}
		}
		return list;
	}

	/**
	 * Refills ipoList in place instead of assigning a new list, because the adapter was built
	 * around this same list object and notifyDataSetChanged only redraws what it already holds.
	 */
	@Override
	public final void handleResult(final String requestId, final List result) {

		if( requestId.equals( "31" ) || requestId.equals( "32" )
				|| requestId.equals( "33" ) ) {
			ipoList.clear();
			ipoList.addAll( result );
			// Only page 37 sends request "33", and only page 37 binds methodText and
			// lastUpdateText. The first item's values stand for the whole list: data method "D"
			// shows the 15-minute delay label, and any other value shows the real-time label.
			if ( requestId.equals( "33" ) ) {
				if ( ipoList.size() > 0 ) {
					IpoItem info = (IpoItem) ipoList.get(0);
					if ( info.getDataMethod().equals( "D" ) ) {
						methodText.setText( R.string.delay_15_mins );
					}
					else {
						methodText.setText( R.string.real_time_request );
					}
					lastUpdateText.setText( info.getLastUpdate() );
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * @see com.valletro.dzh.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {
		switch( v.getId() ) {

			case R.id.text_view_industry_name :
				// findViewById on the clicked view returns that view itself when its id matches,
				// so this reads the tapped name label.
				industryNameView = (TextView) v.findViewById( R.id.text_view_industry_name );
				String industryName = industryNameView.getText().toString();

				Bundle bundle = new Bundle();
				bundle.putString("industry_name", industryName);
				AppUtils.startActivityDirect(this, IndustryTopTenActivity.class, false, bundle);
				break;

			case R.id.ipo_sort_type_list_date :
				// Each sort tab reports its own screen id before the list is sorted.
				String screenId = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true) + "listedipo_date";
				AppUtils.noOp();
				super.setScreenId(screenId);
				if ( sortDateAscending ) {
					sortDateAscending = false;
				}
				else {
					sortDateAscending = true;
				}
				// The direction flag is flipped before the comparator is built, and
				// Collections.sort then reorders ipoList in place for the shared adapter to
				// redraw.
				IpoDateComparator ipoDateComparator = new IpoDateComparator(this);
				Collections.sort(ipoList, ipoDateComparator);
				adapter.notifyDataSetChanged();
				highlightSortType( R.id.ipo_sort_type_list_date );
				break;
			case R.id.ipo_sort_type_first_day :
				screenId = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true) + "listedipo_perform";
				AppUtils.noOp();
				super.setScreenId(screenId);
				if ( sortFirstDayAscending ) {
					sortFirstDayAscending = false;
				}
				else {
					sortFirstDayAscending = true;
				}
				IpoYieldComparator ipoyieldComparator = new IpoYieldComparator(this);
				Collections.sort(ipoList, ipoyieldComparator);
				adapter.notifyDataSetChanged();
				highlightSortType( R.id.ipo_sort_type_first_day );
				break;

			case R.id.ipo_sort_type_acc_perchange :
				screenId = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true) + "listedipo_accperform";
				AppUtils.noOp();
				super.setScreenId(screenId);
				if ( sortAccPerchangeAscending ) {
					sortAccPerchangeAscending = false;
				}
				else {
					sortAccPerchangeAscending = true;
				}
				IpoChangeRateComparator ipoChangeRateComparator = new IpoChangeRateComparator(this);
				Collections.sort(ipoList, ipoChangeRateComparator);
				adapter.notifyDataSetChanged();
				highlightSortType( R.id.ipo_sort_type_acc_perchange );
				break;

			case R.id.layout_ipo_desp :
				// The row's tag must hold the symbol as a String. Signed-in users open
				// TeletextActivity with it; everyone else opens QuoteActivity.
				String symbol = ((String) v.getTag()).trim();

				bundle = new Bundle();
				bundle.putString("symbol", symbol);
				if(((MWinner)getApplication()).isLoggedIn()) {
					AppUtils.startActivityDirect(this, TeletextActivity.class, false, bundle);
				} else {
					AppUtils.startActivityDirect(this, QuoteActivity.class, false, bundle);
				}

				break;

			// A bundle whose "page_no" is -1 sends the user to the main menu in place of
			// BaseActivity's default back handling.
			case R.id.button_title_bar_back :
				if ( getIntent().getBundleExtra("bundle") != null
						&& getIntent().getBundleExtra("bundle").getInt("page_no") == -1 ) {
					AppUtils.openMainMenuFlag(IPOListActivity.this, 0, true);
				}
				else {
					super.onClick(v);
				}
				break;

			default :
				super.onClick(v);
		}
	}

	/**
	 *
	 * @see com.valletro.dzh.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login URL the activity only opens the main menu with code 101; no views, list
		// or request are set up.
		if(((MWinner)getApplication()).getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		} else {

			Bundle bundle = getIntent().getBundleExtra("bundle");
			if ( bundle != null ) {
				// A bundle without "page_id" defaults to 35. With no bundle at all, pageId stays
				// 0: that picks the ipos layout and matches no case in the switch below, so no
				// request is sent.
				pageId = bundle.getInt( "page_id", 35 );
			}
			if ( pageId == 37 ) {
				setContentView( R.layout.listed_ipos );
			}
			else {
				setContentView( R.layout.ipos );
			}
			super.setTitleBarMode( pageId );
			listView = (ListView) findViewById( R.id.list_view_ipo );
			LayoutInflater inflater = LayoutInflater.from( this );
			View header = inflater.inflate( R.layout.list_item_ipo_header, null );
			// The sort tabs and the method and last-update labels are bound only for page 37,
			// which starts with the date tab highlighted.
			if ( pageId == 37 ) {
				header.findViewById( R.id.ipo_sort_type ).setVisibility( View.VISIBLE );
				header.findViewById( R.id.ipo_data_type ).setVisibility( View.VISIBLE );
				methodText = (TextView) header.findViewById( R.id.text_view_method );
				lastUpdateText = (TextView) header.findViewById( R.id.text_view_last_update );
				sortDateView = (CheckedTextView) header.findViewById( R.id.ipo_sort_type_list_date );
				sortDateView.setOnClickListener( this );
				sortFirstDayView = (CheckedTextView) header.findViewById( R.id.ipo_sort_type_first_day );
				sortFirstDayView.setOnClickListener( this );
				sortAccPerchangeView = (CheckedTextView) header.findViewById( R.id.ipo_sort_type_acc_perchange );
				sortAccPerchangeView.setOnClickListener( this );
				highlightSortType( R.id.ipo_sort_type_list_date );
			}
			searchInput = (EditText) header.findViewById( R.id.edit_text_input );
			searchInput.addTextChangedListener( textWatcher );
			searchInput.setOnKeyListener( this );
			listView.addHeaderView(header);

			// The list must exist before the request starts, since handleResult and every sort
			// change this same object that the adapter displays.
			ipoList = new Vector();
			adapter = new com.valletro.android.adapter.IpoListAdapter(this, ipoList, settings, this, settings.getTheme(), pageId);
			listView.setAdapter( adapter );
			loadingDialog.show();
			currentRequest = new RequestTask(this);
			// The request id sent here is what getItems and handleResult later branch on: "31"
			// uses the current IPO URL, "32" the upcoming URL and "33" the listed URL.
			switch( pageId ) {
				case 35 :
					String screenId = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true) + "currentipo";
					AppUtils.noOp();
					super.setScreenId(screenId);
					currentRequest
							.execute(new String[] { "31", ServiceUrls.getCurrentUrl(settings.getLanguage()) });
					break;
				case 36 :
					screenId = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true) + "upcomingipo";
					AppUtils.noOp();
					super.setScreenId(screenId);
					currentRequest
							.execute(new String[] { "32", ServiceUrls.getUpcomingUrl(settings.getLanguage()) });
					break;
				case 37 :
					screenId = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true) + "listedipo_date";
					AppUtils.noOp();
					super.setScreenId(screenId);
					currentRequest
							.execute(new String[] { "33", ServiceUrls.getListedUrl(settings.getLanguage()) });
					break;
			}
		}
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * @see android.widget.Filter.FilterListener#onFilterComplete(int)
	 */
	@Override
	public void onFilterComplete(final int arg0) {


	}
	/**
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		// Only a key-up of Enter in the search box is consumed, and it hides the keyboard; every
		// other key returns false so normal handling continues.
		boolean result = false;

		if( v.getId() == R.id.edit_text_input ) {

			if( event.getAction() == KeyEvent.ACTION_UP ) {

				if( keyCode == KeyEvent.KEYCODE_ENTER ) {

					AppUtils.hideKeyboard(this, searchInput);

					result = true;
				}
			}
		}

		return result;
	}
}

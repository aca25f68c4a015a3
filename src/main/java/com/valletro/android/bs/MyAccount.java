/*
 * Displays the trading account either as a capital summary panel or as a list of holdings, with
 * two toggle buttons switching between them. Switching to either view sends its own request(s)
 * through the shared session, and the callback objects built in the request methods receive the
 * replies. The toggles' checked state records which view is active, and handleResult and onResume
 * use it to decide what to reload. Quote responses arriving through onDataReceived update price,
 * change and market value on the stock rows already held by portfolioAdapter.
 */
package com.valletro.android.bs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.bs.data.PortfolioAdapter;
import com.valletro.android.bs.data.PortfolioQuoteParser;
import com.valletro.android.bs.data.QuoteItem;
import com.valletro.android.bs.util.ValueFormatter;
import com.valletro.quote.AppConfig;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.net.Request;

import java.util.List;
import java.util.Map;

public class MyAccount
	extends BSTradeView
{

	/**
	 * Both views start GONE in setupContent, and each show method makes exactly one of them
	 * visible.
	 */
	View capitalView;
	ListView stocksList;

	/**
	 * capitalToggle's checked state is the single record of the active view, so the show methods
	 * always set both toggles together to keep them mutually exclusive.
	 */
	ToggleButton capitalToggle;
	ToggleButton stocksToggle;

	TextView accountText;
	TextView totalCashText;
	TextView totalUnclearedCashText;
	TextView totalMktValueText;
	TextView totalMarginValueText;
	TextView usedPpText;
	TextView availPpEText;

	ViewGroup otherItemList;

	/**
	 * Holds the holdings rows. getStockCodes and onDataReceived read its items, and only rows
	 * whose isStock is true are touched by quote updates.
	 */
	PortfolioAdapter portfolioAdapter;

	// //////////////// UI ///////////////////////

	final void showCapitalView()
	{
		// The toggles are set explicitly because a ToggleButton flips itself on click, and a
		// second press must leave it checked.
		capitalToggle.setChecked( true );
		stocksToggle.setChecked( false );

		stocksList.setVisibility( View.GONE );
		capitalView.setVisibility( View.VISIBLE );

		// Reloads account data every time the capital view is shown, including the first time from
		// setupContent.
		requestPortfolio();
	}

	private void showStocksView()
	{
		stocksToggle.setChecked( true );
		capitalToggle.setChecked( false );

		requestStockList();

		stocksList.setVisibility( View.VISIBLE );
		capitalView.setVisibility( View.GONE );
	}

	/**
	 * Comma separated codes of the portfolio items that carry a stock code.
	 */
	String getStockCodes()
	{
		final StringBuilder builder = new StringBuilder();
		final List<PortfolioItem> items = portfolioAdapter.getItems();
		int count = 0;

		for ( PortfolioItem item : items )
		{
			if ( item.isStock() )
			{
				// Parsing normalises the code to a plain integer, so "00005" is appended as 5. A
				// non-numeric code throws NumberFormatException.
				builder.append( Integer.parseInt( item.getCode() ) ).append( ',' );
				count++;
			}
		}

		String codes;
		if ( count > 0 )
		{
			// Drops the trailing separator: codes 5 and 700 build "5,700," and return "5,700".
			// With no stock rows, the method returns an empty string.
			builder.deleteCharAt( builder.length() - 1 );
			codes = builder.toString();
		}
		else
		{
			codes = "";
		}
		return codes;
	}

	// ////////////////// Request /////////////////

	private void requestPortfolio()
	{
		// Two requests are built with identical login, key and upper-cased language fields, one
		// for the account summary and one for the holdings. They are sent together below.
		final Request acctInfoReq = BSTradeView.getSession()
			.createRequest( new AccountInfoCallback( this, MyAccount.this ) );

		final Request portfolioReq = BSTradeView.getSession()
			.createRequest( new PortfolioCallback( this, MyAccount.this ) );

		acctInfoReq.put( 0, AppConfig.loginCredentials[0] );
		acctInfoReq.put( 1, new String( BSTradeView.getKeyChars() ) );
		acctInfoReq.put( 2, BSTradeView.getLanguageCode().toUpperCase() );

		portfolioReq.put( 0, AppConfig.loginCredentials[0] );
		portfolioReq.put( 1, new String( BSTradeView.getKeyChars() ) );
		portfolioReq.put( 2, BSTradeView.getLanguageCode().toUpperCase() );

		// Request ids and requests are paired by array position: 507 goes with acctInfoReq and 508
		// with portfolioReq.
		super.sendRequests( new short[ ] { 507, 508 }, new Request[ ] {
			acctInfoReq, portfolioReq } );
	}

	final void requestStockList()
	{
		final Request request = BSTradeView.getSession()
			.createRequest( new StockListCallback( this, MyAccount.this ) );

		request.put( 0, AppConfig.loginCredentials[0] );
		request.put( 1, new String( BSTradeView.getKeyChars() ) );
		request.put( 2, BSTradeView.getLanguageCode().toUpperCase() );

		// Sends the same three fields as requestPortfolio, under id 509, for the stock list view.
		super.sendRequest( (short) 509, request );
	}

	// ////////////////// Action Bar ////////////////////

	@Override
	public final void initPageState()
	{
		super.initPageState();
		// Registers the action bar entries. Action 102 is the refresh handled in handleResult.
		super.addMenuItem( 103, getResources().getString( R.string.bs_portfolio ) );
		super.addMenuItem( 102, null );
		super.addMenuItem( 101, null );
	}

	@Override
	public final void handleResult( int action, Intent data )
	{
		switch ( action )
		{
		case 102:
			// Refresh reloads only the view that is currently selected, as recorded by
			// capitalToggle.
			if ( capitalToggle.isChecked() )
			{
				requestPortfolio();
			}
			else
			{
				requestStockList();
			}

			break;
		default:
			super.handleResult( action, data );
			break;
		}
	}

	// ////////////////// Layout //////////////////

	@Override
	public final void setupContent()
	{
		super.setTitleText( R.string.bs_portfolio );
		super.showContentLayout( R.layout.bs_my_account_frame );
		super.setFooterIndex( 4 );

		final ViewGroup portfolioContainer = (ViewGroup) findViewById( R.id.bs_my_accound_info_frame );

		// The capital panel is inflated without a parent and added to portfolioContainer next to
		// the code-built list, so both views share the same frame.
		capitalView = super.getLayoutInflater().inflate( R.layout.bs_my_account_capital, null );
		capitalView.setVisibility( View.GONE );

		portfolioAdapter = new PortfolioAdapter( this );

		stocksList = new ListView( this );
		stocksList.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT ) );
		stocksList.setBackgroundResource( R.drawable.portfolio_cash_bg_bottom );
		stocksList.setAdapter( portfolioAdapter );
		stocksList.setVisibility( View.GONE );

		portfolioContainer.addView( capitalView );
		portfolioContainer.addView( stocksList );

		capitalToggle = (ToggleButton) findViewById( R.id.bs_my_account_capital_toggle_button );
		capitalToggle.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				showCapitalView();
			}
		} );

		stocksToggle = (ToggleButton) findViewById( R.id.bs_my_account_stocks_toggle_button );
		stocksToggle.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				showStocksView();
			}
		} );

		accountText = (TextView) capitalView
			.findViewById( R.id.bs_my_account_ui_account_text );
		totalCashText = (TextView) capitalView
			.findViewById( R.id.bs_my_account_ui_total_cash_text );
		totalUnclearedCashText = (TextView) capitalView
			.findViewById( R.id.bs_my_account_ui_total_uncleared_cash_text );
		totalMktValueText = (TextView) capitalView
			.findViewById( R.id.bs_my_account_ui_total_mkt_value_text );
		totalMarginValueText = (TextView) capitalView
			.findViewById( R.id.bs_my_account_ui_total_margin_value_text );
		usedPpText = (TextView) capitalView.findViewById( R.id.bs_my_account_ui_used_pp_text );
		availPpEText = (TextView) capitalView
			.findViewById( R.id.bs_my_account_ui_avail_pp_e_text );
		otherItemList = (ViewGroup) capitalView
			.findViewById( R.id.bs_my_account_captial_other_item_list );

		// Starts on the capital view, which also fires the first portfolio request.
		showCapitalView();
	}

	// ////////////////// UI ///////////////////////

	@Override
	public void onResume()
	{
		// Reads capitalToggle, so it depends on setupContent having assigned the toggles first.
		// The current view's data is requested again before the superclass resumes.
		if ( capitalToggle.isChecked() )
		{
			requestPortfolio();
		}
		else
		{
			requestStockList();
		}
		super.onResume();
	}

	// ////////////////// Listener /////////////////////

	@Override
	public final void onDataReceived( HttpResponse response )
	{
		// Responses 400 and 401 are quote replies. Any other id is passed to the superclass.
		if ( response.getRequestId() == 400 ||
			response.getRequestId() == 401 )
		{
			final Map<Integer, QuoteItem> quoteMap = PortfolioQuoteParser.parse( response );

			for ( PortfolioItem item : portfolioAdapter.getItems() )
			{
				if ( !item.isStock() )
				{
					continue;
				}

				// Quotes are keyed by the integer form of the code, matching the normalisation in
				// getStockCodes. Stocks with no quote keep their previous values.
				final QuoteItem quoteItem = quoteMap.get( Integer.parseInt( item.getCode() ) );
				if ( quoteItem != null )
				{
					final String price = quoteItem.getPrice();
					item.setPrice( price );

					item.setChange( quoteItem.getChange() );
					item.setChangePercent( quoteItem.getChangePercent() );

					float lastFloat = 0;
					try
					{
						// A price that fails to parse leaves lastFloat at 0, so that row's market
						// value is formatted from 0.
						lastFloat = Float.parseFloat( price );
					}
					catch ( Exception e )
					{
					}

					// Market value is price times quantity. For example, price "12.5" with
					// quantity 200 gives 2500 before formatting.
					item.setMarketValue( ValueFormatter.format( lastFloat * item.getQuantity() ) );
				}
			}

			// One notify call after the loop redraws all updated rows at once.
			portfolioAdapter.notifyDataSetChanged();
		}
		else
		{
			super.onDataReceived( response );
		}
	}
}

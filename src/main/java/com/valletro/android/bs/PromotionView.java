/*
 * Loads a promotion menu from a remote key/value response and shows it as a list with an icon,
 * text, content, ID and type for each row. setupContent only builds the views and sets
 * pendingLoad; the request goes out on the next loadData call. Response 1200 fills primaryAdapter,
 * and response 1201 fills secondaryAdapter. While the secondary menu is shown, the Back key
 * restores the primary one, or re-requests it if it is missing, and consumes the key.
 */
package com.valletro.android.bs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valletro.quote.AppConfig;
import com.valletro.dzh.adapter.MenuAdapter;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionView extends BSView
{

	ListView promotionList;

	private Bitmap infoIcon;
	private Bitmap giftIcon;
	private Bitmap dollarIcon;
	private Bitmap starIcon;

	private MenuAdapter primaryAdapter = null;
	/**
	 * Non-null only after a 1201 response. onKeyDown compares it with the list's current adapter
	 * to detect that the second level is showing.
	 */
	MenuAdapter secondaryAdapter = null;

	/**
	 * Set by setupContent and cleared by the first loadData, so the menu is requested once rather
	 * than on every loadData.
	 */
	private boolean pendingLoad = false;

	// //////// Request ///////////////////////

	private void requestMenu()
	{
		String request = null;
		// Picks one of three localised menu addresses from the language setting. Replies carry
		// request id 1200.
		switch ( AppConfig.getLanguage() )
		{
		case 0:
			request = "https://promo.example/xml/android/menu_en.aspx";
			break;
		case 1:
			request = "https://promo.example/xml/android/menu_sc.aspx";
			break;
		case 2:
			request = "https://promo.example/xml/android/menu_tc.aspx";
			break;
		default:
			break;
		}

		sendRequest( new HttpRequest( request, 1200, pageId ), true );
	}

	// ///////////////// Listener /////////////////

	@Override
	public final void onDataReceived( HttpResponse response )
	{
		if ( response.getRequestId() == 1200 ||
			response.getRequestId() == 1201 )
		{
			// The server sends colours without the alpha part. Prefixing "ff" turns a six-digit
			// RRGGBB value into an opaque #AARRGGBB string; any other form makes Color.parseColor
			// throw.
			final String bgColor = "#ff" + response.getValue( "bg_color" );
			promotionList.setBackgroundColor( Color.parseColor( bgColor ) );

			final String fontColor = "#FF" + response.getValue( "font_color" );
			// font_size and count must be integers, or parseInt throws.
			final int fontSize = Integer.parseInt( response.getValue( "font_size" ) );

			final int count = Integer.parseInt( response.getValue( "count" ) );
			String iconName, item, id, cmd;
			final List<Map<String, ?>> items = new ArrayList<Map<String, ?>>();

			Map<String, Object> cellData;

			for ( int i = 0; i < count; i++ )
			{
				cellData = new HashMap<String, Object>();

				// The first row's keys have no suffix, and later rows add their index: row 0 reads
				// "icon" and row 2 reads "icon2".
				iconName = response.getValue( "icon" + ( i == 0 ? "" : i ) );
				item = response.getValue( "Text" + ( i == 0 ? "" : i ) );
				id = response.getValue( "Content" + ( i == 0 ? "" : i ) );
				cmd = response.getValue( "ID" + ( i == 0 ? "" : i ) );
				final String type = response.getValue( "type" + ( i == 0 ? "" : i ) );

				// Only info, dollar, gift and star map to a bitmap; any other name leaves the row
				// without an icon. A missing icon value makes equals throw.
				if ( iconName.equals( "info" ) )
				{
					cellData.put( "icon", infoIcon );
				}
				else if ( iconName.equals( "dollar" ) )
				{
					cellData.put( "icon", dollarIcon );
				}
				else if ( iconName.equals( "gift" ) )
				{
					cellData.put( "icon", giftIcon );
				}
				else if ( iconName.equals( "star" ) )
				{
					cellData.put( "icon", starIcon );
				}

				cellData.put( "Text", item );
				cellData.put( "Content", id );
				cellData.put( "ID", cmd );
				cellData.put( "type", type );

				items.add( cellData );
			}

			// Any id other than 1200 (here only 1201 reaches this point) is treated as the
			// second-level menu.
			final boolean isBackRequest = response.getRequestId() != 1200;

			if ( !isBackRequest )
			{
				primaryAdapter = new MenuAdapter( this, items,
					fontColor, fontSize );
				promotionList.setAdapter( primaryAdapter );
			}
			else
			{
				secondaryAdapter = new MenuAdapter( this, items,
					fontColor, fontSize );
				promotionList.setAdapter( secondaryAdapter );
			}
		}
	}

	// ////////////// Action Bar ////////////////////

	@Override
	public final void initPageState()
	{
		super.initPageState();
		// Set after the superclass runs, so this page id replaces any default; requestMenu sends
		// it with each request.
		pageId = 1600;
	}

	// //////////////// Layout /////////////////////

	@Override
	public final void setupContent()
	{
		// The four icons are scaled to the full screen size before any response can reference
		// them.
		dollarIcon = DensityUtil.getScaledBitmap( this.getResources(), R.drawable.bs_dollar, AppConfig.fullScreenWidth,
			AppConfig.fullScreenHeight );
		giftIcon = DensityUtil.getScaledBitmap( this.getResources(), R.drawable.bs_gift, AppConfig.fullScreenWidth,
			AppConfig.fullScreenHeight );
		infoIcon = DensityUtil.getScaledBitmap( this.getResources(), R.drawable.bs_info, AppConfig.fullScreenWidth,
			AppConfig.fullScreenHeight );
		starIcon = DensityUtil.getScaledBitmap( this.getResources(), R.drawable.bs_star, AppConfig.fullScreenWidth,
			AppConfig.fullScreenHeight );

		super.setTitleLayout( R.layout.bs_title_bar_feature );
		super.setTitleText( R.string.bs_promotion );
		super.bindMainNavigation( super.getLeftButton() );
		super.setFooterIndex( 4 );

		final View mainView = inflateLayout( R.layout.main_one_part_layout );
		final FrameLayout mainPartOne = (FrameLayout) mainView.findViewById( R.id.main_part_one );

		final RelativeLayout listViewContainer = (RelativeLayout) inflateLayout( R.layout.simple_listview_layout );
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT );
		// The list container height is fixed to the main area height rather than wrapping its
		// content.
		params.height = AppConfig.mainBounds.height;
		listViewContainer.setLayoutParams( params );

		promotionList = (ListView) listViewContainer.findViewById( R.id.simple_list_view );

		mainPartOne.setBackgroundColor( Color.WHITE );
		mainPartOne.addView( listViewContainer );

		super.showContent( mainView );

		pendingLoad = true;

		promotionList.setOnItemClickListener( new PromotionItemClickListener( this ) );
	}

	// ///////////////// UI /////////////////////

	@Override
	public final void loadData()
	{
		// The superclass runs first; the menu request is sent only if setupContent left
		// pendingLoad set.
		super.loadData();
		if ( pendingLoad )
		{
			pendingLoad = false;

			requestMenu();

		}
	}

	@Override
	public final void releaseResources()
	{
		super.releaseResources();

		// Dropped on release; onKeyDown reads promotionList again when secondaryAdapter is set.
		promotionList = null;
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		boolean bResult = false;
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Back is handled here only when the second-level adapter is the one showing.
			// Otherwise the key falls through to the superclass.
			if ( ( secondaryAdapter != null )
				&& ( secondaryAdapter == promotionList.getAdapter() ) )
			{
				if ( primaryAdapter != null )
				{
					promotionList.setAdapter( primaryAdapter );
				}
				else
				{
					// With no primary menu cached, the first level is requested again, and the
					// 1200 reply installs it.
					this.requestMenu();
				}
				bResult = true;
			}
		}
		// A handled Back returns true without calling the superclass.
		return bResult || super.onKeyDown( keyCode, event );
	}

}

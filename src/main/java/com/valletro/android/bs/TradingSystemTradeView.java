/*
 * Builds a trading page whose content is a side menu of quote screens, with quote and trade
 * buttons in its title bar. setupContent sets the title layout, footer and back target, then fills
 * the side menu from the quote arrays. applyLocale looks up both buttons, gives each a click
 * listener, and clicks one of them to pick the starting view. The static preferTrade flag decides
 * which button is clicked, and a first-entry intent extra resets it to false.
 */
package com.valletro.android.bs;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valletro.android.controller.ActivityController;
import com.valletro.dzh.view.StockLatestScreen;
import com.valletro.dzh.view.StockMineTableView;
import com.valletro.dzh.view.StockNewsListView;
import com.valletro.dzh.view.StockSearchListView;
import com.valletro.dzh.view.StockSingleView;

/**
 * Trading page with a trade button and a quote side menu.
 */
public class TradingSystemTradeView extends BSTradeView {
	
	/**
	 * Static, so every instance of this page shares it; applyLocale reads it to choose between
	 * clicking the trade or the quote button.
	 */
	static boolean preferTrade = false;
	
	View quoteButton;
	View tradeButton;
	ListView menuList;
	
	/**
	 * The icons, titles and activities at the same index describe one trade menu item, so the
	 * three arrays must keep matching lengths and order.
	 */
	static final int[] menuIcons = new int[] {
		R.drawable.trade_bs,
		R.drawable.trade_order_status,
		R.drawable.trade_portfolio
	};
	static final int[] menuTitles = new int[] {
		R.string.bs_trade,
		R.string.bs_order_status,
		R.string.bs_portfolio
	};
	static final Class[] menuActivities = new Class[] {
		TradingView.class,
		OrderStatus.class,
		MyAccount.class
	};
	/**
	 * icons for menu items
	 */
	static final int[] quoteMenuIcons = new int[] {
		R.drawable.icon_quote, //ggbj
		R.drawable.icon_history, //zjsk
		R.drawable.icon_myport, //wdbj
		R.drawable.icon_search, //gpss
		R.drawable.icon_news, //news
	};
	/**
	 * title for each menu item
	 */
	static final int[] quoteMenuTitles = new int[] {
		R.string.ggbj_real, //ggbj
		R.string.zjsk_real, //zjsk
		R.string.wdbj_real, //wdbj
		R.string.gpss, //gpss
		R.string.business_news, //news
	};
	/**
	 * activity to start when menu item is clicked
	 */
	static final Class[] quoteMenuViews = new Class[] {
		StockSingleView.class,
		StockLatestScreen.class,
		StockMineTableView.class,
		StockSearchListView.class,
		StockNewsListView.class,
	};
	
	
	@Override
	public final void initPageState() {
		pageId = 2001;
	}
	
	@Override
	public final void setupContent() {
		super.setupContent();
		super.setTitleLayout(R.layout.bs_title_bar_trade_menu);
		super.setFooterIndex(0);
		
		//set last page
		super.setLastIntent(super.createIntent(MainView.class));
		
		ActivityController viewBuilder = super.getViewBuilder();
		
		//side menu for quotes
		View menuView = viewBuilder.createMenuView(this);
		// This final local shadows the field of the same name, which is only assigned from it
		// afterwards.
		final ListView menuList = viewBuilder.findMenuList(menuView);
		// The icon and title arrays go to the adapter and the view classes go to the click
		// listener, so all three quote arrays must stay in the same order.
		menuList.setAdapter(viewBuilder.createMenuAdapter(this, quoteMenuIcons, quoteMenuTitles));
		menuList.setOnItemClickListener(viewBuilder.createMenuClickListener(this, quoteMenuViews));
		this.menuList = menuList;
		super.showContent(menuView);
	}
	
	@Override
	public final void applyLocale() {
		quoteButton = super.findViewById(R.id.bs_trade_quote_img_btn);
		tradeButton = super.findViewById(R.id.bs_trade_img_btn);
		

		quoteButton.setOnClickListener(new QuoteButtonClickListener(this, this));
		tradeButton.setOnClickListener(new TradeButtonClickListener(this, this));
		
		//on first entry always start with the quote menu
		Bundle param = getIntent().getExtras();
		// getExtras may return null, and getBoolean returns false when the key is absent, so only
		// an explicit true resets the flag.
		if (param != null && param.getBoolean("com.valletro.android.TradingView.FIRST_TIME")) {
			preferTrade = false;
		}
		// performClick runs the listener set just above, so the listeners must be attached before
		// this choice.
		if (preferTrade) {
			tradeButton.performClick();
		} else {
			quoteButton.performClick();
		}
	}
}

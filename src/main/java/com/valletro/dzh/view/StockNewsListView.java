/*
 * Shows a paged list of news headlines under a row of category tabs, with a page label at the
 * bottom. setupContent builds the four-part layout, restores the saved page and category when
 * opened with "bool_back", and sends the first request. goToPage, selectCategory and handleResult
 * send the later ones. Every request goes through the same routing on AppConfig.isRealTime,
 * connection and login state, and language, ending in requestNewsList (id 700) or requestNewsFeed
 * (id 701). onDataReceived fills newsTitles, newsIds and the adapter from either reply, and the
 * static lastPageNo and lastCategoryIndex carry the position across instances.
 */
package com.valletro.dzh.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.ActivityBase;
import com.valletro.android.bs.R;
import com.valletro.android.bs.TradingSystemTradeView;
import com.valletro.android.bs.TradeController;
import com.valletro.android.controller.ActivityController;
import com.valletro.quote.AppConfig;
import com.valletro.quote.ConnectionState;
import com.valletro.quote.NewsCategoryCodes;
import com.valletro.quote.NewsCategoryIds;
import com.valletro.dzh.adapter.ListItemAdapter;
import com.valletro.dzh.ctrl.ActiveDataController;
import com.valletro.dzh.ctrl.ChartControl;
import com.valletro.dzh.ctrl.MiddlePanelControl;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.util.StringUtils;

import java.util.ArrayList;

public class StockNewsListView extends ActivityBase
{
	/**
	 * Bottom label showing the current page and the page total; rewritten after each reply.
	 */
	private TextView pageText;
	private FrameLayout listPartLayout, partOneLayout, partTwoLayout, partFourLayout;
	private RelativeLayout bottomLayout;
	/**
	 * Tab strip in the first slot; its viewHeight feeds the sizing of midPanel and the list, and
	 * it receives tap and touch events.
	 */
	private ChartControl topChart;
	/**
	 * Shows the selected category's title and receives tap and touch events; its viewHeight also
	 * reduces the list height.
	 */
	private MiddlePanelControl midPanel;
	private ListView newsListView;
	private View mainLayout, listLayout;
	private ListItemAdapter newsAdapter;
	private FrameLayout tipLayer;
	private View tipView;
	
	/**
	 * Number of headlines now shown, taken from newsTitles.size() after each reply; stays 0 until
	 * the first reply arrives.
	 */
	int titleCount = 0;
	/**
	 * Page count from the last reply's TotalPageCount; 0 before any reply, so goToPage position 2
	 * would then request page 0.
	 */
	int totalPages = 0;
	/**
	 * Current page, 1-based; goToPage steps keep it between 1 and totalPages.
	 */
	int pageNo = 1;
	/**
	 * Indexes categoryTitles, the NewsCategoryCodes and NewsCategoryIds arrays and the tab
	 * selection, so it must stay below the length of each.
	 */
	int categoryIndex = 0;
	
	// page and category restored when the view is reopened with "bool_back"
	private static int lastPageNo = 1;
	private static int lastCategoryIndex = 0;
	
	/**
	 * Set from the "bool_back" extra; when true, setupContent starts from the saved page and
	 * category instead of page 1 of category 0.
	 */
	private boolean isBackNavigation = false;
	private String[] categoryTitles = null;
	private WebView webView = null;
	
	/**
	 * Raw lists filled by onDataReceived; entry i of newsIds goes with entry i of newsTitles when
	 * the reply uses the same key suffixes for both.
	 */
	ArrayList newsIds = new ArrayList();
	ArrayList newsTitles = new ArrayList();
	
	/**
	 * Builds the delayed-headline query and tags it with request id 700, which onDataReceived
	 * matches on; the parameters are appended without encoding. Example: category "C", page 2,
	 * type "AAMM" gives ?SourceID=AAMM&CategoryID=C&PageNo=2&Language=... on delayNewsHeadlineUrl.
	 */
	private void requestNewsList(String categoryId, int pageNo,String newsType){
		String url = AppConfig.delayNewsHeadlineUrl + "?SourceID="+newsType+"&CategoryID=" + categoryId+ "&PageNo=" + pageNo + "&Language=" + AppConfig.language;
		sendRequest( new HttpRequest(url, 700, pageId), true);
	}
	
	/**
	 * Same query as requestNewsList, but sent to rtNewsHeadlineUrl and tagged 701.
	 */
	private void requestNewsFeed(String categoryId, int pageNo, String newsType){
		String url = AppConfig.rtNewsHeadlineUrl + "?SourceID="+newsType+"&CategoryID=" + categoryId+ "&PageNo=" + pageNo + "&Language=" + AppConfig.language;
		sendRequest( new HttpRequest(url, 701, pageId), true);
	}
	
	@Override
	public final void handleResult(int req, Intent result)
	{
		// Code 102 reloads the current category and page; other codes are ignored.
		if (req == 102)
		{
				// Routing shared by every loader here: real-time mode always uses the feed with
				// NewsCategoryCodes. Otherwise the feed is used only when connected, logged in and
				// the language is 1 or 2, and every other case uses the delayed list with
				// NewsCategoryIds.
				if(AppConfig.isRealTime){
					if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
					{
						requestNewsFeed(NewsCategoryCodes.AAFN[categoryIndex], pageNo,"AAFN");
					}
					else{
						requestNewsFeed(NewsCategoryCodes.AAMM[categoryIndex], pageNo,"AAMM");
					}
				}
				else{
					if(ConnectionState.isConnected() && ConnectionState.isLoggedIn()){
						if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
						{
							requestNewsFeed(NewsCategoryCodes.AAFN[categoryIndex], pageNo,"AAFN");
						}
						else{
							requestNewsList(NewsCategoryIds.AAMM[categoryIndex], pageNo,"AAMM");
						}
					}
					else{
						if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
						{
							requestNewsList(NewsCategoryIds.AAFN[categoryIndex], pageNo,"AAFN");
						}
						else{
							requestNewsList(NewsCategoryIds.AAMM[categoryIndex], pageNo,"AAMM");
						}
					}
				}
				
				
		}
	}
	
	@Override
	public final void onTapEvent(MotionEvent event)
	{
		super.onTapEvent(event);
		
		// The status bar height is subtracted from y so both controls get content-relative
		// coordinates, e.g. raw y 150 with a 25 px bar becomes 125.
		int x = (int)event.getX();
		int y = (int)event.getY() - AppConfig.statusBarHeight;
		
		if(topChart != null){
			topChart.onTap(x, y);
		}
		if(midPanel != null){
			midPanel.onTap(x, y);
		}
	}
	
	@Override
	public final void onDataReceived(HttpResponse response)
	{
		// Replies 700 and 701 are parsed the same way. The first headline comes from the
		// unsuffixed Title and NewsID keys and later ones from keys suffixed 1, 2, and so on, up
		// to the first missing key; e.g. Title, Title1 and Title2 give three titles.
		if (response.getRequestId() == 700){//news title
			totalPages =   StringUtils.toInt(response.getValue("TotalPageCount"));
			// Both lists are cleared, so a new page replaces the old one instead of extending it.
			newsTitles.clear();
			newsIds.clear();
			String title = response.getValue("Title");
			newsTitles.add(title);
			newsIds.add(response.getValue("NewsID").trim());
			// IDs and titles are read in separate loops, so each list stops at its own first
			// missing key.
			for(int i = 1;response.getValue("NewsID" + i)!=null;i++){
				newsIds.add(response.getValue("NewsID" + i).trim());
			}
			
			for(int i = 1;response.getValue("Title" + i)!=null;i++){
				newsTitles.add(response.getValue("Title" + i));
			}
			
			midPanel.setTitle(categoryTitles[categoryIndex]);
			// The label joins string resources around pageNo and totalPages; pageNo is the page
			// that was requested, not a value read from the reply.
			pageText.setText(getString(R.string.di_news)+ pageNo + getString(R.string.ye_news) + "/" +getString(R.string.gong_news)+ totalPages + getString(R.string.ye_news));
			
			// Set before the adapter update, from the titles only.
			titleCount = newsTitles.size();
			newsAdapter.setItems(newsTitles);
		}else if(response.getRequestId() == 701){//news title
			totalPages =   StringUtils.toInt(response.getValue("TotalPageCount"));
			newsTitles.clear();
			newsIds.clear();
			String title = response.getValue("Title");
			newsTitles.add(title);
			newsIds.add(response.getValue("NewsID").trim());
			for(int i = 1;response.getValue("NewsID" + i)!=null;i++){
				newsIds.add(response.getValue("NewsID" + i).trim());
			}
			
			for(int i = 1;response.getValue("Title" + i)!=null;i++){
				newsTitles.add(response.getValue("Title" + i));
			}
			
			midPanel.setTitle(categoryTitles[categoryIndex]);
			pageText.setText(getString(R.string.di_news)+ pageNo + getString(R.string.ye_news) + "/" +getString(R.string.gong_news)+ totalPages + getString(R.string.ye_news));
			
			titleCount = newsTitles.size();
			newsAdapter.setItems(newsTitles);
		}
	}
	
	@Override
	public final void initPageState()
	{
		// pageId is passed into every HttpRequest this view sends.
		pageId = 1000;
		
		// Registers menu ids 103, with a label, and 102, with none.
		super.addMenuItem(103,getResources().getString(R.string.business_news));
		super.addMenuItem(102,null);
	}
	
	@Override
	public final void setupContent()
	{
		super.setupContent();
		
		super.setFooterIndex(1);
		super.setLastIntent(super.createIntent(TradingSystemTradeView.class));
		
		// Extras are optional; without them isBackNavigation stays false.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isBackNavigation = bundle.getBoolean("bool_back");
		}
		
		titleBar = (ActiveDataController) super.getTitleView();
		categoryTitles = getApplication().getResources().getStringArray(R.array.attributes_news_title);
		
		mainLayout = inflateLayout(R.layout.main_four_part_layout);
		
		// The slot held in listPartLayout gets the category tab chart.
		listPartLayout = (FrameLayout)mainLayout.findViewById(R.id.main_part_one);
		listPartLayout.setBackgroundColor(Color.WHITE );
		topChart = new ChartControl(this, AppConfig.titleGroundImg.getHeight());
		topChart.setTabImages(AppConfig.newsImages, AppConfig.newsSelectImages);
		listPartLayout.addView(topChart);
		
		partTwoLayout = (FrameLayout)mainLayout.findViewById(R.id.main_part_two);
		partTwoLayout.setBackgroundColor(Color.WHITE);
		// midPanel is offset by the title height plus the chart height, so topChart must be
		// created first.
		midPanel = new MiddlePanelControl(this, AppConfig.titleGroundImg.getHeight() + topChart.viewHeight);
		partTwoLayout.addView(midPanel);
		
		partOneLayout = (FrameLayout)mainLayout.findViewById(R.id.main_part_three);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The list gets what is left of mainBounds after the chart and middle panel, e.g. 800 -
		// 120 - 60 gives a 680 px list.
		params.height = AppConfig.mainBounds.height - topChart.viewHeight - midPanel.viewHeight;
		listLayout = inflateLayout(R.layout.simple_listview_layout);
		listLayout.setLayoutParams(params);
		newsListView = (ListView)listLayout.findViewById(R.id.simple_list_view);
		// The adapter starts with no items; onDataReceived supplies them.
		newsAdapter = new ListItemAdapter(this, null,  Color.BLUE, AppConfig.textSize);
		newsListView.setAdapter(newsAdapter);
		newsListView.setOnItemClickListener(new NewsItemClickListener(this));
		partOneLayout.setBackgroundColor(Color.WHITE);
		partOneLayout.addView(listLayout);
		
		super.showContent(mainLayout);
		
		partFourLayout = (FrameLayout)mainLayout.findViewById(R.id.main_part_four);
		partFourLayout.setBackgroundColor(Color.WHITE);
		
		bottomLayout = (RelativeLayout)inflateLayout(R.layout.news_bottom_text_view);
		pageText = (TextView) bottomLayout.findViewById(R.id.news_bottom_view_text);
		// The label shows zeros until the first reply arrives.
		pageText.setText(getString(R.string.di_news)+ "0" + getString(R.string.ye_news) + "/" +getString(R.string.gong_news)+ "0" + getString(R.string.ye_news));
		pageText.setTextColor(Color.BLACK);
		partFourLayout.addView(bottomLayout);
		
		// The restore must come before setSelectedIndex and the request below, so the tab and the
		// query both use the saved values.
		if(isBackNavigation){
			pageNo = lastPageNo;
			categoryIndex = lastCategoryIndex;
		}
		topChart.setSelectedIndex(categoryIndex);
    	
		// Initial load for the restored or default page, using the routing described in
		// handleResult.
		if(AppConfig.isRealTime){
			if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
			{
				requestNewsFeed(NewsCategoryCodes.AAFN[categoryIndex], pageNo,"AAFN");
			}
			else{
				requestNewsFeed(NewsCategoryCodes.AAMM[categoryIndex], pageNo,"AAMM");
			}
		}
		else{
			if(ConnectionState.isConnected() && ConnectionState.isLoggedIn()){
				if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
				{
					requestNewsFeed(NewsCategoryCodes.AAFN[categoryIndex], pageNo,"AAFN");
				}
				else{
					requestNewsList(NewsCategoryIds.AAMM[categoryIndex], pageNo,"AAMM");
				}
			}
			else{
				if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
				{
					requestNewsList(NewsCategoryIds.AAFN[categoryIndex], pageNo,"AAFN");
				}
				else{
					requestNewsList(NewsCategoryIds.AAMM[categoryIndex], pageNo,"AAMM");
				}
			}
		}
		
	}
	
	@Override
	protected final ActivityController createViewBuilder()
	{
		return new TradeController();
	}
	
	@Override
	public final void loadData()
	{
		super.loadData();
		
		// postInvalidate schedules a redraw and may be called off the UI thread.
		if(topChart != null) topChart.postInvalidate();
		
		// In delayed mode, a visible tip is removed once 10000 ms have passed since tipStartTime,
		// and a start of 0 means timing has not begun yet. Example: start 5000, call at 16000,
		// elapsed 11000 >= 10000, so the tip is removed and the start becomes 16000.
		if (!AppConfig.isRealTime) {
			if (AppConfig.tipVisible) {
				AppConfig.currentTime = System.currentTimeMillis();
				if (AppConfig.tipStartTime == 0)
					AppConfig.tipStartTime = AppConfig.currentTime;
				if (AppConfig.currentTime - AppConfig.tipStartTime >= 10000) {
					AppConfig.tipStartTime = AppConfig.currentTime;
					if (tipLayer != null)
						tipLayer.removeView(tipView);
					AppConfig.tipVisible = false;
				}
			}
	    	// Any web view set is scrolled 6 dp to the right, converted to pixels.
	    	if(webView!=null)webView.scrollTo(DensityUtil.dpToPx(6), 0);
		}
	}
	
	@Override
	public final void onRowSelected()
	{
		if (titleCount == 0)             
		{
		}
	}
	
	
	/**
	 * Position 0 jumps to page 1, 1 steps back but not below 1, 2 jumps to totalPages, and 3 steps
	 * forward but not past totalPages; each then reloads through the shared routing. Other
	 * positions send nothing. Example: on page 3 of 3, position 3 keeps page 3 and reloads it.
	 */
	public final void goToPage(int position)
	{
		switch (position)
		{
			case 0:
			    	pageNo = 1;
					
					if(AppConfig.isRealTime){
						if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
						{
							requestNewsFeed(NewsCategoryCodes.AAFN[categoryIndex], pageNo,"AAFN");
						}
						else{
							requestNewsFeed(NewsCategoryCodes.AAMM[categoryIndex], pageNo,"AAMM");
						}
					}
					else{
						if(ConnectionState.isConnected() && ConnectionState.isLoggedIn()){
							if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
							{
								requestNewsFeed(NewsCategoryCodes.AAFN[categoryIndex], pageNo,"AAFN");
							}
							else{
								requestNewsList(NewsCategoryIds.AAMM[categoryIndex], pageNo,"AAMM");
							}
						}
						else{
							if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
							{
								requestNewsList(NewsCategoryIds.AAFN[categoryIndex], pageNo,"AAFN");
							}
							else{
								requestNewsList(NewsCategoryIds.AAMM[categoryIndex], pageNo,"AAMM");
							}
						}
					}
					
				break;
			case 1:
			    	if(pageNo > 1){
			    		
			    		pageNo--;
			    	}
					
					if(AppConfig.isRealTime){
						if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
						{
							requestNewsFeed(NewsCategoryCodes.AAFN[categoryIndex], pageNo,"AAFN");
						}
						else{
							requestNewsFeed(NewsCategoryCodes.AAMM[categoryIndex], pageNo,"AAMM");
						}
					}
					else{
						if(ConnectionState.isConnected() && ConnectionState.isLoggedIn()){
							if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
							{
								requestNewsFeed(NewsCategoryCodes.AAFN[categoryIndex], pageNo,"AAFN");
							}
							else{
								requestNewsList(NewsCategoryIds.AAMM[categoryIndex], pageNo,"AAMM");
							}
						}
						else{
							if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
							{
								requestNewsList(NewsCategoryIds.AAFN[categoryIndex], pageNo,"AAFN");
							}
							else{
								requestNewsList(NewsCategoryIds.AAMM[categoryIndex], pageNo,"AAMM");
							}
						}
					}
					
				break;
			case 2:
			    	pageNo = totalPages;
					
					if(AppConfig.isRealTime){
						if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
						{
							requestNewsFeed(NewsCategoryCodes.AAFN[categoryIndex], pageNo,"AAFN");
						}
						else{
							requestNewsFeed(NewsCategoryCodes.AAMM[categoryIndex], pageNo,"AAMM");
						}
					}
					else if(ConnectionState.isConnected() && ConnectionState.isLoggedIn()){
						if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
						{
							requestNewsFeed(NewsCategoryCodes.AAFN[categoryIndex], pageNo,"AAFN");
						}
						else{
							requestNewsList(NewsCategoryIds.AAMM[categoryIndex], pageNo,"AAMM");
						}
					}
					else{
						if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
						{
							requestNewsList(NewsCategoryIds.AAFN[categoryIndex], pageNo,"AAFN");
						}
						else{
							requestNewsList(NewsCategoryIds.AAMM[categoryIndex], pageNo,"AAMM");
						}
					}
					
				break;
			case 3:
			    	if(pageNo <  totalPages){
			    		
			    		pageNo++;
			    	}
					
					if(AppConfig.isRealTime){
						if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
						{
							requestNewsFeed(NewsCategoryCodes.AAFN[categoryIndex], pageNo,"AAFN");
						}
						else{
							requestNewsFeed(NewsCategoryCodes.AAMM[categoryIndex], pageNo,"AAMM");
						}
					}
					else{
						if(ConnectionState.isConnected() && ConnectionState.isLoggedIn()){
							if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
							{
								requestNewsFeed(NewsCategoryCodes.AAFN[categoryIndex], pageNo,"AAFN");
							}
							else{
								requestNewsList(NewsCategoryIds.AAMM[categoryIndex], pageNo,"AAMM");
							}
						}
						else{
							if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
							{
								requestNewsList(NewsCategoryIds.AAFN[categoryIndex], pageNo,"AAFN");
							}
							else{
								requestNewsList(NewsCategoryIds.AAMM[categoryIndex], pageNo,"AAMM");
							}
						}
					}
					
				break;
			
		}
	
		// Saved on every call, whatever the position, so a later open with "bool_back" returns
		// here.
		lastPageNo = pageNo;
		lastCategoryIndex = categoryIndex;
	}

	@Override
	public final void releaseResources()
	{
		// The base class is released first. Each container is then emptied and each reference
		// dropped, so the views can be collected.
		super.releaseResources();

		if (listPartLayout != null) { listPartLayout.removeAllViews(); listPartLayout = null;}
		if (partOneLayout != null) { partOneLayout.removeAllViews(); partOneLayout = null;}
		if (partTwoLayout != null) { partTwoLayout.removeAllViews(); partTwoLayout = null;}
		if (partFourLayout != null) { partFourLayout.removeAllViews(); partFourLayout = null;}
		if (bottomLayout != null) { bottomLayout.removeAllViews(); bottomLayout = null;}
		if (tipLayer != null){ tipLayer.removeAllViews(); tipLayer = null;}
		mainLayout = null;
		
		// The chart, the middle panel and the adapter have their own release methods, which run
		// before their references are nulled.
		if (topChart != null) { topChart.release(); topChart = null;}
		if (midPanel != null) { midPanel.release(); midPanel = null;}
		newsListView = null;
		listLayout = null;
		if(newsAdapter != null){ newsAdapter.release(); newsAdapter = null;}
		pageText = null;
		
		categoryTitles = null;
		tipView = null;
		webView = null;
	}
	
	/**
	 * Picking a different tab resets to page 1 and reloads; picking the current tab sends nothing.
	 */
	public final void selectCategory(int index){
		if(index != categoryIndex){
			pageNo = 1;
			categoryIndex = index;
			
			if(AppConfig.isRealTime){
				if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
				{
					requestNewsFeed(NewsCategoryCodes.AAFN[categoryIndex], pageNo,"AAFN");
				}
				else{
					requestNewsFeed(NewsCategoryCodes.AAMM[categoryIndex], pageNo,"AAMM");
				}
			}
			else{
				if(ConnectionState.isConnected() && ConnectionState.isLoggedIn()){
					if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
					{
						requestNewsFeed(NewsCategoryCodes.AAFN[categoryIndex], pageNo,"AAFN");
					}
					else{
						requestNewsList(NewsCategoryIds.AAMM[categoryIndex], pageNo,"AAMM");
					}
				}
				else{
					if(AppConfig.getLanguage() == 1||AppConfig.getLanguage() == 2)
					{
						requestNewsList(NewsCategoryIds.AAFN[categoryIndex], pageNo,"AAFN");
					}
					else{
						requestNewsList(NewsCategoryIds.AAMM[categoryIndex], pageNo,"AAMM");
					}
				}
			}
		}
		
		// Saved even when the index did not change.
		lastPageNo = pageNo;
		lastCategoryIndex = categoryIndex;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		int action = event.getAction();
		int x_ = (int)event.getX();
		int y_ = (int)event.getY();
        int off_x = 0;
        // With off_x 0, x equals the raw x.
        int x = x_ + off_x ;
        int y = y_ - AppConfig.statusBarHeight;
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				if(topChart != null){
					topChart.onTouchDown(x, y);
				}
				if(midPanel != null){
					midPanel.onTouchDown(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				if(topChart != null){
					topChart.onTouchUp();
				}
				if(midPanel != null){
					midPanel.onTouchUp();
				}
				break;
		}
    	return true;
	}

}
